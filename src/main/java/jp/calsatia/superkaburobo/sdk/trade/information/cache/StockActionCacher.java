/*
 * Adjusts stock prices, volumes and per-share figures for stock splits and reverse splits, using
 * split rates that init loads once from the stock_split_rate table into static, shared state. init
 * must run first: every update method reads splitRateCodeSet and splitRateMap, and those calls
 * throw a NullPointerException while the fields are null. Each single-record method returns its
 * input as is when the stock code has no split record. Otherwise it clones the record, scales the
 * clone once for each split that applies, and returns it. The list methods build new lists by
 * calling these on each element. isReverseOrderTerm uses the same map to test whether a split lies
 * near a given date.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 注意：データ内部に保管したstock_codeを基に株式分割を判定（企業の時系列は未チェック）
 *
 */
public class StockActionCacher {
    /**
     * Split records per stock code, each list in update_date order as read by init. The field is
     * null until init succeeds, and a failed init or finalizedata sets it back to null.
     */
    static HashMap<Integer, ArrayList<StockSplitRate>> splitRateMap = null;
    /**
     * A key set view of splitRateMap, so it reflects the map's codes. The update methods use it to
     * return records of stocks without splits before doing any other work.
     */
    static Set<Integer> splitRateCodeSet = null;

    /**
     * 初期化<br/>
     * @param conn DBとの接続
     */
    public void init(Connection conn) {
        // The table is loaded only once: while the map is non-null, later calls return at once,
        // and every instance shares the first load.
        if (null != splitRateMap) {
            return;
        }
        splitRateMap = new HashMap<Integer, ArrayList<StockSplitRate>>();
        try {
            java.sql.Statement st = conn.createStatement();
            // Ordering by update_date keeps each per-code list in date order. The update methods
            // rely on this to apply splits oldest first, and isReverseOrderTerm relies on it to
            // stop early.
            ResultSet rs = st.executeQuery("select * from stock_split_rate order by update_date");
            while (rs.next()) {
                StockSplitRate rate = new StockSplitRate();
                rate.setStockSplitRateId(rs.getInt(1));
                // A date that fails to parse is only printed. The row is still stored, with
                // whatever update date the new StockSplitRate already holds.
                try {
                    rate.setUpdateDate(KaburoboCalendar.valueOf(rs.getString(2)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rate.setStockCode(rs.getInt(3));
                rate.setBeforeRate(rs.getDouble(4));
                rate.setAfterRate(rs.getDouble(5));

                // Groups rows by stock code, creating the list on the first row of each code, so
                // rows of one code stay in query order.
                if (!splitRateMap.containsKey(rate.getStockCode())) {
                    splitRateMap.put(rate.getStockCode(), new ArrayList<StockSplitRate>());
                }
                splitRateMap.get(rate.getStockCode()).add(rate);
            }
            // Taken only after the loop ends, so a query that throws earlier leaves this field at
            // its previous value.
            splitRateCodeSet = splitRateMap.keySet();

            rs.close();
            st.close();
        } catch (SQLException err) {
            err.printStackTrace();
            // Cleared so that the next init call loads again.
            splitRateMap = null;
        }
    }

    /**
     * Returns a new list of the same size. Each element is either the original object or the
     * adjusted clone returned by the single-record overload.
     */
    public static ArrayList<StockData> updateStockDataByStockSplit(ArrayList<StockData> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<StockData> dataList = new ArrayList<>();
        for (StockData d : data) {
            dataList.add(updateStockDataByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }

    public static ArrayList<StockDetailImpl> updateStockDetailByStockSplit(ArrayList<StockDetailImpl> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<StockDetailImpl> dataList = new ArrayList<>();
        for (StockDetailImpl d : data) {
            dataList.add(updateStockDetailByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }
    /**
     * Each element is cast to StockDetailLightImpl, so any other StockDetail implementation in the
     * list raises a ClassCastException.
     */
    public static ArrayList<StockDetail> updateStockDetailLightByStockSplit(ArrayList<StockDetail> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<StockDetail> dataList = new ArrayList<>();
        for (StockDetail d : data) {
            dataList.add(updateStockDetailByStockSplit((StockDetailLightImpl)d, currentDate, nextBusinessDate));
        }
        return dataList;
    }

    public static ArrayList<StockAccountImpl> updateStockAccountImplByStockSplit(ArrayList<StockAccountImpl> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<StockAccountImpl> dataList = new ArrayList<>();
        for (StockAccountImpl d : data) {
            dataList.add(updateStockAccountByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }
    public static ArrayList<StockAccount> updateStockAccountByStockSplit(ArrayList<StockAccount> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<StockAccount> dataList = new ArrayList<>();
        for (StockAccount d : data) {
            dataList.add(updateStockAccountByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }

    public static ArrayList<OrderHistoryImpl> updateOrderHistoryByStockSplit(ArrayList<OrderHistoryImpl> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<OrderHistoryImpl> dataList = new ArrayList<>();
        for (OrderHistoryImpl d : data) {
            dataList.add(updateOrderHistoryByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }

    public static ArrayList<PortfolioHistoryImpl> updatePortfolioHistoryByStockSplit(ArrayList<PortfolioHistoryImpl> data, Calendar currentDate, Calendar nextBusinessDate) {
        ArrayList<PortfolioHistoryImpl> dataList = new ArrayList<>();
        for (PortfolioHistoryImpl d : data) {
            dataList.add(updatePortfolioHistoryByStockSplit(d, currentDate, nextBusinessDate));
        }
        return dataList;
    }

    /**
     * Applies each stored split, oldest first, when its date is no later than current and the
     * bar's closing date is not after it. Several matching splits compound one after another on
     * the same clone.
     */
    public static StockData updateStockDataByStockSplit(StockData data, KaburoboCalendar current, KaburoboCalendar next) {
        StockDataImpl impl = (StockDataImpl)data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return data;
        }
        impl = impl.clone();
        boolean screening = false;
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            // A split is skipped if it is dated after current, or if the bar closed after it. The
            // bound given by next is checked only when screening is true.
            if ((!screening && split.getUpdateDate().compareTo(current) > 0)
             || (screening && split.getUpdateDate().compareTo(next) > 0) 
             || impl.getClosingDateKaburobo().compareTo(split.getUpdateDate()) > 0) {
                continue;
            }
            // Rate is before over after. For a 1-to-2 split (before 1, after 2) the rate is 0.5,
            // so a close of 1000 becomes 500 and a volume of 3000 becomes 6000.
            double rate = split.getBeforeRate() / split.getAfterRate();
            impl.setOpeningPrice((int)Math.round(impl.getOpeningPrice() * rate));
            impl.setHighPrice((int)Math.round(impl.getHighPrice() * rate));
            impl.setLowPrice((int)Math.round(impl.getLowPrice() * rate));
            impl.setClosingPrice((int)Math.round(impl.getClosingPrice() * rate));
            impl.setTradingVolume(Math.round(impl.getTradingVolume() / rate));
        }
        return impl;
    }

    /**
     * Wraps both Calendars in KaburoboCalendar once and delegates to the overload that does the
     * work.
     */
    public static StockData updateStockDataByStockSplit(StockData data, Calendar currentDate, Calendar nextBusinessDate) {
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        return updateStockDataByStockSplit(data, current, next);
    }

    /**
     * Uses the same split filter as the daily-bar method, but the record date is the update date
     * with its time set to 15:00. Year high, year low and VWAP are multiplied by the rate. Credit
     * buying, credit sale, loans and stock loans are divided by it, and negativeIpd is multiplied.
     * Null optional fields stay null.
     */
    public static StockDetailImpl updateStockDetailByStockSplit(StockDetailImpl data, Calendar currentDate, Calendar nextBusinessDate) {
        StockDetailImpl impl = data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return data;
        }
        impl = impl.clone();
        boolean screening = false;
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        // The copy's time is fixed at 15:00, so every record of one day is compared with the split
        // date at the same time of day.
        KaburoboCalendar up = impl.getUpdateDateKaburobo().clone();
        up.setHM(15, 0);
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            if ((!screening && split.getUpdateDate().compareTo(current) > 0)
             || (screening && split.getUpdateDate().compareTo(next) > 0) 
             || up.compareTo(split.getUpdateDate()) > 0) {
                continue;
            }
            double rate = split.getBeforeRate() / split.getAfterRate();
            impl.setYearHigh((int)Math.round(impl.getYearHigh() * rate));
            impl.setYearLow((int)Math.round(impl.getYearLow() * rate));
            impl.setVwap(Math.round(impl.getVwap() * rate));
            if (impl.getCreditBuying() != null) {
                impl.setCreditBuying(Math.round(impl.getCreditBuying() / rate));
            }
            if (impl.getCreditSale() != null) {
                impl.setCreditSale(Math.round(impl.getCreditSale() / rate));
            }
            if (impl.getNegativeIpd() != null) {
                impl.setNegativeIpd(impl.getNegativeIpd() * rate);
            }
            if (impl.getLoans() != null) {
                impl.setLoans(Math.round(impl.getLoans() / rate));
            }
            if (impl.getStockLoans() != null) {
                impl.setStockLoans(Math.round(impl.getStockLoans() / rate));
            }
        }
        return impl;
    }
    /**
     * Works like the full-detail overload, applying the same filter and scaling but without year
     * high and year low.
     */
    public static StockDetailLightImpl updateStockDetailByStockSplit(StockDetailLightImpl data, Calendar currentDate, Calendar nextBusinessDate) {
        StockDetailLightImpl impl = data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return data;
        }
        impl = impl.clone();
        boolean screening = false;
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        KaburoboCalendar up = impl.getUpdateDateKaburobo().clone();
        up.setHM(15, 0);
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            if ((!screening && split.getUpdateDate().compareTo(current) > 0)
             || (screening && split.getUpdateDate().compareTo(next) > 0) 
             || up.compareTo(split.getUpdateDate()) > 0) {
                continue;
            }
            double rate = split.getBeforeRate() / split.getAfterRate();
            impl.setVwap(Math.round(impl.getVwap() * rate));
            if (impl.getCreditBuying() != null) {
                impl.setCreditBuying(Math.round(impl.getCreditBuying() / rate));
            }
            if (impl.getCreditSale() != null) {
                impl.setCreditSale(Math.round(impl.getCreditSale() / rate));
            }
            if (impl.getNegativeIpd() != null) {
                impl.setNegativeIpd(impl.getNegativeIpd() * rate);
            }
            if (impl.getLoans() != null) {
                impl.setLoans(Math.round(impl.getLoans() / rate));
            }
            if (impl.getStockLoans() != null) {
                impl.setStockLoans(Math.round(impl.getStockLoans() / rate));
            }
        }
        return impl;
    }

    /**
     * This method has no record-date check. A split applies when it is dated no later than current
     * and falls strictly after the ex-rights date. A split dated on the ex-rights date itself is
     * skipped, because the >= test matches it.
     */
    public static StockAccountImpl updateStockAccountByStockSplit(StockAccount data, Calendar currentDate, Calendar nextBusinessDate) {
        StockAccountImpl impl = (StockAccountImpl) data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return impl;
        }
        impl = impl.clone();
        boolean screening = false;
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            if ((!screening && split.getUpdateDate().compareTo(current) > 0) 
             || (screening && split.getUpdateDate().compareTo(next) > 0)) {
                continue;
            }
            KaburoboCalendar exRightsDate = impl.getExRightsDate();
            // A null ex-rights date lets every split up to current apply.
            if (exRightsDate != null && exRightsDate.compareTo(split.getUpdateDate()) >= 0
             ) {
                continue;
            }
            // EPS, BPS and DPS are multiplied by the rate and total stocks are divided by it. At a
            // rate of 0.5, an EPS of 120 becomes 60 and 1,000,000 total stocks become 2,000,000.
            double rate = split.getBeforeRate() / split.getAfterRate();
            if (impl.getEps() != null) {
                impl.setEps(impl.getEps() * rate);
            }
            if (impl.getBps() != null) {
                impl.setBps(impl.getBps() * rate);
            }
            if (impl.getDps() != null) {
                impl.setDps(impl.getDps() * rate);
            }
            if (impl.getTotalStocks() != null) {
                impl.setTotalStocks(Math.round(impl.getTotalStocks() / rate));
            }
        }
        return impl;
    }

    /**
     * Uses the native order date as the record date. Prices are multiplied by the rate and
     * quantities divided, each rounded and cast to int. At a rate of 0.5, an order of 100 at 800
     * becomes 200 at 400.
     */
    public static OrderHistoryImpl updateOrderHistoryByStockSplit(OrderHistoryImpl data, Calendar currentDate, Calendar nextBusinessDate) {
        OrderHistoryImpl impl = data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return data;
        }
        impl = impl.clone();
        boolean screening = false;
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            if ((!screening && split.getUpdateDate().compareTo(current) > 0) 
             || (screening && split.getUpdateDate().compareTo(next) > 0)
             || impl.getNativeOrderDate().compareTo(split.getUpdateDate()) > 0) {
                continue;
            }
            double rate = split.getBeforeRate() / split.getAfterRate();
            if (impl.getOrderPrice() != null) {
                impl.setOrderPrice((int)Math.round(impl.getOrderPrice() * rate));
            }
            if (impl.getOrderQty() != null) {
                impl.setOrderQty((int)Math.round(impl.getOrderQty() / rate));
            }
            if (impl.getExecPrice() != null) {
                impl.setExecPrice((int)Math.round(impl.getExecPrice() * rate));
            }
            if (impl.getExecQty() != null) {
                impl.setExecQty((int)Math.round(impl.getExecQty() / rate));
            }
        }
        return impl;
    }

    /**
     * Uses the native update date as the record date, and scales only the executed price and
     * quantity, in the same way as the order history method.
     */
    public static PortfolioHistoryImpl updatePortfolioHistoryByStockSplit(PortfolioHistoryImpl data, Calendar currentDate, Calendar nextBusinessDate) {
        PortfolioHistoryImpl impl = data;
        if (!splitRateCodeSet.contains(impl.getStockCode())) {
            return data;
        }
        impl = impl.clone();
        boolean screening = false;
        KaburoboCalendar current = new KaburoboCalendar(currentDate);
        KaburoboCalendar next = new KaburoboCalendar(nextBusinessDate);
        ArrayList<StockSplitRate> splitList = splitRateMap.get(impl.getStockCode());
        for (StockSplitRate split : splitList) {
            if ((!screening && split.getUpdateDate().compareTo(current) > 0) 
             || (screening && split.getUpdateDate().compareTo(next) > 0)
             || impl.getNativeUpdateDate().compareTo(split.getUpdateDate()) > 0) {
                continue;
            }
            double rate = split.getBeforeRate() / split.getAfterRate();
            if (impl.getExecPrice() != null) {
                impl.setExecPrice((int)Math.round(impl.getExecPrice() * rate));
            }
            if (impl.getExecQty() != null) {
                impl.setExecQty((int)Math.round(impl.getExecQty() / rate));
            }
        }
        return impl;
    }

    @Deprecated
    public static void finalizedata() {
        // Dropping the map makes the next init call load the table again.
        splitRateMap = null;
    }

    /**
     * A shared flag that defaults to true.
     */
    static boolean stockSplit = true;

    @SuppressWarnings("javadoc")
    public static boolean isStockSplit() {
        return stockSplit;
    }

    @Deprecated
    public static void setStockSplit(boolean stockSplit) {
        // The field is static, so the new value is seen by every caller.
        StockActionCacher.stockSplit = stockSplit;
    }

    /**
     * 株式分割・併合が対象日の近くにあるかを確認する<br/>
     * 
     * @param code 銘柄コード
     * @param cal 対象日
     * @return 対象日の前後20日の範囲に分割・併合があればtrue
     */
    public static boolean isReverseOrderTerm(int code, KaburoboCalendar cal) {
        // リストチェック
        ArrayList<StockSplitRate> list = splitRateMap.get(code);
        // A stock without split records is never near a split. Before init this lookup throws,
        // because splitRateMap is null.
        if (null == list) {
            return false;
        }
        // 判定範囲(前後20日)
        KaburoboCalendar start = cal.clone();
        start.addDate(-20);
        // Both bounds are set to 00:00 and both are inclusive. A split at 00:00 on the end day
        // counts, but one later that same day falls outside.
        start.setHM(0, 0);
        KaburoboCalendar end = cal.clone();
        end.addDate(20);
        end.setHM(0, 0);
        // 範囲判定(リストは更新日順)
        for (StockSplitRate ssr:list) {
            KaburoboCalendar date = ssr.getUpdateDate();
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                return true;
            }
            // Once a date is past end, no later entry can match, so the loop stops.
            if (date.compareTo(end) > 0) {
                break;
            }
        }
        return false;
    }
}
