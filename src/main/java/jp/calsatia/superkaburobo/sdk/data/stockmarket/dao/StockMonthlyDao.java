/*
 * Reuses StockDataDao's behaviour for the stock_monthly table by setting the table name right
 * after the base constructor runs.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;

/**
 * StockMonthlyDaoはstock_monthlyテーブルに対応したデータアクセスオブジェクトである。
 */
public class StockMonthlyDao extends StockDataDao {

	/**
	 * StockMonthlyDaoのインスタンスを生成する
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockMonthlyDao(Connection connection) {
		super(connection);
		setDatabaseName("stock_monthly");
	}
}
