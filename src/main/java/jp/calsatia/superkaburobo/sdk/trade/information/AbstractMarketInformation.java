package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.dao.IDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 * 市場情報のリストを取得する抽象クラス<br/>
 * [セッション単位または1日単位または1步単位での市場情報]
 */
public abstract class AbstractMarketInformation<V> extends AbstractInformation {

    /** 「日付」に対する「市場情報」のマップ（セッション単位・1日単位・1步単位での取得） */
    protected HashMap<Calendar, V> marketInformationMap = null;

    /**
     * インスタンスを返す
     * @param dao データベースアクセスオブジェクト
     */
    public AbstractMarketInformation(IDao<?> dao) {
        super(dao);
        // Holds one value per date, filled lazily and never evicted here.
        this.marketInformationMap = new HashMap<>();
    }

    /**
     * 「市場情報」を返す<br/>
     * ・戻り値<br/>
     * SESSION：セッション終了時点の「市場情報」<br/>
     * DAILY：daily 終了時点の「市場情報」<br/>
     * ※本メソッドはシミュレーション時に未来の投資行動が発生しないための市場情報取得を保証するものとする
     * @return 「日付」に対する「市場情報」（セッション単位・1日単位・1步単位での取得）
     */
    public V getMarketInformation() {

        // Unlike the collection variant, today's date is not swapped for the previous business day
        // here.
        return getMarketInformationByDate(TimeManager.getInstance().getCurrentDate());
    }

    /**
     * 「市場情報」を返す<br/>
     * ・戻り値<br/>
     * SESSION：セッション終了時点の「市場情報」<br/>
     * DAILY：daily 終了時点の「市場情報」<br/>
     * ※本メソッドはシミュレーション時に未来の投資行動が発生しないための市場情報取得を保証するものとする
     * @param date 日付
     * @return 「日付」に対する「市場情報」（セッション単位・1日単位・1步単位での取得）
     */
    public V getMarketInformationByDate(Calendar date) {

        // Truncated so calls at different times of the same day share one cache entry.
        date = this.getDate(date);

        // データが存在しなければ取得
        if (!this.marketInformationMap.containsKey(date)) {
            // If the subclass stores nothing for this date, the get below returns null and the
            // query runs again on the next call.
            this.setMarketInformationMap(this.selectMarketInformation(date));
        }

        // 指定された市場情報を返す
        return this.marketInformationMap.get(date);
    }

    /**
     * 「市場情報」のリストを返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 期間内の市場情報のリスト
     */
    public ArrayList<V> getMarketInformationByInterval(Calendar startDate, Calendar endDate) {

        // The dates are truncated before the closing-date list is requested. endDate is not moved
        // forward here, unlike the collection variant.
        startDate = this.getDate(startDate);
        endDate = this.getDate(endDate);
        // 開始日と日付から対象日が存在する場合、「市場情報」を取得
        ArrayList<Calendar> calendarList = TimeManager.getInstance().getDailyClosingDateList(startDate, endDate);

        ArrayList<V> marketInformationList = new ArrayList<>();
        // Lookups use each date exactly as getDailyClosingDateList returns it, without truncation.
        for (Calendar targetDate : calendarList) {

            // データが存在しなければ取得
            if (!this.marketInformationMap.containsKey(targetDate)) {

                // 市場情報を取得し、マップに格納
                ArrayList<V> InformationList = this.selectMarketInformationByInterval(startDate, endDate);
                for (V marketInformation : InformationList) {
                    this.setMarketInformationMap(marketInformation);
                }
            }

            // 指定された市場情報を追加する
            marketInformationList.add(this.marketInformationMap.get(targetDate));
        }

        // Holds one entry per closing date, and an entry is null where no data was stored for it.
        return marketInformationList;
    }

    /**
     * 市場情報マップに市場情報をセットする
     * @param marketInformation 日付に対応する市場情報
     */
    protected abstract void setMarketInformationMap(final V marketInformation);

    /**
     * 日付に対応する市場情報マップを DB から検索して返す
     * @param startDate 開始日
     * @param endDate 終了日
     * @return 日付に対応する市場情報マップを含むリスト
     */
    protected abstract ArrayList<V> selectMarketInformationByInterval(Calendar startDate, Calendar endDate);

    /**
     * 日付に対応する市場情報マップを DB から検索して返す
     * @param date 対象日
     * @return 日付に対応する市場情報
     */
    protected abstract V selectMarketInformation(Calendar date);
}
