/*
 * Loads market index rows from the market_index table for one day or for a date range, and hands
 * them to the generic market-collection base class keyed by index type. Unlike the other queries,
 * current-day rows are not dropped wholesale: only rows whose type is neither NIKKEI225 nor TOPIX
 * are removed when dated on the current date from TimeManager. Range results are split into one
 * inner list per update date, newest first, following the descending order of the query.
 * setMarketInformationMap stores one day's list as a map from index type to row, under that day's
 * date, in the inherited marketInformationMap.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketIndexImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketIndexDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;

/**
 * マーケットの指数情報を管理するクラス
 *
 */
public class MarketIndexInformation extends AbstractMarketCollectionInformation<MarketIndexImpl, EnumMarketIndexType> {

    /**
     * Index-specific DAO, so select yields MarketIndexImpl rows; the same object is also passed to
     * the base class.
     */
    private MarketIndexDao dao = null;

    public MarketIndexInformation(MarketIndexDao dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * マーケット情報からEnumの型を取得します。
     *
     * @param marketInformation マーケット情報
     */
    @Override
    protected EnumMarketIndexType getEnumType(MarketIndexImpl marketInformation) {
        return marketInformation.getIndexType();
    }

    /**
     * 任意の日付のマーケット情報を取得して返します。
     *
     * @param date 日付
     */
    @Override
    protected ArrayList<MarketIndexImpl> selectMarketInformation(Calendar date) {
        String datestr = dao.castCalendarToDate(date);
        String sql = "select * from market_index where update_date =" + " '" + datestr
                + "' order by update_date desc";
        ArrayList<MarketIndexImpl> marketSelectList;
        ArrayList<MarketIndexImpl> marketList = null;
        try {
            // The database is always queried here, even for the current day; filtering happens
            // afterwards.
            marketSelectList = dao.select(sql);
            // A null or empty result and a query failure all become a fresh empty list, so the
            // filter loop below never sees null.
            if (marketSelectList == null || marketSelectList.size() == 0) {
                marketList = new ArrayList<>();
            } else {
                marketList = marketSelectList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            marketList = new ArrayList<>();
        }

        // 日経225・TOPIX以外の指数は現在日のデータを除外する

        // 現在日を取得
        TimeManager tm = TimeManager.getInstance();
        // Calendar.compareTo compares full millisecond instants, so a row counts as today's only
        // if its update date carries the same time fields as this value.
        Calendar today = getDate(tm.getCurrentDate());

        int i = 0;
        // The list is filtered in place. When marketList is the DAO's own list, that list object
        // is modified. The index only advances when an element is kept, so a removal does not skip
        // the element that shifts into position i.
        while (i < marketList.size()) {
            MarketIndexImpl data = marketList.get(i);
            // NIKKEI225 and TOPIX rows for the current day stay in the result; every other type
            // dated today is removed.
            if (isForeignData(data) && data.getUpdateDate().compareTo(today) == 0) {
                marketList.remove(i);
            } else {
                i++;
            }
        }
        return marketList;
    }

    /**
     * 外国の指数かどうかを判定する。
     *
     * @param data マーケット指数のデータ
     * @return 外国の指数
     */
    private boolean isForeignData(MarketIndexImpl data) {
        EnumMarketIndexType type = data.getIndexType();
        // Returns true for every index type other than NIKKEI225 and TOPIX; the type is expected
        // to be non-null.
        if (!type.equals(EnumMarketIndexType.NIKKEI225) && !type.equals(EnumMarketIndexType.TOPIX)) {
            return true;
        }
        return false;
    }

    /**
     * 任意の開始日から終了日までのマーケット情報を取得して返します。
     *
     * @param startDate 開始日
     * @param endDate 終了日
     */
    @Override
    protected ArrayList<ArrayList<MarketIndexImpl>> selectMarketInformationByInterval(Calendar startDate, Calendar endDate) {
        String startDatestr = dao.castCalendarToDate(startDate);
        String endDatestr = dao.castCalendarToDate(endDate);
        String sql = "select * from market_index where update_date >=" + " '" + startDatestr
                + "'" + " and update_date <=" + " '" + endDatestr + "'" + " order by update_date desc";

        ArrayList<ArrayList<MarketIndexImpl>> marketListList = new ArrayList<>();
        ArrayList<MarketIndexImpl> marketSelectList;
        ArrayList<MarketIndexImpl> marketList = null;

        // 現在日を取得
        TimeManager tm = TimeManager.getInstance();
        Calendar today = getDate(tm.getCurrentDate());

        try {
            marketSelectList = dao.select(sql);
            // A null or empty result, or a query failure, leaves the outer list empty.
            if (marketSelectList != null && marketSelectList.size() != 0) {
                Calendar date = null;
                for (MarketIndexImpl market : marketSelectList) {

                    // 日経225・TOPIX以外の指数は現在日のデータを除外する
                    if (isForeignData(market) && market.getUpdateDate().compareTo(today) == 0) {
                        continue;
                    }

                    // A new inner list starts whenever the update date changes. For example, rows
                    // dated day 5, day 5, day 4 give [[5, 5], [4]]. This relies on the descending
                    // order by clause to keep each date's rows contiguous.
                    if (date == null || date.compareTo(market.getUpdateDate()) != 0) {
                        date = market.getUpdateDate();
                        marketList = new ArrayList<>();
                        marketListList.add(marketList);
                    }
                    marketList.add(market);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return marketListList;
    }

    /**
     * マーケット情報を設定します。
     *
     * @param marketInformation マーケット情報
     */
    @Override
    protected void setMarketInformationMap(ArrayList<MarketIndexImpl> marketInformation) {
        if (marketInformation != null && marketInformation.size() != 0) {
            HashMap<EnumMarketIndexType, MarketIndexImpl> map = new HashMap<>();
            for (MarketIndexImpl market : marketInformation) {
                // One entry per index type; a later row with the same type replaces an earlier
                // one.
                map.put(getEnumType(market), market);
            }
            // The date key is taken from the first row, so the list should contain one date's rows
            // only.
            marketInformationMap.put(marketInformation.get(0).getUpdateDate(), map);
        }
    }
}
