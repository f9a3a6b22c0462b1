/*
 * Reads the latest stock_account rows per stock code as of a date, through the AbstractInformation
 * base. For each stock code, the query keeps the rows whose update_date is the greatest one
 * strictly before the cutoff date. Rows whose stock InformationManager reports as not listed are
 * then dropped. When StockActionCacher reports a stock split, the cutoff moves two months earlier
 * and StockActionCacher adjusts the rows using the current date and the business day at offset 1.
 * The list for the current date is cached in stockInformationLatestList on first use and shared by
 * both no-argument lookups.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockAccountDao;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;

/**
 * 保有時刻（予約）ごとの情報（保有現金・株・約定額等）を管理するクラス
 *
 */
public class StockAccountInformation extends AbstractInformation {

    private StockAccountDao dao = null;

    /**
     * Current-date list, filled on first use by either getStockInformation overload; nothing in
     * this class resets it.
     */
    protected ArrayList<StockAccountImpl> stockInformationLatestList = null;

    public StockAccountInformation(StockAccountDao dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * 保有株式情報から株式コードを取得します。
     *
     * @param stockInformation 保有株式情報
     */
    protected Integer getStockCode(StockAccountImpl stockInformation) {
        return stockInformation.getStockCode();
    }

    /**
     * 各時点ごとの情報（現金・株等）を取得して返します。 注意：この日付における保有株は実際に保有していた株では無く、約定後の管理上の株を返します。
     *
     * @return 各時点ごとの情報（現金・株等）
     */
    public ArrayList<StockAccountImpl> getStockInformation() {
        // The first call fixes the list for the current date at that moment; later calls reuse it.
        if (this.stockInformationLatestList == null) {
            this.stockInformationLatestList = getStockInformationByDate(TimeManager.getInstance().getCurrentDate());
        }
        return this.stockInformationLatestList;
    }

    /**
     * 任意の株式コードの現在の状態を取得します。 注意：この日付における保有株は実際に保有していた株では無く、約定後の管理上の株を返します。
     *
     * @param stockCode 株式コード
     * @return 対応する保有株式
     */
    public StockAccountImpl getStockInformation(Integer stockCode) {
        if (this.stockInformationLatestList == null) {
            this.stockInformationLatestList = getStockInformationByDate(TimeManager.getInstance().getCurrentDate());
        }

        StockAccountImpl resultStockInformation = null;
        for (StockAccountImpl stockInformation : this.stockInformationLatestList) {
            // Both sides are unboxed, so codes compare by value rather than by Integer identity;
            // stockCode must not be null.
            if (getStockCode(stockInformation) == stockCode.intValue()) {
                resultStockInformation = stockInformation;
                break;
            }
        }
        // Null when no row has the given code.
        return resultStockInformation;
    }

    /**
     * 任意の日付の保有株式のリストを取得して返します。 注意： 1. この日付における保有株は実際に保有していた株では無く、約定後の管理上の株を返します。 2.
     * 現在保有している株も返します。 3. 指定日以前の株でも上場廃止になっている株は除外されます。
     *
     * @param date 取得したい日付
     * @return 任意の日付の保有株式のリスト
     */
    public ArrayList<StockAccountImpl> getStockInformationByDate(Calendar date) {
        // With a pending split, the selected rows are passed through StockActionCacher together
        // with the current date and the business day at offset 1.
        if (StockActionCacher.isStockSplit()) {
            Calendar currentDate = TimeManager.getInstance().getCurrentDate();
            Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(Integer.valueOf(1));
            return StockActionCacher.updateStockAccountImplByStockSplit(
                    selectStockInformation(date), currentDate, nextBusinessDate);
        } else {
            return selectStockInformation(date);
        }
    }

    /**
     * 任意の日付の任意の株式コードの保有株情報を取得します。
     *
     * @param date 日付
     * @param stockCode 株式コード
     * @return 対応する保有株式情報
     */
    public StockAccountImpl getStockInformationByDate(Calendar date, Integer stockCode) {
        StockAccountImpl resultStockInformation = null;
        // Each call re-runs the query; unlike getStockInformation(Integer), nothing is cached.
        for (StockAccountImpl stockInformation : getStockInformationByDate(date)) {
            if (getStockCode(stockInformation) == stockCode.intValue()) {
                resultStockInformation = stockInformation;
                break;
            }
        }
        return resultStockInformation;
    }

    /**
     * DBから該当する日付によって保有株式の情報を取得してリストで返します。
     *
     * @param date 任意の日付
     * @return 任意の日付の保有株式のリスト
     */
    protected ArrayList<StockAccountImpl> selectStockInformation(Calendar date) {
        String str = null;
        // With a split, the cutoff is two calendar months before date; Calendar.add clamps the day
        // to the target month's length.
        if (StockActionCacher.isStockSplit() == true) {
            // 株式分割がある場合
            Calendar cal = (Calendar) date.clone();
            cal.add(Calendar.MONTH, -2);
            str = dao.castCalendarToDate(cal);
        } else {
            str = dao.castCalendarToDate(date);
        }

        // The subquery finds each code's greatest update_date strictly before the cutoff; the join
        // with where map.code is not null keeps only rows at that date, and several rows sharing
        // that date are all returned.
        String sql = "select * from stock_account left join (select stock_code as code,max(update_date)as maxup from stock_account where update_date <"
                + " '" + str
                + "'" + " group by stock_code)as map on map.code = stock_code and map.maxup = update_date where map.code is not null";

        ArrayList<StockAccountImpl> stockAccountList = null;
        try {
            ArrayList<StockAccountImpl> selectedList = dao.select(sql);
            // A null result or a query failure becomes an empty list, so the filter below never
            // sees null.
            if (selectedList != null) {
                stockAccountList = selectedList;
            } else {
                stockAccountList = new ArrayList<>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            stockAccountList = new ArrayList<>();
        }

        int i = 0;
        // Unlisted stocks are removed in place; the index only advances when a row is kept, so the
        // row shifted into position i is not skipped.
        while (i < stockAccountList.size()) {
            if (InformationManager.getInstance().isListingStock(stockAccountList.get(i).getStock()) == false) {
                stockAccountList.remove(i);
            } else {
                i++;
            }
        }
        return stockAccountList;
    }
}
