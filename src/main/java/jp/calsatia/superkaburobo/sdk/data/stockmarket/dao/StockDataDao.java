/*
 * Generic DAO for price bars: stock code, opening and closing timestamps, open, high, low and
 * close prices, plus trading volume and value. The table name is not fixed here; a subclass
 * supplies it through setDatabaseName, as StockDailyDao does with stock_daily. That name is
 * spliced into the insert and delete SQL and into the id column label, so it must be set before
 * any read or write.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;

/**
 * 株価一般に利用するdaoimpl<br>
 * テーブル名はサブクラスで設定する
 *
 */
public class StockDataDao extends AbstractDao<StockDataImpl> {

    /** データベース名 */
    private String databaseName = null;

    /**
     * @param databaseName セットする databaseName
     */
    protected void setDatabaseName(String databaseName) {
        // Called from subclass constructors right after super(con). The value is a table name
        // placed verbatim in SQL text; if it is never set, the SQL would read "insert into null".
        this.databaseName = databaseName;
    }

    /** コンストラクタ */
    public StockDataDao(final Connection con) {
        super(con);
    }

    @Override
    public ArrayList<StockDataImpl> select(final String sql) throws SQLException {
        return selectBase(sql);
    }

    /**
     * Inserts the elements one by one through the single-row insert and adds up the counts; an
     * empty list returns 0.
     */
    @Override
    public int insert(final ArrayList<StockDataImpl> insertDataList) throws SQLException {
        int result = 0;
        for (StockDataImpl data : insertDataList) {
            result += insert(data);
        }
        return result;
    }

    /**
     * NULL fills the first column and nine parameters fill the rest by position. The opening and
     * closing dates must be non-null, since their Calendars are dereferenced for milliseconds.
     */
    public int insert(final StockDataImpl data) throws SQLException {
        final PreparedStatement preparedStatement = getConnection()
            .prepareStatement("insert into " + this.databaseName + " values (null,?,?,?,?,?,?,?,?,?)");
        preparedStatement.setInt(1, data.getStockCode());
        preparedStatement.setTimestamp(2, new Timestamp(data.getOpeningDate().getTimeInMillis()));
        preparedStatement.setTimestamp(3, new Timestamp(data.getClosingDate().getTimeInMillis()));
        preparedStatement.setInt(4, data.getOpeningPrice());
        preparedStatement.setInt(5, data.getHighPrice());
        preparedStatement.setInt(6, data.getLowPrice());
        preparedStatement.setInt(7, data.getClosingPrice());
        preparedStatement.setLong(8, data.getTradingVolume());
        preparedStatement.setLong(9, data.getTradingValue());
        //結果
        int result = preparedStatement.executeUpdate();
        //閉じる
        preparedStatement.close();
        return result;
    }

    @Override
    protected ArrayList<StockDataImpl> createObjectList(final ResultSet resultSet) throws SQLException {
        // DBから取得した配列を返す配列
        final ArrayList<StockDataImpl> stockDataList = new ArrayList<>();
        // 各行をStockDataImplの型でセットして返す
        while (resultSet.next()) {
            final StockDataImpl stockData = new StockDataImpl();
            // The id column label comes from the table name: for stock_daily it reads
            // stock_daily_id.
            stockData.setStockDataId(resultSet.getInt(this.databaseName + "_id"));
            stockData.setStockCode(resultSet.getInt("stock_code"));
            // Both dates are converted with castDatetimeToCalendar, whereas the other DAOs use
            // castDateToCalendar.
            stockData.setOpeningDate(castDatetimeToCalendar(resultSet.getString("opening_date")));
            stockData.setClosingDate(castDatetimeToCalendar(resultSet.getString("closing_date")));
            stockData.setOpeningPrice(resultSet.getInt("opening_price"));
            stockData.setHighPrice(resultSet.getInt("high_price"));
            stockData.setLowPrice(resultSet.getInt("low_price"));
            stockData.setClosingPrice(resultSet.getInt("closing_price"));
            stockData.setTradingVolume(resultSet.getLong("trading_volume"));
            stockData.setTradingValue(resultSet.getLong("trading_value"));
            stockDataList.add(stockData);
        }
        return stockDataList;
    }

    /**
     * stock_codeに対して複数件削除するdelete
     * 
     * @param stockCode 銘柄コード　
     * @return 影響行数
     */
    public int delete(final Integer stockCode) throws SQLException {
        // Removes every row for this stock code from the configured table, for example "delete
        // from stock_daily where stock_code = 7203".
        return this.execute("delete from " + this.databaseName + " where stock_code = " + stockCode);
    }

}
