/*
 * Caches, per date, the list of per-stock price records and answers lookups for one date, one
 * stock, or a range, fetching missing dates from the database through subclass hooks. The span
 * fixed at construction picks which TimeManager closing date or closing-date list is used:
 * session, daily, weekly or monthly. Stock filtering relies on getStockCode. Storing relies on
 * setStockInformationMap, whose boolean result decides whether a single-date read falls back to an
 * empty list.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.dao.IDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 * 株価情報のリストを取得する抽象クラス<br/>
 * [スクリーニング時点までの最新株価情報および、指定期間内の特定銘柄の株価情報一覧]
 */
public abstract class AbstractStockInformation<V> extends AbstractInformation {

    /** 「日付」に対する「銘柄の株価情報」のリストマップ（セッション単位・1日単位・1步単位での取得） */
    protected HashMap<Calendar, ArrayList<V>> stockInformationMap = null;

    /** 取得期間(SESSION, DAILY, WEEKLY, MONTHLY) */
    private EnumAnalysisSpan span = null;

    /**
     * インスタンスを返す
     * @param dao データベースアクセスオブジェクト
     * @param span 取得期間
     */
    public AbstractStockInformation(IDao<?> dao, EnumAnalysisSpan span) {
        super(dao);
        this.span = span;
        this.stockInformationMap = new HashMap<>();
    }

    /**
     * 取得期間(SESSION, DAILY, WEEKLY, MONTHLY)を返す
     * @return span
     */
    protected EnumAnalysisSpan getSpan() {

        return this.span;
    }

    protected abstract Integer getStockCode(V stockInformation);

    /**
     * 指定された日付の各銘柄株価情報のリストを返す
     * @param date 日付
     * @return 指定された日付の各銘柄株価情報のリスト
     */
    public ArrayList<V> getStockInformation(Calendar date) {

        return this.getStockInformationByDate(date);
    }

    /**
     * 指定された期間の指定された銘柄の株価情報を返す
     * @param stockCode 銘柄コード
     * @return 指定された期間の指定された銘柄の株価情報を返す
     */
    public V getStockInformation(Integer stockCode) {

        V result = null;
        // Each span maps to the matching closing date for the current time; for a value no case
        // handles, result stays null.
        switch (this.getSpan()) {
        case SESSION:
            result = this.getStockInformationByDate(TimeManager.getInstance().getSessionClosingDate(), stockCode);
            break;

        case DAILY:
            result = this.getStockInformationByDate(TimeManager.getInstance().getDailyClosingDate(), stockCode);
            break;

        case WEEKLY:
            result = this.getStockInformationByDate(TimeManager.getInstance().getWeeklyClosingDate(), stockCode);
            break;

        case MONTHLY:
            result = this.getStockInformationByDate(TimeManager.getInstance().getMonthlyClosingDate(), stockCode);
            break;

        default:
            break;
        }

        return result;
    }

    /**
     * 指定された日付の株価情報リストを返す
     * @param date 日付
     * @return 指定された日付の各銘柄株価情報のリスト
     */
    public ArrayList<V> getStockInformationByDate(Calendar date) {

        // データが存在しなければ取得
        if (!this.stockInformationMap.containsKey(date)) {
            // When storing fails, an empty list is returned and nothing is cached, so a later call
            // for the same date queries the database again.
            if (!this.setStockInformationMap(this.selectStockInformation(date))) {
                return new ArrayList<V>();
            }
        }

        // On success this reads the map with the same Calendar, so it returns the data only if
        // setStockInformationMap stored it under a key equal to date; otherwise it returns null.
        return this.stockInformationMap.get(date);
    }

    /**
     * 指定された日付の指定された銘柄の各銘柄株価情報を返す
     * @param date 日付
     * @param stockCode 銘柄コード
     * @return 指定された日付の指定された銘柄の各銘柄株価情報
     */
    public V getStockInformationByDate(Calendar date, final Integer stockCode) {

        V resultStockInformation = null;
        for (V stockInformation : this.getStockInformationByDate(date)) {
            // Codes are compared as int values because == on two Integer objects compares
            // references. The first record with the code wins, and null is returned if none
            // matches.
            if (this.getStockCode(stockInformation).intValue() == stockCode.intValue()) {
                resultStockInformation = stockInformation;
                break;
            }
        }

        return resultStockInformation;
    }

