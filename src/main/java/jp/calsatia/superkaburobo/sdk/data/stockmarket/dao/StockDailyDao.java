/*
 * Price DAO bound to the stock_daily table; all reading and writing comes from StockDataDao.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;

/**
 * 日毎の株価（終値）DAOクラス
 */
public class StockDailyDao extends StockDataDao {

    /** コンストラクタ */
    public StockDailyDao(final Connection con) {
        super(con);
        super.setDatabaseName("stock_daily");

    }

}
