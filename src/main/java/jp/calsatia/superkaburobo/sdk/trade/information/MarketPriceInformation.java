/*
 * Answers two price lookups, the price-limit range and the tick size for a stock price, from the
 * master tables market_pricelimit and market_pricespread. Each table is loaded on first use,
 * ordered by price, into a list of threshold prices plus a map from threshold to value; these
 * serve as a cache for later calls. A lookup takes the first threshold strictly greater than the
 * price, falls back to the largest threshold, and returns the mapped value. If a table fails to
 * load or is empty, its list stays empty, the load is retried on the next call, and lookups return
 * null.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketPriceLimit;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketPriceSpread;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketPriceLimitDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketPriceSpreadDao;

/**
 * 制限値幅情報管理のクラス
 *
 */
public class MarketPriceInformation {
    /**
     * Threshold prices in ascending order, filled by getLimitRangePriceList together with
     * limitRangeMap.
     */
    private ArrayList<Integer> limitRangePriceList = null;
    /**
     * Threshold price to limit range in yen; keys are exactly the entries of limitRangePriceList.
     */
    private HashMap<Integer, Integer> limitRangeMap = null;
    private ArrayList<Integer> spreadPriceList = null;
    private HashMap<Integer, Integer> spreadMap = null;

    private MarketPriceLimitDao marketPriceLimitDao = null;
    private MarketPriceSpreadDao marketPriceSpreadDao = null;

    public MarketPriceInformation(MarketPriceLimitDao marketPriceLimitDao,
            MarketPriceSpreadDao marketpriceSpreadDao) {
        this.marketPriceLimitDao = marketPriceLimitDao;
        this.marketPriceSpreadDao = marketpriceSpreadDao;
        // All collections start empty; nothing is read from the database until the first lookup.
        limitRangePriceList = new ArrayList<>();
        limitRangeMap = new HashMap<>();
        spreadPriceList = new ArrayList<>();
        spreadMap = new HashMap<>();
    }

    /**
     * 株価に対する制限値幅を計算して返します。
     *
     * @param price 株価
     * @return 対応する制限値幅。単位は円
     */
    public Integer getLimitRange(Integer price) {
        Integer limitRange = null;

        // A null price returns null without touching the database.
        if (price == null) {
            return limitRange;
        }

        // getLimitRangePriceList must run before limitRangeMap is read, since it fills both. With
        // thresholds 100, 200, 500: price 150 picks 200; price 200 picks 500 because the test is
        // strict; price 600 matches nothing.
        for (Integer limitRangePrice : getLimitRangePriceList()) {
            if (price < limitRangePrice) {
                limitRange = limitRangePrice;
                break;
            }
        }

        // A price at or above every threshold uses the largest one, so 600 in the example above
        // maps to 500's value. The field is read directly because the loop call has already loaded
        // it.
        if (limitRange == null && limitRangePriceList.size() > 0) {
            limitRange = limitRangePriceList.get(limitRangePriceList.size() - 1);
        }

        // When the table is empty, limitRange stays null and HashMap.get(null) returns null.
        return limitRangeMap.get(limitRange);
    }

    /**
     * 株価に対する呼び値の刻みの計算して返します。
     *
     * @param price 株価
     * @return 対応する呼び値の刻み。単位は円
     */
    public Integer getSpread(Integer price) {
        Integer spread = null;

        if (price == null) {
            return spread;
        }

        // Same selection as getLimitRange, applied to the tick-size thresholds.
        for (Integer spreadPrice : getSpreadPriceList()) {
            if (price < spreadPrice) {
                spread = spreadPrice;
                break;
            }
        }

        if (spread == null && spreadPriceList.size() > 0) {
            spread = spreadPriceList.get(spreadPriceList.size() - 1);
        }

        // Returns null when the tick-size table is empty.
        return spreadMap.get(spread);
    }

    /**
     * DBからマスタ情報を取得して制限値幅を計算します
     *
     * @return 株価と制限値幅のリスト
     */
    private ArrayList<Integer> getLimitRangePriceList() {
        // Loads only while the list is empty, so an empty or failed load is retried on every call.
        // Duplicate prices add duplicate list entries, while the map keeps the last row's value.
        if (limitRangePriceList.size() == 0) {
            ArrayList<MarketPriceLimit> marketPriceLimitList = selectMarketPriceLimit();
            for (MarketPriceLimit marketPriceLimit : marketPriceLimitList) {
                limitRangePriceList.add(marketPriceLimit.getPrice());
                limitRangeMap.put(marketPriceLimit.getPrice(), marketPriceLimit.getLimitRange());
            }
        }
        return limitRangePriceList;
    }

    /**
     * DBから制限値幅のマスタ情報を取得します
     *
     * @return 制限値幅マスタDaoクラスのリスト
     */
    private ArrayList<MarketPriceLimit> selectMarketPriceLimit() {
        ArrayList<MarketPriceLimit> marketPriceLimitList = null;
        try {
            // The order by price clause gives the ascending order that the first-greater-threshold
            // search depends on.
            marketPriceLimitList = this.marketPriceLimitDao.select("select * from market_pricelimit order by price");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failure or null result becomes an empty list, so the caller's loop adds nothing.
        if (marketPriceLimitList == null) {
            marketPriceLimitList = new ArrayList<MarketPriceLimit>();
        }
        return marketPriceLimitList;
    }

    /**
     * DBからマスタ情報を取得して呼び値の刻みを計算します
     *
     * @return 株価と呼び値の刻みのリスト
     */
    private ArrayList<Integer> getSpreadPriceList() {
        // Same lazy, retry-while-empty loading as getLimitRangePriceList, filling spreadPriceList
        // and spreadMap together.
        if (spreadPriceList.size() == 0) {
            ArrayList<MarketPriceSpread> marketPriceSpreadList = selectMarketPriceSpread();
            for (MarketPriceSpread marketPriceSpread : marketPriceSpreadList) {
                spreadPriceList.add(marketPriceSpread.getPrice());
                spreadMap.put(marketPriceSpread.getPrice(), marketPriceSpread.getSpread());
            }
        }
        return spreadPriceList;
    }

    /**
     * DBから呼び値の刻みのマスタ情報を取得します
     *
     * @return 呼び値の刻みマスタDaoクラスのリスト
     */
    private ArrayList<MarketPriceSpread> selectMarketPriceSpread() {
        ArrayList<MarketPriceSpread> marketPriceSpreadList = null;
        try {
            marketPriceSpreadList = this.marketPriceSpreadDao.select("select * from market_pricespread order by price");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failure or null result becomes an empty list.
        if (marketPriceSpreadList == null) {
            marketPriceSpreadList = new ArrayList<MarketPriceSpread>();
        }
        return marketPriceSpreadList;
    }
}