    /**
     * 指定された期間の各銘柄株価情報のリストの配列を複数セッション分、返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 指定された期間の各銘柄株価情報のリストの配列を複数セッション分、返す
     */
    public ArrayList<ArrayList<V>> getStockInformationByInterval(Calendar startDate, Calendar endDate) {
        ArrayList<Calendar> calendarList = null;
        // Unlike the ranking and collection interval paths, the bounds are not truncated here; the
        // span picks which TimeManager closing-date list is walked.
        switch (this.getSpan()) {
        case SESSION:
            calendarList = TimeManager.getInstance().getSessionClosingDateList(startDate, endDate);
            break;

        case DAILY:
            calendarList = TimeManager.getInstance().getDailyClosingDateList(startDate, endDate);
            break;

        case WEEKLY:
            calendarList = TimeManager.getInstance().getWeeklyClosingDateList(startDate, endDate);
            break;

        case MONTHLY:
            calendarList = TimeManager.getInstance().getMonthlyClosingDateList(startDate, endDate);
            break;

        default:
            break;
        }

        ArrayList<ArrayList<V>> stockInformationList = new ArrayList<>();
        // calendarList is null only when no case matched, and an empty list is then returned.
        if (null != calendarList) {
            for (Calendar targetDate : calendarList) {

                // データが存在しなければ取得
                if (!this.stockInformationMap.containsKey(targetDate)) {

                    // The whole range is queried, so every date the query returns is stored and
                    // later iterations hit the cache; the setStockInformationMap result is ignored
                    // here.
                    ArrayList<ArrayList<V>> InformationList = this.selectStockInformationByInterval(startDate, endDate);
                    // 株価情報を取得し、マップに格納
                    for (ArrayList<V> stockInformation : InformationList) {
                        this.setStockInformationMap(stockInformation);
                    }
                }

                // 指定された株価情報を追加する
                ArrayList<V> list = this.stockInformationMap.get(targetDate);
                // Dates with no stored list are skipped, so the outer list can be shorter than the
                // closing-date list.
                if (list == null) {

                    // データが取得出来なかった場合は追加しない
                    continue;
                }
                stockInformationList.add(list);
            }
        }

        return stockInformationList;
    }

    /**
     * 指定された期間の指定された銘柄の各銘柄株価情報の配列を複数セッション分、返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @param stockCode 銘柄コード
     * @return 指定された期間の各銘柄株価情報の配列を複数セッション分、返す
     */
    public ArrayList<V> getStockInformationByInterval(Calendar startDate, Calendar endDate, final Integer stockCode) {

        ArrayList<V> resultStockInformation = new ArrayList<>();
        for (ArrayList<V> stockInformation : this.getStockInformationByInterval(startDate, endDate)) {
            for (V stock : stockInformation) {
                // At most one record per date is kept for the stock, and dates lacking it add
                // nothing; for example, three dates with the stock missing on the second yield a
                // list of two.
                if (this.getStockCode(stock).intValue() == stockCode.intValue()) {
                    resultStockInformation.add(stock);
                    break;
                }
            }
        }
        return resultStockInformation;
    }

    /**
     * 株価情報マップに株価情報をセットする
     * @param stockInformation 日付に対応する株価情報のリスト
     * @return true：セット正常終了、false：セットエラー
     */
    protected abstract boolean setStockInformationMap(final ArrayList<V> stockInformation);

    /**
     * 日付に対応する株価情報マップを DB から検索して返す
     * @param date 対象日
     * @return 日付に対応する株価情報マップ
     */
    protected abstract ArrayList<V> selectStockInformation(Calendar date);

    /**
     * 期間内の日付に対応する株価情報マップのリストを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付に対応する株価情報マップのリスト
     */
    protected abstract ArrayList<ArrayList<V>> selectStockInformationByInterval(Calendar startDate, Calendar endDate);
}
