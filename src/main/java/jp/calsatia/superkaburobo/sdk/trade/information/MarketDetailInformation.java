/*
 * Supplies market detail records per market type to the cache in
 * AbstractMarketCollectionInformation. It queries the market_detail table through MarketDetailDao
 * for one date or an inclusive date range, and groups range rows by update date. Each date's rows
 * are stored as a map keyed by market type.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketDetailImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketDetailDao;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketType;

/**
 * 市場種別ごとの詳細情報を扱う市場情報リスト群を取得するクラス<br/>
 * [セッション単位または1日単位、1步ごとの情報で、同じ情報を名称での区分のみでリスト化された市場情報群]<br/>
 */
public class MarketDetailInformation extends AbstractMarketCollectionInformation<MarketDetailImpl, EnumMarketType> {

    /** 市場情報DB */
    private MarketDetailDao dao = null;

    /**
     * インスタンスを返す
     * @param dao 市場情報DB
     */
    public MarketDetailInformation(MarketDetailDao dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * 日付・名称ごとの市場情報が格納されたリストを DB から検索して返す
     * @param date 対象日
     * @return 日付・名称ごとの市場情報が格納されたリスト
     */
    @Override
    protected ArrayList<MarketDetailImpl> selectMarketInformation(Calendar date) {

        // DB からデータを取得
        String datestr = this.dao.castCalendarToDate(date);
        String sql = "select * from market_detail where update_date = '" + datestr + "'";
        ArrayList<MarketDetailImpl> market = null;
        try {
            market = this.dao.select(sql);
            // Only a null result is replaced; an empty result is returned as is, and a database
            // error is printed and yields an empty list.
            if (market == null) {
                market = new ArrayList<>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            market = new ArrayList<>();
        }

        return market;
    }

    /**
     * 日付・名称ごとの市場情報が格納されたリストのリストを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付ごとの市場情報リストのリスト
     */
    @Override
    protected ArrayList<ArrayList<MarketDetailImpl>> selectMarketInformationByInterval(Calendar startDate,
                                                                                       Calendar endDate) {
        String startDatestr = this.dao.castCalendarToDate(startDate);
        String endDatestr = this.dao.castCalendarToDate(endDate);
        // Both bounds are inclusive, and ordering by update_date keeps each date's rows contiguous
        // for the grouping below.
        String sql = "select * from market_detail where update_date >= '" + startDatestr + "' and update_date <= '"
                + endDatestr + "' order by update_date";

        ArrayList<ArrayList<MarketDetailImpl>> marketListList = new ArrayList<>();
        try {
            ArrayList<MarketDetailImpl> marketSelectList = this.dao.select(sql);
            ArrayList<MarketDetailImpl> marketList = null;
            if (marketSelectList != null && marketSelectList.size() != 0) {
                Calendar date = null;
                for (MarketDetailImpl market : marketSelectList) {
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
            // The exception can only come from select, before any group is built, so the result is
            // then empty.
            e.printStackTrace();
        }

        return marketListList;
    }

    @Override
    protected void setMarketInformationMap(ArrayList<MarketDetailImpl> marketInformation) {
        // リストがNullもしくは要素が存在しない場合、何もせず処理を終了する
        if (marketInformation == null || marketInformation.size() == 0) {
            // An empty day stores nothing, so the parent keeps treating the date as missing and
            // queries again.
            return;
        }

        HashMap<EnumMarketType, MarketDetailImpl> map = new HashMap<>();
        for (MarketDetailImpl market : marketInformation) {
            // A later row with the same market type overwrites the earlier one.
            map.put(this.getEnumType(market), market);
        }
        // The key is the first row's update date, which must equal the truncated date the parent
        // looks up for a cache hit to occur.
        this.marketInformationMap.put(marketInformation.get(0).getUpdateDate(), map);
    }

    @Override
    protected EnumMarketType getEnumType(MarketDetailImpl marketInformation) {
        // The market type of each row is its key in the per-date map.
        return marketInformation.getMarketType();
    }
}
