/*
 * Reads and writes stock_split_rate rows, each holding a stock code, an update date and the rate
 * before and after a split or consolidation. Inserts go one prepared statement per row. select and
 * executeUpdate pass caller SQL unchanged to the inherited selectBase and execute.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * stock_split_rate(株式分割#株式併合情報テーブル)に対応したデータアクセスオブジェクトである。
 */
public class StockSplitRateDao extends AbstractDao<StockSplitRate> {

	/**
	 * stock_split_rate(株式分割#株式併合情報テーブル)に対応したデータアクセスオブジェクトのインスタンスを生成する。
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockSplitRateDao(Connection connection) {
		// The connection is handed to AbstractDao, and statements below obtain it through
		// getConnection().
		super(connection);
	}

	/**
	 * 変換の基礎となる処理
	 * @param resultSet
	 *            ResultSet
	 * @return 処理が完了したarrayList
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	protected ArrayList<StockSplitRate> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<StockSplitRate> list = new ArrayList<StockSplitRate>();
		StockSplitRate data;
		while (resultSet.next()) {
			data = new StockSplitRate();
			data.setStockSplitRateId(resultSet.getInt("stock_split_rate_id"));
			try {
				// An unparsable date is printed and swallowed; the row is still added without an
				// update date.
				data.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.setStockCode(resultSet.getInt("stock_code"));
			// getDouble returns 0.0 for SQL NULL, so a missing rate reads as zero.
			data.setBeforeRate(resultSet.getDouble("before_rate"));
			data.setAfterRate(resultSet.getDouble("after_rate"));
			list.add(data);
		}
		return list;
	}

	/**
	 * データベースへ挿入を行う
	 * @param insertDataList
	 *            insert情報
	 * @return insert件数
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	public int insert(ArrayList<StockSplitRate> insertDataList) throws SQLException {
		// Sums the per-row counts; an exception stops the loop, and rows already inserted remain
		// as the connection's commit mode allows.
		int result = 0;
		for (StockSplitRate data : insertDataList) {
			result += insert(data);
		}
		return result;
	}

	/**
	 * データベースへ挿入を行う
	 * @param insertData
	 *            insert情報
	 * @return insert件数
	 * @throws SQLException
	 *             例外発生時
	 */
	public int insert(StockSplitRate insertData) throws SQLException {
		// Positional insert: the table's column order must be id, update date, stock code, before
		// rate, after rate.
		String sql = "insert into stock_split_rate values (null,?,?,?,?)";
		PreparedStatement st = getConnection().prepareStatement(sql);
		// The date is bound as the string from toStringDate rather than as a Timestamp.
		st.setString(1, insertData.getUpdateDate().toStringDate());
		st.setInt(2, insertData.getStockCode());
		st.setDouble(3, insertData.getBeforeRate());
		st.setDouble(4, insertData.getAfterRate());
		final int result = st.executeUpdate();
		st.close();
		return result;
	}

	/**
	 * データベースからのselectを行う
	 * @param sql
	 *            sql文
	 * @return 検索結果
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	public ArrayList<StockSplitRate> select(String sql) throws SQLException {
		return selectBase(sql);
	}

	/**
	 * sqlのupdate処理
	 * @param sql
	 *            実行文
	 * @return 結果
	 * @throws SQLException
	 *             例外発生時
	 */
	public int executeUpdate(String sql) throws SQLException {
		// Runs arbitrary caller SQL through the inherited execute and returns its result
		// unchanged.
		return execute(sql);
	}
}
