/*
 * Maps stock_session_volume rows to StockSessionVolume objects; each row holds an id, a stock
 * code, an update date and four volume counts. Writing inlines the values into multi-row insert
 * statements of at most 5000 rows each, run on one shared Statement.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSessionVolume;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * stock_session_volumeテーブルに対応したデータアクセスオブジェクトである。
 */
public class StockSessionVolumeDao extends AbstractDao<StockSessionVolume> {

	/**
	 * stock_session_volumeテーブルに対応したデータアクセスオブジェクトのインスタンスを生成する
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockSessionVolumeDao(Connection connection) {
		super(connection);
	}

	/**
	 * 株投資システムの形に合わせ生成する
	 * @param resultSet
	 *            Sqlから帰ってきた値
	 * @return 株投資システムの形に合わせた値
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	protected ArrayList<StockSessionVolume> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<StockSessionVolume> resultList = new ArrayList<>();
		StockSessionVolume result;
		while (resultSet.next()) {
			result = new StockSessionVolume();
			result.setStockSessionVolumeId(resultSet.getInt("stock_session_volume_id"));
			result.setStockCode(resultSet.getInt("stock_code"));
			try {
				// A date parse failure is printed and swallowed, so that object has no update date
				// but is still returned.
				result.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// getLong yields 0 for SQL NULL, so absent volumes read as zero.
			result.setEoVolume(resultSet.getLong("eo_volume"));
			result.setEcVolume(resultSet.getLong("ec_volume"));
			result.setLoVolume(resultSet.getLong("lo_volume"));
			result.setLcVolume(resultSet.getLong("lc_volume"));
			resultList.add(result);
		}
		return resultList;
	}

	/**
	 * データをデータベースに登録する（5000件ずつまとめて登録する）
	 * @param dataList
	 *            登録データ
	 * @return 登録件数
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	public int insert(ArrayList<StockSessionVolume> dataList) throws SQLException {
		Statement st = getConnection().createStatement();
		StringBuilder sb;
		int result = 0;
		// The loop runs size/5000+1 times. For 12000 rows that is 3 batches covering 0–5000,
		// 5000–10000 and 10000–12000. For exactly 10000 rows the third pass starts at 10000, which
		// equals its end, so the break below stops it. For an empty list the first pass breaks,
		// nothing is executed, and 0 is returned.
		for (int i = 0; i < (dataList.size() / 5000 + 1); i++) {
			if ((i * 5000) == Math.min((i + 1) * 5000, dataList.size())) {
				break;
			}
			sb = new StringBuilder();
			sb.append("insert into stock_session_volume values ");
			for (StockSessionVolume data : dataList.subList(i * 5000,
					Math.min((i + 1) * 5000, dataList.size()))) {
				// Every row ends with a comma, and values are written as literal SQL text with the
				// date quoted from toStringDate; the leading null fills the first column.
				sb.append("(null," + data.getStockCode() + ",'" + data.getUpdateDate().toStringDate() + "',"
						+ data.getEoVolume() + "," + data.getEcVolume() + "," + data.getLoVolume() + ","
						+ data.getLcVolume() + "),");
			}
			// Drops the trailing comma after the last row so the statement ends with a closing
			// parenthesis.
			sb.deleteCharAt(sb.length() - 1);
			result += st.executeUpdate(sb.toString());
		}
		st.close();
		return result;
	}

	/**
	 * データをデータベースから取り出す
	 * @param sql
	 *            Sql文
	 * @return 検索結果
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	public ArrayList<StockSessionVolume> select(String sql) throws SQLException {
		return selectBase(sql);
	}
}
