/*
 * Serves market ranking lists by ranking type, built by a RankingCreaterLight and cached per
 * session closing date. Any requested date is first mapped by TimeManager to its session closing
 * date. The first request for a closing date sets the creater's target date and a ranking count
 * equal to the size of the stock list, runs create, and stores the resulting map. Later requests
 * for the same closing date return the cached map without rebuilding.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;

/**
 * マーケットの市場ランキング情報を管理するクラス
 *
 */
public class MarketRankingInformation {

    /**
     * One creater is reused for every date; setTargetDate, setRankingCount and create must come
     * before getRankingMap, in the order used below.
     */
    private IRankingCreater creater = null;

    /**
     * Ranking maps cached by closing date; nothing here removes entries, so the cache gains one
     * map per distinct closing date requested.
     */
    private HashMap<KaburoboCalendar, HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>>> rankingMapMap = new HashMap<>();

    public MarketRankingInformation() {
        creater = new RankingCreaterLight();
    }

    /**
     * マーケットのランキング情報を取得します。
     *
     * @return マーケットのランキング情報
     */
    public HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> getMarketInformation() {
        Calendar targetDate = TimeManager.getInstance().getCurrentDate();
        return getMarketInformationByDate(targetDate);
    }

    /**
     * マーケットの任意のランキングのリストを取得します。
     *
     * @param enumType 市場ランキングのタイプ
     * @return 対応するランキングのリスト
     */
    public ArrayList<MarketRankingImpl> getMarketInformation(EnumMarketRankingType enumType) {
        Calendar targetDate = TimeManager.getInstance().getCurrentDate();
        return getMarketInformationByDate(targetDate, enumType);
    }

    /**
     * 任意の日付からマーケットのランキング情報を取得します。
     *
     * @param date 日付
     * @return マーケットのランキング情報
     */
    public HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> getMarketInformationByDate(Calendar date) {

        Calendar closingDate = TimeManager.getInstance().getSessionClosingDate(date);
        // With no closing date, a fresh empty map is returned and nothing is cached.
        if (closingDate == null) {
            return new HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>>();
        }

        KaburoboCalendar targetDate = new KaburoboCalendar(closingDate);

        if (!rankingMapMap.containsKey(targetDate)) {
            creater.setTargetDate(targetDate);
            // Ranking count comes from the size of InformationManager's stock list at the moment
            // the date is first built.
            creater.setRankingCount(InformationManager.getInstance().getStockList().size());
            creater.create();
            rankingMapMap.put(targetDate, creater.getRankingMap());
        }
        return rankingMapMap.get(targetDate);
    }

    /**
     * 任意の日付からマーケットの任意のランキングのリストを取得します。
     *
     * @param date 日付
     * @param enumType マーケットの市場ランキングのタイプ
     * @return 対応するランキングのリスト
     */
    public ArrayList<MarketRankingImpl> getMarketInformationByDate(Calendar date, EnumMarketRankingType enumType) {
        ArrayList<MarketRankingImpl> list = getMarketInformationByDate(date).get(enumType);
        // A ranking type missing from the map yields an empty list instead of null.
        if (list == null) {
            return new ArrayList<MarketRankingImpl>();
        }
        return list;
    }
}
