package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.dao.IDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 * 市場情報リストを取得する群を扱う抽象クラス<br/>
 * [セッション単位または1日単位、1步ごとの情報で、同じ情報を名称での区分のみでリスト化された市場情報群]<br/>
 */
public abstract class AbstractMarketCollectionInformation<V, E extends Enum<?>> extends AbstractInformation {

    /**
     * 「日付」の「市場種別」に対する市場情報のマップ<br/>
     * （セッション単位・1日単位・1步単位での取得）
     */
    protected HashMap<Calendar, HashMap<E, V>> marketInformationMap = null;

    /**
     * インスタンスを返す
     * @param dao データベースアクセスオブジェクト
     */
    public AbstractMarketCollectionInformation(IDao<?> dao) {
        super(dao);
        // The cache is keyed by calendar date and filled lazily. No entry is ever removed, so data
        // read once stays for the life of this object.
        this.marketInformationMap = new HashMap<>();
    }

    /**
     * Gives the key a record is stored under in the per-day map. If two records on one day share a
     * key, the later one replaces the earlier.
     */
    protected abstract E getEnumType(V marketInformation);

    /**
     * 「市場情報」のリストを返す<br/>
     * ・戻り値<br/>
     * HashMap<br/>
     * SESSION：セッション終了時点の「市場情報」<br/>
     * DAILY：daily 終了時点の「市場情報」<br/>
     * ※本メソッドはシミュレーション時に未来の投資行動が発生しないための市場情報取得を保証するものとする
     * @return 「日付」の「市場種別」に対する「市場情報」のマップ（セッション単位・1日単位・1步単位での取得）
     */
    public HashMap<E, V> getMarketInformation() {

        // The current date is passed on. If it is today and the session is not SCREENING,
        // getMarketInformationByDate swaps in the previous business day.
        return getMarketInformationByDate(TimeManager.getInstance().getCurrentDate());
    }

    /**
     * 市場情報のリストを返す
     * @param enumType 列挙型
     * @return enum に対する「市場情報」
     */
    public V getMarketInformation(final E enumType) {

        return getMarketInformationByDate(TimeManager.getInstance().getCurrentDate(), enumType);
    }

    /**
     * 「市場情報」のリストを返す<br/>
     * ・戻り値<br/>
     * HashMap<enum, 市場情報><br/>
     * SESSION：セッション終了時点の「市場情報」<br/>
     * DAILY：daily 終了時点の「市場情報」<br/>
     * ※本メソッドはシミュレーションで投資行動が発生したとしても、本メソッド利用による投資判断結果は前セッションの「市場情報」までで判断されるものとする
     * @param date 日付
     * @return 「日付」の「市場種別」に対する「市場情報」のマップ（セッション単位・1日単位・1步単位での取得）
     */
    public HashMap<E, V> getMarketInformationByDate(Calendar date) {
        TimeManager tm = TimeManager.getInstance();
        // Only the date parts are compared below, so any time of day in the argument counts as
        // that day.
        Calendar currentDate = tm.getCurrentDate();
        // 現時刻が本日であれば前営業日のデータを返す（本日の処理で本日のデータを取得しないよう処理）
        if (getDate(date).compareTo(getDate(currentDate)) == 0
                && tm.getCurrentSession() != EnumCurrentSession.SCREENING) {
            // 前の営業日を取得
            date = tm.getBusinessDay(-1);
        }
        // Truncation comes after the swap so the value from getBusinessDay(-1) also becomes a
        // midnight key that matches the cache.
        date = getDate(date);

        // データが存在しなければ取得
        if (!this.marketInformationMap.containsKey(date)) {
            // Nothing is cached when the query gives no rows, because the setter returns early on
            // an empty list. A date with no data is therefore queried again on every call.
            this.setMarketInformationMap(this.selectMarketInformation(date));
        }

        // 指定された市場情報を返す
        HashMap<E, V> map = this.marketInformationMap.get(date);
        // Callers always get a non-null map. This empty placeholder is not stored in the cache.
        if (map == null) {

            // データが取得出来なかった場合、空で返す
            map = new HashMap<>();
        }

        return map;
    }

    /**
     * 市場情報のリストを返す
     * @param date 日付
     * @param enumType 列挙型
     * @return date の enum に対する市場情報
     */
    public V getMarketInformationByDate(Calendar date, final E enumType) {

        // Returns null when the type has no entry for that date.
        return getMarketInformationByDate(date).get(enumType);
    }

