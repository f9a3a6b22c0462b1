/*
 * Reads MySQL "show table status" output for one table into a MySQLTableStatus, storing each
 * result column under its column name.
 */
package jp.calsatia.superkaburobo.sdk.data.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQLのテーブルステータスデータアクセスクラス<BR>
 */
public class MySQLTableStatusDao {
	
	/** Connection */
	private Connection connection = null ;

	/**
	 * コンストラクタ
	 * @param connection Connection
	 */
	public MySQLTableStatusDao(Connection connection) {
		this.connection = connection ;
	}
	
	/**
	 * MySQLのテーブルのステータス情報を取得します。
	 * @param tableName String テーブル名
	 * @return MySQLTableStatus ステータス情報
	 * @throws SQLException 例外
	 */
	public MySQLTableStatus getMySQLTableStatus(String tableName) throws SQLException {
		Statement statement = connection.createStatement() ;
		// 文字列リテラル内に埋め込むため \ と ' をエスケープする
		String escapedName = String.valueOf(tableName).replace("\\", "\\\\").replace("'", "\\'") ;
		// Because the statement uses LIKE, a % or _ in the name acts as a wildcard and can match
		// several tables.
		ResultSet resultSet = statement.executeQuery("show table status like '" + escapedName + "'") ;
		MySQLTableStatus bean = null ;
		// Each matching row replaces the bean, so the last row wins; with no match, null is
		// returned.
		while(resultSet.next()) {
			bean = new MySQLTableStatus() ;
			ResultSetMetaData metaData = resultSet.getMetaData() ; 
			int columnCount = metaData.getColumnCount() ;
			for(int i = 1 ; i <= columnCount ; i++) {
				bean.setStatus(metaData.getColumnName(i), resultSet.getString(i)) ;
			}
		}
		resultSet.close() ;
		statement.close() ;
		return bean ;
	}

}
