/*
 * Caches, per date, a map from ranking type to an ordered list of ranking entries, filled lazily
 * from the database through three hooks a subclass supplies: selectMarketInformation for one date,
 * selectMarketInformationByInterval for a range, and setMarketInformationMap to store a fetched
 * map under its date. The no-date getters read at the session closing date given by TimeManager.
 * Single-date reads go through getMarketInformationByDate. Range reads walk the session closing
 * dates between the two bounds and fill any missing date from one range query.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.dao.IDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 * 市場ランキング情報リストを取得する群を扱う抽象クラス<br/>
 * [セッション単位または1日単位、1步ごとの情報で、同じ情報を名称での区分のみでリスト化された市場ランキング情報群]
 */
public abstract class AbstractMarketRankingInformation<E extends Enum<E>, V> extends AbstractInformation {

    /**
     * 「日付」の「MarketRankingType」に対する「市場ランキング情報」のリストマップ<br/>
     * （セッション単位・1日単位・1步単位での取得）
     */
    protected HashMap<Calendar, HashMap<E, ArrayList<V>>> marketInformationMap = null;

    /**
     * インスタンスを返す
     * @param dao データベースアクセスオブジェクト
     */
    public AbstractMarketRankingInformation(IDao<?> dao) {
        super(dao);
        // Entries are added through setMarketInformationMap and none is removed here, so fetched
        // data stays cached for the life of this object.
        this.marketInformationMap = new HashMap<>();
    }

    /**
     * 「市場ランキング情報」のリスト群を返す<br/>
     * SESSION：セッション終了時点の「市場ランキング情報」<br/>
     * DAILY：daily 終了時点の「市場ランキング情報」<br/>
     * ※本メソッドはシミュレーションで投資行動が発生したとしても、本メソッド利用による投資判断結果は前セッションの「市場ランキング情報」までで判断されるものとする
     * @return 「日付」の「MarketRankingType」に対する「市場ランキング情報」のリストマップ（セッション単位・1日単位・1步単位での取得）
     */
    public HashMap<E, ArrayList<V>> getMarketInformation() {

        return getMarketInformationByDate(TimeManager.getInstance().getSessionClosingDate());
    }

    /**
     * 「市場ランキング情報」のリスト群を返す
     * @param enumTupe enum種別
     * @return enum種別に対応する市場ランキング情報のリスト
     */
    public ArrayList<V> getMarketInformation(final Enum<?> enumTupe) {

        return this.getMarketInformationByDate(TimeManager.getInstance().getSessionClosingDate(), enumTupe);
    }

    /**
     * 「市場ランキング情報」のリスト群を返す<br/>
     * （セッション終了時点での市場ランキング）
     * @param date 日付
     * @return 「日付」の「MarketRankingType」に対する「市場ランキング情報」のリストマップ（セッション単位・1日単位・1步単位での取得）
     */
    public HashMap<E, ArrayList<V>> getMarketInformationByDate(Calendar date) {

        // データが存在しなければ取得
        if (!this.marketInformationMap.containsKey(date)) {
            // The cache key is the Calendar exactly as passed, without the day truncation the
            // interval methods apply, so a hit needs a key equal to the one
            // setMarketInformationMap stored.
            this.setMarketInformationMap(this.selectMarketInformation(date));
        }

        // 指定された市場情報を返す
        HashMap<E, ArrayList<V>> map = this.marketInformationMap.get(date);
        // A date with no stored map, whether nothing was fetched or the subclass stored it under
        // another key, yields a fresh empty map rather than null. That empty map is not cached, so
        // the next call queries again.
        if (map == null) {

            // データが取得出来なかった場合、空で返す
            map = new HashMap<>();
        }

        return map;
    }

    /**
     * 「市場ランキング情報」のリスト群を返す<br/>
     * （セッション終了時点での市場ランキング）
     * @param date 日付
     * @param enumType enum種別
     * @return date の enum種別に対する市場ランキング情報のリスト
     */
    public ArrayList<V> getMarketInformationByDate(Calendar date, Enum<?> enumType) {

        // Because get takes an Object key, an enum of a type other than E, or a type with no
        // rankings, returns null.
        return this.getMarketInformationByDate(date).get(enumType);
    }

