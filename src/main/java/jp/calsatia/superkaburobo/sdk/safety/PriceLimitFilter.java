/*
 * Decides whether an order may pass by checking whether its stock has reached a daily price limit:
 * false holds the order back and true lets it through. In the early session it compares the last
 * two daily closes; in other sessions it compares the session close with the previous business
 * day's close, using the width returned by checkLimitRange. When term is positive, it then scans
 * recent daily bars for a day whose open, high, low and close are all equal. A failed data fetch,
 * or any exception, lets the order through.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 *
 * 値幅制限検知フィルタ
 *
 * 前日・前々日の終値や期間内の値動きから値幅制限への到達を検知し、発注を抑制します。
 *
 *
 */
public class PriceLimitFilter extends AbstractOrderFilter {

    /**
     * 値幅制限を発注抑制対応とする期間
     */
    private int term = 0;

    /**
     * Positive-quantity ACTUAL orders are held back after a fall to the lower limit, and
     * negative-quantity CREDIT orders after a rise to the upper limit; other orders are checked
     * only by the extended scan.
     */
    @Override
    public boolean isUnderKaburoboRule(final Order order) {
        try {
            TimeManager tm = TimeManager.getInstance();
            InformationManager im = InformationManager.getInstance();
            // 基本ロジック：前日終値が一昨日終値から値幅制限を越えて動いていたら抑制
            if (tm.getCurrentSession() == EnumCurrentSession.EARLY_SESSION) {
                // The code reads index 0 as the previous day's close and index 1 as the day
                // before, so it relies on the list being ordered newest first; a list shorter than
                // two entries falls into the catch and passes.
                Calendar startDate = tm.getBusinessDay(-2);
                Calendar endDate = tm.getCurrentDate();
                // 2取引日前から当日まで
                ArrayList<StockData> stockDataList = im.
                       getStockDailyByInterval(startDate, endDate, order.getStock());
                if (stockDataList == null) {                    // 取得失敗時は抑制しない
                    return true;
                }
                int yclosingPrice = 0;
                int yyclosingPrice = 0;
                try {
                    yclosingPrice = stockDataList.get(0).getClosingPrice();
                    yyclosingPrice = stockDataList.get(1).getClosingPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                // The width comes from the older close. For example, if yyclosingPrice is 1000 and
                // the width were 150, a previous close of 850 or less blocks a positive-quantity
                // ACTUAL order, and 1150 or more blocks a negative-quantity CREDIT order.
                int range = InformationManager.getInstance().checkLimitRange(yyclosingPrice);
                if (yclosingPrice <= yyclosingPrice - range && order.getOrderQty() > 0 && order.getTradeType() == EnumTradeType.ACTUAL) {
                    System.out.println(endDate.getTime() + "昨日と一昨日の比較、ストップ安：" + order.getStock() + "を抑制");
                    return false;   // 抑制
                } else if (yclosingPrice >= yyclosingPrice + range && order.getOrderQty() < 0 && order.getTradeType() == EnumTradeType.CREDIT) {
                    System.out.println(endDate.getTime() + "昨日と一昨日の比較、ストップ高：" + order.getStock() + "を抑制");
                    return false;   // 抑制
                }
            } else {
                // 前場以外：セッションデータの終値で値幅制限を判定
                StockData sd = im.getStockSession(order.getStock());
                if (sd == null) {
                    return true;
                }
                // closingSessionPrice is the session close and closingPrice is the previous
                // business day's close.
                int closingSessionPrice = sd.getClosingPrice();
                // The lookup uses the previous business day at 23:59; a null record throws
                // NullPointerException, which the outer catch turns into a pass.
                KaburoboCalendar prevDate = new KaburoboCalendar(tm.getBusinessDay(-1));
                prevDate.setHM(23, 59);
                int closingPrice = im.getStockDailyByDate(prevDate.getCalendar(), order.getStock()).getClosingPrice();
                int range = InformationManager.getInstance().checkLimitRange(closingPrice);
                if (closingSessionPrice <= closingPrice - range && order.getOrderQty() > 0 && order.getTradeType() == EnumTradeType.ACTUAL) {
                    System.out.println(tm.getCurrentDate().getTime() + "前場と昨日の比較、ストップ安：" + order.getStock() + "を抑制");
                    return false;   // 抑制
                } else if (closingSessionPrice >= closingPrice + range && order.getOrderQty() < 0 && order.getTradeType() == EnumTradeType.CREDIT) {
                    System.out.println(tm.getCurrentDate().getTime() + "前場と昨日の比較、ストップ高：" + order.getStock() + "を抑制");
                    return false;   // 抑制
                }
            }
            // A term of zero (the default) or less skips the extended scan, so only the basic
            // check applies.
            if (term <= 0) {
                return true;
            }
            // 拡張ロジック：期間内に始値・高値・安値・終値が同値の日があれば抑制
            Calendar startDate = tm.getBusinessDay(-term - 2);
            Calendar endDate = tm.getCurrentDate();
            // term+2取引日前から当日まで
            ArrayList<StockData> stockDataList = im.
                   getStockDailyByInterval(startDate, endDate, order.getStock());
            if (stockDataList == null) {                    // 取得失敗時は抑制しない
                return true;
            }
            for (int i = 0; i < stockDataList.size(); i++) {
                // i+1 番目を前日のデータとして比較する
                int openingPrice = stockDataList.get(i).getOpeningPrice();
                int highPrice = stockDataList.get(i).getHighPrice();
                int lowPrice = stockDataList.get(i).getLowPrice();
                int closingPrice = stockDataList.get(i).getClosingPrice();
                // A bar with all four prices equal is treated as a limit day, and its close is
                // compared with element i+1, which is the day before under newest-first order.
                if (openingPrice == highPrice && highPrice == lowPrice && lowPrice == closingPrice) {  // ストップ高or安検知
                    if (i == stockDataList.size() - 1) {
                        break;      // 最後の要素は比較対象がないので抑制しない
                    }
                    int yclosingPrice = stockDataList.get(i + 1).getClosingPrice();
                    // A lower close holds back positive-quantity ACTUAL orders; an unmatched order
                    // continues to older days, while a close at or above the day before ends the
                    // scan.
                    if (closingPrice < yclosingPrice) {
                        if (order.getOrderQty() > 0 && order.getTradeType() == EnumTradeType.ACTUAL) {
                            System.out.println(endDate.getTime() + "期間内ストップ安：" + order.getStock() + "を抑制");
                            return false;   // 抑制
                        }
                    } else if (closingPrice >= yclosingPrice) {
                        break;             // ストップ高は抑制しない
                    } else {
                        if (order.getOrderQty() < 0 && order.getTradeType() == EnumTradeType.CREDIT) {
                            System.out.println(endDate.getTime() + "期間内ストップ安：" + order.getStock() + "を抑制");
                           return false;   // 抑制
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // Both catches fall through to return true, so an error never holds an order back.
            System.out.println("PriceLimitFilterでデータがnullのものがありました");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParam(String[] args) {
        // Only the first argument is read, as the number of business days for the extended scan.
        if (args[0] != null) {
            this.term = Integer.parseInt(args[0]);
        }
    }
}
