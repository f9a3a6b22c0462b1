/*
 * Reuses StockDataDao's behaviour for the stock_session table by setting the table name right
 * after the base constructor runs.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;

/**
 * StockSessionDaoはstock_sessionテーブルに対応したデータアクセスオブジェクトである。
 */
public class StockSessionDao extends StockDataDao {

	/**
	 * StockSessionDaoのインスタンスを生成する
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockSessionDao(Connection connection) {
		super(connection);
		setDatabaseName("stock_session");
	}
}
