/*
 * Loads exchange-rate rows from the market_exchange table for one day or for a date range, and
 * hands them to the generic market-collection base class keyed by exchange type. A single-day
 * lookup returns an empty list without querying when the day equals the current date from
 * TimeManager. A range lookup drops rows dated on that current day. Range results are split into
 * one inner list per update date, newest first, following the descending order of the query.
 * setMarketInformationMap then stores one day's list as a map from exchange type to row, under
 * that day's date, in the inherited marketInformationMap.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketExchangeImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketExchangeDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketExchangeType;

/**
 * マーケットの為替情報を管理するクラス
 *
 */
public class MarketExchangeInformation extends AbstractMarketCollectionInformation<MarketExchangeImpl, EnumMarketExchangeType> {

    /**
     * Exchange-specific DAO, so select yields MarketExchangeImpl rows; the same object is also
     * passed to the base class.
     */
    private MarketExchangeDao dao = null;

    public MarketExchangeInformation(MarketExchangeDao dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * マーケット情報からEnumの型を取得します。
     *
     * @param marketInformation マーケット情報
     */
    @Override
    protected EnumMarketExchangeType getEnumType(MarketExchangeImpl marketInformation) {
        return marketInformation.getExchangeType();
    }

    /**
     * 任意の日付のマーケット情報を取得して返します。
     *
     * @param date 日付
     */
    @Override
    protected ArrayList<MarketExchangeImpl> selectMarketInformation(Calendar date) {
        String datestr = dao.castCalendarToDate(date);
        String sql = "select * from market_exchange where update_date =" + " '" + datestr
                + "' order by update_date desc";
        ArrayList<MarketExchangeImpl> marketSelectList;
        ArrayList<MarketExchangeImpl> marketList = null;

        // 現在日を取得
        TimeManager tm = TimeManager.getInstance();
        // Calendar.compareTo compares full millisecond instants, so a date matches today only if
        // its time fields equal those of the value getDate returns.
        Calendar today = getDate(tm.getCurrentDate());

        // 現在日の場合は空で返す
        if (date.compareTo(today) == 0) {
            marketList = new ArrayList<>();
        } else {
            try {
                marketSelectList = dao.select(sql);
                // A null or empty DAO result becomes a fresh empty list, so callers never receive
                // null.
                if (marketSelectList == null || marketSelectList.size() == 0) {
                    marketList = new ArrayList<>();
                } else {
                    marketList = marketSelectList;
                }
            } catch (SQLException e) {
                // A query failure is printed and treated as no data for that day.
                e.printStackTrace();
                marketList = new ArrayList<>();
            }
        }
        return marketList;
    }

    /**
     * 任意の開始日から終了日までのマーケット情報を取得して返します。
     *
     * @param startDate 開始日
     * @param endDate 終了日
     */
    @Override
    protected ArrayList<ArrayList<MarketExchangeImpl>> selectMarketInformationByInterval(Calendar startDate, Calendar endDate) {
        String startDatestr = dao.castCalendarToDate(startDate);
        String endDatestr = dao.castCalendarToDate(endDate);
        String sql = "select * from market_exchange where update_date >=" + " '" + startDatestr
                + "'" + " and update_date <=" + " '" + endDatestr + "'" + " order by update_date desc";

        ArrayList<ArrayList<MarketExchangeImpl>> marketListList = new ArrayList<>();
        ArrayList<MarketExchangeImpl> marketSelectList;
        ArrayList<MarketExchangeImpl> marketList = null;

        // 現在日を取得
        TimeManager tm = TimeManager.getInstance();
        Calendar today = getDate(tm.getCurrentDate());

        try {
            marketSelectList = dao.select(sql);
            if (marketSelectList != null && marketSelectList.size() != 0) {
                // Rows arrive newest first; date holds the update date of the group currently
                // being filled.
                Calendar date = null;
                for (MarketExchangeImpl market : marketSelectList) {
                    // Rows dated on the current day are skipped, matching the single-day lookup
                    // that returns nothing for today.
                    if (market.getUpdateDate().compareTo(today) == 0) {
                        continue;
                    }
                    // A new inner list starts whenever the update date changes. For example, rows
                    // dated day 5, day 5, day 4 give [[5, 5], [4]]. This relies on the order by
                    // clause to keep each date's rows next to each other.
                    if (date == null || date.compareTo(market.getUpdateDate()) != 0) {
                        date = market.getUpdateDate();
                        marketList = new ArrayList<>();
                        marketListList.add(marketList);
                    }
                    marketList.add(market);
                }
            }
        } catch (SQLException e) {
            // The exception comes from select before any grouping, so the empty outer list is
            // returned.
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
    protected void setMarketInformationMap(ArrayList<MarketExchangeImpl> marketInformation) {
        // A null or empty list leaves marketInformationMap unchanged.
        if (marketInformation != null && marketInformation.size() != 0) {
            HashMap<EnumMarketExchangeType, MarketExchangeImpl> map = new HashMap<>();
            for (MarketExchangeImpl market : marketInformation) {
                // One entry per exchange type; if two rows share a type, the later one in the list
                // replaces the earlier.
                map.put(getEnumType(market), market);
            }
            // The date key comes from the first row, so the list is expected to hold a single
            // date's rows, as each inner list from selectMarketInformationByInterval does.
            marketInformationMap.put(marketInformation.get(0).getUpdateDate(), map);
        }
    }
}
