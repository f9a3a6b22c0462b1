/*
 * Supplies market movement records to the cache in AbstractMarketCollectionInformation. It queries
 * the market_action table through MarketActionDao for one date or an inclusive date range, and
 * groups range rows by update date. Each date's rows are stored as a map keyed by action type.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketActionImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketActionDao;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketActionType;

/**
 * 市場の変動情報を扱う市場情報リスト群を取得するクラス<br/>
 * [セッション単位または1日単位、1步ごとの情報で、同じ情報を名称での区分のみでリスト化された市場情報群]<br/>
 */
public class MarketActionInformation extends AbstractMarketCollectionInformation<MarketActionImpl, EnumMarketActionType> {

    /** 市場上昇下落DB */
    private MarketActionDao dao = null;

    /**
     * インスタンスを返す
     * @param dao 市場上昇下落DB
     */
    public MarketActionInformation(MarketActionDao dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * enumタイプを返す
     */
    @Override
    protected EnumMarketActionType getEnumType(MarketActionImpl marketInformation) {
        return marketInformation.getActionType();
    }

    /**
     * 日付・名称ごとの市場情報が格納されたリストを DB から検索して返す
     * @param date 対象日
     * @return 日付・名称ごとの市場情報が格納されたリスト
     */
    @Override
    protected ArrayList<MarketActionImpl> selectMarketInformation(Calendar date) {

        // DB からデータを取得
        String datestr = this.dao.castCalendarToDate(date);
        String sql = "select * from market_action where update_date = '" + datestr + "'";

        ArrayList<MarketActionImpl> marketList = null;
        try {
            ArrayList<MarketActionImpl> marketSelectList = this.dao.select(sql);
            // Null and empty results both become a new empty list, so callers never receive null.
            if (marketSelectList == null || marketSelectList.size() == 0) {
                marketList = new ArrayList<>();
            } else {
                marketList = marketSelectList;
            }
        } catch (SQLException e) {
            // A database error is printed and treated like a day with no rows.
            e.printStackTrace();
            marketList = new ArrayList<>();
        }

        return marketList;
    }

    /**
     * 日付・名称ごとの市場情報が格納されたリストのリストを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付ごとの市場情報リストのリスト
     */
    @Override
    protected ArrayList<ArrayList<MarketActionImpl>> selectMarketInformationByInterval(Calendar startDate, Calendar endDate) {
        String startDatestr = this.dao.castCalendarToDate(startDate);
        String endDatestr = this.dao.castCalendarToDate(endDate);
        // Both bounds are inclusive. Rows are ordered by update_date so each date forms one group.
        String sql = "select * from market_action where update_date >= '" + startDatestr + "' and update_date <= '"
                + endDatestr + "' order by update_date";

        ArrayList<ArrayList<MarketActionImpl>> marketListList = new ArrayList<>();
        try {
            ArrayList<MarketActionImpl> marketSelectList = this.dao.select(sql);
            ArrayList<MarketActionImpl> marketList = null;
            if (marketSelectList != null && marketSelectList.size() != 0) {
                Calendar date = null;
                for (MarketActionImpl market : marketSelectList) {
                    // 日付が変わったら新しいリストを作成する
                    if (date == null || date.compareTo(market.getUpdateDate()) != 0) {
                        date = market.getUpdateDate();
                        marketList = new ArrayList<>();
                        marketListList.add(marketList);
                    }
                    marketList.add(market);
                }
            }
        } catch (SQLException e) {
            // An error from select leaves the outer list empty, which the caller treats as no data
            // for the range.
            e.printStackTrace();
        }

        return marketListList;
    }

    @Override
    protected void setMarketInformationMap(ArrayList<MarketActionImpl> marketInformation) {
        // リストがNullもしくは要素が存在しない場合、何もせず処理を終了する
        if (marketInformation == null || marketInformation.size() == 0) {
            // Nothing is stored for an empty day, so the parent finds the date still missing and
            // queries again on the next request.
            return;
        }

        HashMap<EnumMarketActionType, MarketActionImpl> map = new HashMap<>();
        for (MarketActionImpl market : marketInformation) {
            // If two rows share an action type, the later one replaces the earlier.
            map.put(this.getEnumType(market), market);
        }
        // All rows are taken to share one date; the map is keyed by the first row's update date as
        // the DAO returned it.
        this.marketInformationMap.put(marketInformation.get(0).getUpdateDate(), map);
    }
}
