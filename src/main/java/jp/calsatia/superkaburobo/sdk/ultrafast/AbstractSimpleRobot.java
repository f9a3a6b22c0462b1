/*
 * Adapts a simple order callback to the platform's robot interface. In the late session it resets
 * the simple data layer, collects SimpleOrder objects from the subclass and drops repeat orders
 * for the same stock. It then places real orders through the trade agent: orders that open or add
 * to a position go first, and orders whose sign is opposite to the held quantity then go out as
 * closing orders against matching portfolio lots.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public abstract class AbstractSimpleRobot extends AbstractRobot {

	@Override
	public void screening(TradeAgent tradeAgent) {
	}

	public abstract void order(ArrayList<SimpleOrder> orderList);

	@Override
	public void order(TradeAgent tradeAgent) {
		// Only the late session triggers trading; in any other session the method returns without
		// ordering.
		if (tradeAgent.getTimeManager().getCurrentSession() == EnumCurrentSession.LATE_SESSION) {
			SimpleDataManager.setFastMode(false);
			SimpleDataManager.init();

			// 注文
			ArrayList<SimpleOrder> orderList = new ArrayList<SimpleOrder>();
			order(orderList);

			// 同一銘柄に対して２つ以上の注文は許可しない
			{
				ArrayList<SimpleStock> orderedStock = new ArrayList<SimpleStock>();
				int i = 0;
				while (i < orderList.size()) {
					SimpleOrder o = orderList.get(i);
					// Relies on SimpleStock equality, so the first order for a stock wins; a later
					// one is removed in place and i stays put so the element shifted into slot i
					// is checked next.
					if (orderedStock.contains(o.getStock())) {
						orderList.remove(i);
					} else {
						orderedStock.add(o.getStock());
						i++;
					}
				}
			}

			OrderManager om = tradeAgent.getOrderManager();
			PortfolioManager pm = tradeAgent.getPortfolioManager();
			InformationManager im = tradeAgent.getInformationManager();

			// 実取引
			// 新規注文を先に処理する
			ArrayList<Portfolio> portfolio = pm.getPortfolio();
			ArrayList<SimplePortfolio> spList = SimpleDataManager.getPortfolio();
			// Maps each held stock to its net signed quantity, positive for long and negative for
			// short.
			HashMap<SimpleStock, Integer> map = new HashMap<SimpleStock, Integer>();
			for (SimplePortfolio sp : spList) {
				map.put(sp.getStock(), sp.getQty());
			}
			for (SimpleOrder o : orderList) {
				Integer qty = map.get(o.getStock());
				// An order counts as new when nothing is held or its sign matches the holding,
				// e.g. holding -200 and ordering -100 adds to the short; a zero quantity falls
				// through to the skip branch.
				if (qty == null || (Integer.signum(qty) == Integer.signum(o.getQty()))) {
					// 新規注文
					if (o.getQty() > 0) {
						// 買い建て
						om.orderActualClosingMarket((Stock)o.getStock(), o.getQty());
					} else if (o.getQty() < 0) {
						// 売り建て
						Integer price = im.getStockSession((Stock)o.getStock()).getClosingPrice();
						// Short sales go out as a credit limit order one price step above the
						// closing price.
						om.orderCreditNowLimit((Stock)o.getStock(), price + 1, o.getQty());
					} else {
						continue;
					}
				} else {
					continue;
				}
			}

			// 決済注文を後で処理する
			for (SimpleOrder o : orderList) {
				Integer qty = map.get(o.getStock());
				// Only sign-opposite orders reach here, so each order is handled by at most one of
				// the two loops.
				if (qty != null && (Integer.signum(qty) != Integer.signum(o.getQty()))) {
					// 決済注文
					if (o.getQty() > 0) {
						// 売り建ての決済
						int orderedQty = 0;
						for (Portfolio p : portfolio) {
							// Buying back a short walks short lots (execQty <= 0) in portfolio
							// order; a lot larger than what is still owed gets a partial close and
							// ends the walk, otherwise it is closed whole and counted, e.g. order
							// 300 against lots -200 and -500 closes all 200, then 100 of the
							// second.
							if (p.getStock().equals(o.getStock()) && p.getExecQty() <= 0) {
								if (Math.abs(p.getExecQty()) > (o.getQty() - orderedQty)) {
									p.orderReverseClosingMarket(o.getQty() - orderedQty);
									break;
								} else {
									p.orderReverseClosingMarketAll();
									orderedQty += Math.abs(p.getExecQty());
								}
							} else {
								continue;
							}
						}
					} else if (o.getQty() < 0) {
						// 買い建ての決済
						int orderedQty = 0;
						for (Portfolio p : portfolio) {
							// Mirror case for selling a long: long lots are closed the same way
							// and the remaining amount is passed as a negative quantity.
							if (p.getStock().equals(o.getStock()) && p.getExecQty() >= 0) {
								if (Math.abs(p.getExecQty()) > (Math.abs(o.getQty()) - orderedQty)) {
									p.orderReverseClosingMarket(-1 * (Math.abs(o.getQty()) - orderedQty));
									break;
								} else {
									p.orderReverseClosingMarketAll();
									orderedQty += Math.abs(p.getExecQty());
								}
							} else {
								continue;
							}
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
		}
	}

}
