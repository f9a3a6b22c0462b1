/*
 * Rejects a new order when its value plus existing exposure in the same stock category would
 * exceed limit percent of total assets. The sum starts with the order itself and then adds held
 * positions, pending new orders awaiting execution and queued orders without a trade ID, all
 * restricted to that category. The check rejects as soon as the running total passes the cap.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class CategoryWeightFilter extends AbstractOrderFilter {

	private double limit = 30; // %

	@Override
	public boolean isUnderKaburoboRule(Order order) {
		if(order.getTradeId() != null) return true;// 建株の決済注文はOK
		if(order.getTradeType() == EnumTradeType.CANCEL) return true; // キャンセル注文はOK
		AssetManager am = AssetManager.getInstance();
		OrderManager om = OrderManager.getInstance();
		PortfolioManager pm = PortfolioManager.getInstance();
		Stock s = order.getStock();
		Category category = s.getCategory();

		// With total assets of 1,000,000 and the default 30, the cap is 300,000; a sum of exactly
		// 300,000 still passes because every check uses strictly greater.
		double limitValue = am.getTotalAssetValue() * limit / 100;
		double sumValue = om.checkOrderValue(order.getStock(), order.getOrderPrice(), order.getOrderQty(),
				order.getTradeTerms());
		if (sumValue > limitValue) {
			return false;
		}
		for (Portfolio p : pm.getPortfolio()) {
			if (!p.getStock().getCategory().equals(category)) {
				continue;
			}
			sumValue += p.getStockValue();
			if (sumValue > limitValue) {
				return false;
			}
		}
		for (NotExecutedOrder ordered : om.getNotExecutedOrderList()) {
			if(!ordered.isNewTrade()) continue;
			if (!ordered.getStock().getCategory().equals(category)) {
				continue;
			}
			sumValue += om.checkOrderValue(ordered.getStock(), ordered.getOrderPrice(), ordered.getOrderQty(),
					ordered.getTradeTerms());
			if (sumValue > limitValue) {
				return false;
			}
		}
		for (Order o : om.getOrderList()) {
			if (o.getTradeId() != null) continue;
			if (!o.getStock().getCategory().equals(category)) {
				continue;
			}
			sumValue += om.checkOrderValue(o.getStock(), o.getOrderPrice(), o.getOrderQty(),
					o.getTradeTerms());
			if (sumValue > limitValue) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setParam(String[] args) {
		// Only the first argument is read, as a whole-number percent. Integer.parseInt throws on a
		// value such as "25.5", and an empty array keeps the default.
		int pn = 0;
		if(args.length > pn){
			limit = Integer.parseInt(args[pn]);
		}
	}


}
