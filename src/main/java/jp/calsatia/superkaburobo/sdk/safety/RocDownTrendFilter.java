/*
 * Holds back new orders in stocks whose close has fallen too far over a past window. It compares
 * the latest daily close with the close pastDay business days back, and rejects the order when the
 * percentage change is below limit. Orders with a trade id and cancel orders always pass, while
 * missing price data for either day rejects the order.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 *
 * RateOfClose下落トレンド時の逆張り抑制フィルタ
 *
 * 過去期間の終値から現在の終値までの変化率が、指定制限を下回っていた場合に、新規注文を抑制します。
 *
 *
 */
public class RocDownTrendFilter extends AbstractOrderFilter {

    /**
     * 下落率制限
     */
    private double limit = -20;

    /**
     * 比較対象とする過去期間（日）
     */
    private int pastDay = 75;

    /**
     * {@inheritDoc}
     * <p>
     * 過去期間の終値と最新の終値の変化率が制限を下回っている場合に抑制します。
     * </p>
     */
    @Override
    public boolean isUnderKaburoboRule(final Order order) {

        // 新規注文以外（キャンセルや決済注文）は抑制しない
        if (order.getTradeId() != null) {
            return true;
        }

        if (order.getTradeType() == EnumTradeType.CANCEL) {
            return true;
        }

        InformationManager im = InformationManager.getInstance();
        TimeManager tm = TimeManager.getInstance();

        Stock stock = order.getStock();
        Calendar date = tm.getBusinessDay(-pastDay);

        StockData lastStockDaily = im.getStockDaily(stock);

        StockData pastStockDaily = im.getStockDailyByDate(date, stock);

        if (lastStockDaily == null) {
            return false;
        }
        if (pastStockDaily == null) {
            return false;
        }

        // For example, 800 against 1000 gives (0.8 - 1) * 100 = -20, which is not below the
        // default of -20 and passes, while 790 gives -21 and is held back.
        double roc = ((double) lastStockDaily.getClosingPrice() / pastStockDaily.getClosingPrice() - 1) * 100;

        if (roc < limit) {
            return false;                // 抑制
        } else {
            return true;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParam(final String[] args) {
        // The first argument sets limit in percent and the second sets pastDay; missing arguments
        // keep the defaults of -20 and 75.
        int pn = 0;
        if (args.length > pn) {
            this.limit = Double.parseDouble(args[pn]);
        }
        pn = 1;
        if (args.length > pn) {
            this.pastDay = Integer.parseInt(args[pn]);
        }
    }
}
