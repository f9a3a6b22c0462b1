package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every member forwards to TimeManager and re-declares it here so it is public on this type.
 */
public class KaburoboTimeManager extends TimeManager {
    /**
     * コンストラクタ。
     *
     * @param customerId               お客様ID
     * @param startDate                開始日
     * @param currentDate              現在日
     * @param orderDate                約定日
     * @param stockmarketDbConnection  証券情報用DBコネクション
     * @param customersDbConnection    お客様情報用DBコネクション
     */
    protected KaburoboTimeManager(Integer customerId, Calendar startDate, Calendar currentDate, Calendar orderDate,
                                  Connection stockmarketDbConnection, Connection customersDbConnection) {
        // Both connections and all three dates are handed to TimeManager unchanged.
        super(customerId, startDate, currentDate, orderDate, stockmarketDbConnection, customersDbConnection);
    }

    /**
     * 本日のカブロボ日付を返します。
     *
     * @return カブロボ日付
     */
    @Override
    public KaburoboCalendar getCurrentKaburoboDate() {
        return super.getCurrentKaburoboDate();
    }

    /**
     * 本日のカブロボ日付を補正せずに返します。
     *
     * @return カブロボ日付
     */
    @Override
    public KaburoboCalendar getNativeCurrentKaburoboDate() {
        return super.getNativeCurrentKaburoboDate();
    }

    /**
     * 本日からn営業日後のカブロボ日付を返します。
     *
     * @param n 営業日数
     * @return カブロボ日付
     */
    @Override
    public KaburoboCalendar getBusinessDayKaburobo(Integer n) {
        return super.getBusinessDayKaburobo(n);
    }

    /**
     * 指定したカブロボ日付からn営業日後のカブロボ日付を返します。
     *
     * @param cal カブロボ日付
     * @param n   営業日数
     * @return カブロボ日付
     */
    public KaburoboCalendar getBusinessDayKaburobo(KaburoboCalendar cal, Integer n) {
        // This forwards to the inherited getBusinessDay with an explicit start date instead of
        // today. n is an Integer and is passed as is.
        return super.getBusinessDay(cal, n);
    }

    /**
     * 指定区分の締め日のリストを生成して返します。
     *
     * @param analysisSpan 区分
     * @param dateFrom     起点となるカブロボ日付
     * @param offset       取得開始位置
     * @param limit        取得件数
     * @return カブロボ日付のリスト
     */
    @Override
    public ArrayList<KaburoboCalendar> getClosingDateList(EnumAnalysisSpan analysisSpan, KaburoboCalendar dateFrom,
                                                          int offset, int limit) {
        // Paging uses offset and limit as given. The list comes straight from TimeManager.
        return super.getClosingDateList(analysisSpan, dateFrom, offset, limit);
    }

    /**
     * 指定年数前の日付を返します。
     *
     * @param n 年数
     * @return 計算結果
     */
    @Override
    public Calendar getPastYearDate(int n) {
        return super.getPastYearDate(n);
    }

    /**
     * 指定年数前の日付をカブロボ日付で返します。
     *
     * @param n 年数
     * @return 計算結果
     */
    @Override
    public KaburoboCalendar getPastYearDateKaburobo(int n) {
        return super.getPastYearDateKaburobo(n);
    }
}
