/*
 * Holds back new orders in stocks whose yearly historical volatility, computed from daily data
 * over length days, is at or above limit percent. Orders with a trade id, cancel orders and stocks
 * with no volatility value all pass.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import jp.calsatia.superkaburobo.sdk.trade.AnalysisManager;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolatilityRate;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 *
 * ボラティリティ閾値フィルタ
 *
 * 過去期間のヒストリカルボラティリティと閾値による発注抑制を実行します。
 *
 *
 */
public class VolatilityFilter extends AbstractOrderFilter {

    /**
     * ボラティリティ制限
     */
    private double limit = 40;

    /**
     * 計算に用いる過去期間（日）
     */
    private int length = 20;

    /**
     * {@inheritDoc}
     * <p>
     * 過去期間のヒストリカルボラティリティが制限内に収まっているかによって発注を抑制します。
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

        VolatilityRate volatilityRate = AnalysisManager.getInstance().getVolatilityRate(EnumAnalysisSpan.DAILY, length);
        Stock stock = order.getStock();

        Double hv = volatilityRate.getIndexYearly(stock);

        // hvがnullの場合は抑制しない
        if (hv != null) {
        	// The yearly value is scaled by 100 to compare in percent: 0.4 becomes 40, which meets
        	// the default limit of 40 and is held back.
        	double hvValue = hv * 100;
        	if (hvValue >= limit) {
        		return false;
        	} else {
        		return true;
        	}
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParam(final String[] args) {
        // The first argument sets limit and the second sets length; missing arguments keep the
        // defaults of 40 and 20.
        int pn = 0;
        if (args.length > pn) {
            this.limit = Double.parseDouble(args[pn]);
        }
        pn = 1;
        if (args.length > pn) {
            this.length = Integer.parseInt(args[pn]);
        }
    }
}