    /**
     * 「市場情報のリスト」を返す<br/>
     * ※本メソッドはシミュレーション時に未来の投資行動が発生しないための市場情報取得を保証するものとする
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 「日付」の「市場種別」に対する「市場情報」のマップのリスト（セッション単位・1日単位・1步単位での取得）
     */
    public ArrayList<HashMap<E, V>> getMarketInformationByInterval(Calendar startDate, Calendar endDate) {
        TimeManager tm = TimeManager.getInstance();

        // All three dates are truncated before the comparisons, so the check below depends on the
        // day only.
        Calendar currentDate = this.getDate(tm.getCurrentDate());
        startDate = this.getDate(startDate);
        // endDate is moved forward one day below so the closing-date list includes the requested
        // end day. Example: an end of the 10th is passed on as the 11th.
        endDate = this.getDate(endDate);
        // 現時刻が本日であれば前営業日のデータを返す（本日の処理で本日のデータを取得しないよう処理）
        if (startDate.compareTo(currentDate) == 0 && tm.getCurrentSession() != EnumCurrentSession.SCREENING) {
            // 前の営業日を取得
            startDate = tm.getBusinessDay(-1);
        }
        // 現時刻が本日であれば前営業日のデータを返す（本日の処理で本日のデータを取得しないよう処理）
        if (endDate.compareTo(currentDate) == 0 && tm.getCurrentSession() != EnumCurrentSession.SCREENING) {
            // 前の営業日を取得
            endDate = tm.getBusinessDay(-1);
        }
        // 終了日を加算する（指定終了日も取得範囲に含めるため）
        endDate.add(Calendar.DAY_OF_MONTH, 1);
        // 開始日と日付から対象日が存在する場合、「市場情報」を取得
        ArrayList<Calendar> calendarList = TimeManager.getInstance().getDailyClosingDateList(startDate, endDate);

        ArrayList<HashMap<E, V>> marketInformationList = new ArrayList<>();
        // One missing day starts a query over the whole interval, and that query refills every day
        // it returns. Days already cached are overwritten with fresh objects.
        for (Calendar targetDate : calendarList) {
            // Truncated so the lookup uses the same key form as the cache.
            targetDate = this.getDate(targetDate);
            // データが存在しなければ取得
            if (!this.marketInformationMap.containsKey(targetDate)) {

                // 市場情報を取得し、マップに格納
                ArrayList<ArrayList<V>> InformationList = this.selectMarketInformationByInterval(startDate, endDate);
                for (ArrayList<V> marketInformation : InformationList) {
                    this.setMarketInformationMap(marketInformation);
                }
            }

            // 指定された市場情報を追加する
            HashMap<E, V> map = this.marketInformationMap.get(targetDate);
            // Days without data are left out, so the list can be shorter than calendarList, and a
            // list index does not identify a date.
            if (map == null) {

                // データが取得出来なかった場合は追加しない
                continue;
            }
            marketInformationList.add(map);
        }

        return marketInformationList;
    }

    /**
     * 「市場情報」のリストを返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @param enumType 列挙型
     * @return 期間内の enum に対する市場情報のリスト
     */
    public ArrayList<V> getMarketInformationByInterval(Calendar startDate, Calendar endDate, final E enumType) {
        ArrayList<V> resultMarketInformation = new ArrayList<>();

        // Days lacking the requested type are dropped, so the result carries no date alignment.
        for (HashMap<E, V> marketInformation : this.getMarketInformationByInterval(startDate, endDate)) {
            V item = marketInformation.get(enumType);
            if (item == null) {
                continue;
            }
            resultMarketInformation.add(item);
        }

        return resultMarketInformation;
    }

    /**
     * 市場情報マップに市場情報をセットする
     * @param marketInformation 日付に対応する市場情報のリスト
     */
    protected abstract void setMarketInformationMap(final ArrayList<V> marketInformation);

    /**
     * 日付に対応する市場情報のマップを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付に対応する市場情報のマップを含むリスト
     */
    protected abstract ArrayList<ArrayList<V>> selectMarketInformationByInterval(Calendar startDate, Calendar endDate);

    /**
     * 日付に対応する市場情報のマップを DB から検索して返す
     * @param date 対象日
     * @return 日付に対応する市場情報のマップのリスト
     */
    protected abstract ArrayList<V> selectMarketInformation(Calendar date);
}