    /**
     * 「市場ランキング情報」のリスト群を返す<br/>
     * ※本メソッドはシミュレーション時に未来の投資行動が発生しないための市場情報取得を保証するものとする
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 「日付」の「MarketRankingType」に対する「市場ランキング情報」のリストマップ（セッション単位・1日単位・1步単位での取得）
     */
    public ArrayList<HashMap<E, ArrayList<V>>> getMarketInformationByInterval(Calendar startDate, Calendar endDate) {

        // Both bounds are truncated to year, month and day, so the time of day does not affect
        // which closing dates are listed.
        startDate = this.getDate(startDate);
        endDate = this.getDate(endDate);
        // 開始日と日付から対象日が存在する場合、「市場情報」を取得
        ArrayList<Calendar> calendarList = TimeManager.getInstance().getSessionClosingDateList(startDate, endDate);

        ArrayList<HashMap<E, ArrayList<V>>> marketInformationList = new ArrayList<>();
        for (Calendar targetDate : calendarList) {

            // データが存在しなければ取得
            if (!this.marketInformationMap.containsKey(targetDate)) {

                // 市場情報を取得し、マップに格納
                ArrayList<HashMap<E, ArrayList<V>>> InformationList = this.selectMarketInformationByInterval(startDate,
                                                                                                             endDate);
                // The whole range is requested, not just targetDate, so every date the query
                // returns is stored and later iterations find it in the cache.
                for (HashMap<E, ArrayList<V>> marketInformation : InformationList) {
                    this.setMarketInformationMap(marketInformation);
                }
            }

            // 指定された市場情報を追加する
            HashMap<E, ArrayList<V>> map = this.marketInformationMap.get(targetDate);
            // Dates still absent after the fetch are skipped, so the result can be shorter than
            // the date list; its order follows the closing dates.
            if (map == null) {

                // データが取得出来なかった場合は追加しない
                continue;
            }
            marketInformationList.add(map);
        }

        return marketInformationList;
    }

    /**
     * 「市場ランキング情報」のリストのリストを返す<br/>
     * （セッション終了時点での市場ランキング）
     * @param startDate 開始日
     * @param endDate 終了日
     * @param enumType enum種別
     * @return 期間内の enum種別に対する市場ランキング情報のリストのリスト
     */
    public ArrayList<ArrayList<V>> getMarketInformationByInterval(Calendar startDate, Calendar endDate,
                                                                  Enum<?> enumType) {
        ArrayList<ArrayList<V>> resultMarketInformation = new ArrayList<>();

        for (HashMap<E, ArrayList<V>> marketInformation : this.getMarketInformationByInterval(startDate, endDate)) {
            // Unlike the list of maps, entries here are not filtered: a date whose map lacks
            // enumType contributes null, so the result has one element per date with data.
            resultMarketInformation.add(marketInformation.get(enumType));
        }

        return resultMarketInformation;
    }

    /**
     * 市場ランキング情報マップに市場ランキング情報のリストをセットする
     * @param marketInformation 日付に対応する市場ランキング情報のリスト
     */
    protected abstract void setMarketInformationMap(final HashMap<E, ArrayList<V>> marketInformation);

    /**
     * 日付に対応する市場ランキング情報のマップのリストを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付に対応する市場ランキング情報のマップのリスト
     */
    protected abstract ArrayList<HashMap<E, ArrayList<V>>> selectMarketInformationByInterval(Calendar startDate,
                                                                                             Calendar endDate);

    /**
     * 日付に対応する市場ランキング情報のマップを DB から検索して返す
     * @param date 対象日
     * @return 日付に対応する市場ランキング情報のマップ
     */
    protected abstract HashMap<E, ArrayList<V>> selectMarketInformation(Calendar date);
}
