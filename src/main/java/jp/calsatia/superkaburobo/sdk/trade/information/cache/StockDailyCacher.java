/*
 * Holds daily stock bars, loaded from the stock_daily table, in static fields, so every
 * StockDailyCacher instance shares one cache. The inherited StockDataCacher code reaches this
 * cache only through the getters and setters overridden here, each of which reads or replaces one
 * static field.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * 株式日足データを格納し、銘柄日付を指定した取り出しを提供<br/>
 *
 */
public class StockDailyCacher extends StockDataCacher {
    // データ格納
    static StockDataImpl[][] stockDataArray = null;
    static HashMap<Integer, Integer> codeMap = null;
    static HashMap<KaburoboCalendar, Integer> dateMap = null;
    static ArrayList<Integer> codeList = null;
    static ArrayList<KaburoboCalendar> dateList = null;

    /**
     * DBのstock_dailyテーブルからデータを読み込む<br/>
     * @param conn DBとの接続
     */
    public void init(Connection conn) {
        // Delegates to the inherited two-argument init, passing the daily table name.
        init(conn, "stock_daily");
    }

    @Deprecated
    public static void finalizedata() {
        // Clears five of the cached fields. listedDateMap and openingDateList keep their values.
        stockDataArray = null;
        codeMap = null;
        dateMap = null;
        codeList = null;
        dateList = null;
    }

    @Override
    public ArrayList<Integer> getCodeList() {
        // Returns the shared list object itself, so changes made through it reach every instance.
        return codeList;
    }

    @Override
    protected void setCodeList(ArrayList<Integer> codeList) {
        // Each setter replaces the static field, so all instances see the new value at once.
        StockDailyCacher.codeList = codeList;
    }

    @Override
    protected HashMap<Integer, Integer> getCodeMap() {
        return codeMap;
    }

    @Override
    protected void setCodeMap(HashMap<Integer, Integer> codeMap) {
        StockDailyCacher.codeMap = codeMap;
    }

    @Override
    public ArrayList<KaburoboCalendar> getDateList() {
        return dateList;
    }

    @Override
    protected void setDateList(ArrayList<KaburoboCalendar> dateList) {
        StockDailyCacher.dateList = dateList;
    }

    @Override
    protected HashMap<KaburoboCalendar, Integer> getDateMap() {
        return dateMap;
    }

    @Override
    protected void setDateMap(HashMap<KaburoboCalendar, Integer> dateMap) {
        StockDailyCacher.dateMap = dateMap;
    }

    @Override
    protected StockDataImpl[][] getStockDataArray() {
        return stockDataArray;
    }

    @Override
    protected void setStockDataArray(StockDataImpl[][] stockDataArray) {
        StockDailyCacher.stockDataArray = stockDataArray;
    }

    // 銘柄コードごとの日付
    private static HashMap<Integer, KaburoboCalendar> listedDateMap = null;

    @Override
    protected HashMap<Integer, KaburoboCalendar> getListedDateMap() {
        // Like the other getters, returns the shared static map itself.
        return listedDateMap;
    }

    @Override
    protected void setListedDateMap(HashMap<Integer, KaburoboCalendar> listedDateMap) {
        StockDailyCacher.listedDateMap = listedDateMap;
    }

    // 取引日リスト
    private static ArrayList<KaburoboCalendar> openingDateList = null;

    @Override
    protected ArrayList<KaburoboCalendar> getOpeningDateList() {
        // Returns the shared static list itself.
        return openingDateList;
    }

    @Override
    protected void setOpeningDateList(ArrayList<KaburoboCalendar> openingDateList) {
        StockDailyCacher.openingDateList = openingDateList;
    }
}
