package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;

/**
 * StockWeeklyDaoはstock_weeklyテーブルに対応したデータアクセスオブジェクトである。
 */
public class StockWeeklyDao extends StockDataDao {

	/**
	 * StockWeeklyDaoのインスタンスを生成する
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockWeeklyDao(Connection connection) {
		super(connection);
		// Must follow the super call so the table name overrides whatever the base constructor
		// set.
		setDatabaseName("stock_weekly");
	}
}
