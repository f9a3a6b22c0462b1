/*
 * Stores WebSimpleMemo objects in web_simple_memo as an id, an update date string and the memo
 * object serialized to bytes. The conversion both ways goes through the base-class helpers
 * convertObjectToBytes and convertBytesToObject. insert always adds a row. insertUpdate uses
 * MySQL's ON DUPLICATE KEY UPDATE to overwrite the memo bytes when a unique key collides. The list
 * variants print and skip items whose serialization throws IOException.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.WebSimpleMemo;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * システムのデータをデータベースへ登録するためのDAO
 */
public class WebSimpleMemoDao extends AbstractDao<WebSimpleMemo> {


	/**
	 * web_simple_memoを制御するDaoのインスタンスを生成する
	 *
	 * @param connection
	 *            データベースコネクション
	 */
	public WebSimpleMemoDao(Connection connection) {
		// The connection is handed to AbstractDao, and each statement below obtains it through
		// getConnection().
		super(connection);
	}

	/**
	 * 変換の基礎となる処理
	 *
	 * @param resultSet
	 *            ResultSet
	 * @return 処理が完了したarrayList
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	protected ArrayList<WebSimpleMemo> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<WebSimpleMemo> resultList = new ArrayList<WebSimpleMemo>();
		WebSimpleMemo result;
		while (resultSet.next()) {
			result = new WebSimpleMemo();
			result.setWebSimpleMemoId(resultSet.getInt("web_simple_memo_id"));
			try {
				// An unparsable date is printed and swallowed; the memo is still decoded and the
				// object added.
				result.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The stored bytes go back through the base-class decoder, so they must be in the form
			// convertObjectToBytes wrote.
			result.setObjectMemo(convertBytesToObject(resultSet.getBytes("object_memo")));
			resultList.add(result);
		}
		return resultList;
	}

	/**
	 * データベースへ挿入を行う
	 *
	 * @param insertDataList
	 *            insert情報
	 * @return insert件数
	 * @throws SQLException
	 *             例外発生時
	 */
	@Override
	public int insert(ArrayList<WebSimpleMemo> insertDataList) throws SQLException {
		int result = 0;
		for (WebSimpleMemo data : insertDataList) {
			// An IOException from serializing one memo is printed and that item contributes 0,
			// while the loop goes on; an SQLException is not caught and ends the whole call.
			try {
				result += insert(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * WebSimpleMemoをinsertする（メモオブジェクトはバイト列に変換して保存する）
	 *
	 * @param data
	 *            挿入データ
	 * @return 結果
	 * @throws SQLException
	 *             例外発生時
	 * @throws IOException
	 *             例外発生時
	 */
	public int insert(WebSimpleMemo data) throws SQLException, IOException {
		final PreparedStatement preparedStatement = getConnection()
				.prepareStatement("insert into web_simple_memo values (null,?,?)");
		preparedStatement.setString(1, data.getUpdateDate().toStringDate());
		// The memo object is serialized to bytes here, so it must be something
		// convertObjectToBytes can encode or IOException is thrown.
		preparedStatement.setBytes(2, convertObjectToBytes(data.getObjectMemo()));
		final int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	/**
	 * データベースへ追加／更新を行う
	 *
	 * @param updateDataList
	 *            追加/更新用データ
	 * @return 結果
	 * @throws SQLException
	 *             例外発生時
	 */
	public int insertUpdate(ArrayList<WebSimpleMemo> updateDataList) throws SQLException {
		int result = 0;
		for (WebSimpleMemo data : updateDataList) {
			try {
				// Same handling as the list insert: IOException skips one item, SQLException
				// aborts the rest.
				result += insertUpdate(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * データベースへ追加/更新を行う
	 *
	 * @param data
	 *            追加/更新用データ
	 * @return 結果
	 * @throws SQLException
	 *             例外発生時
	 * @throws IOException
	 *             例外発生時
	 */
	public int insertUpdate(WebSimpleMemo data) throws SQLException, IOException {
		// When the row would duplicate a unique or primary key, MySQL updates object_memo on the
		// existing row instead; which key collides depends on the table definition. MySQL counts
		// an inserted row as 1, an updated row as 2 and an unchanged row as 0, so summed results
		// can differ from the item count.
		String sql = "insert into web_simple_memo values (null,?,?) ON DUPLICATE KEY UPDATE object_memo = ?";
		final PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
		preparedStatement.setString(1, data.getUpdateDate().toStringDate());
		preparedStatement.setBytes(2, convertObjectToBytes(data.getObjectMemo()));
		// The third parameter is the value for the UPDATE branch, so the memo is serialized a
		// second time; without it the statement cannot execute.
		preparedStatement.setBytes(3, convertObjectToBytes(data.getObjectMemo()));
		final int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	/**
	 * 株投資システムのオブジェクトにしセットで選択させる
	 *
	 * @param sql
	 *            実行文（SQL）
	 * @return 結果
	 * @throws SQLException 例外発生時
	 */
	@Override
	public ArrayList<WebSimpleMemo> select(String sql) throws SQLException {
		// The caller's SQL runs as given and must return web_simple_memo_id, update_date and
		// object_memo for createObjectList to read.
		return selectBase(sql);
	}
}
