/*
 * Simulates one trading step without the platform, checking SimpleOrder lists against the
 * simulated cash and holdings in SimpleDataManager and writing back a new portfolio and asset
 * record. Holdings that are disabled or down more than 20 percent are closed automatically. Other
 * orders are sorted into new positions, additions to a held position and reductions. Cash,
 * commission and running trade statistics in SimplePerformanceAgent are updated along the way, and
 * with detail on, each closing trade is also logged to a static history list shared by all
 * callers.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;

public class FastExecutor {
	/**
	 * Percent of traded value, so 0.1 means 0.1 percent.
	 */
	private static double commission = 0.1;
	private static boolean detail = false;
	private static ArrayList<PortfolioHistoryImpl> phList = new ArrayList<PortfolioHistoryImpl>();

	public static void setDetail(boolean detail) {
		FastExecutor.detail = detail;
		// Switching detail on or off also empties the history gathered so far.
		phList.clear();
	}

	/**
	 * Returns the static list itself, so callers see later additions and clears.
	 */
	public static ArrayList<PortfolioHistoryImpl> getPhList() {
		return phList;
	}

	/**
	 * @param commission 売買代金に対する手数料（％）
	 */
	public static void setCommission(double commission) {
		FastExecutor.commission = commission;
	}

	/**
	 * Only the first order per stock is kept, as in AbstractSimpleRobot.order.
	 */
	@Deprecated
	public static void exec(ArrayList<SimpleOrder> orderList) {
		// Same first-order-wins removal as the robot's order method; the caller's list is
		// modified.
		ArrayList<SimpleStock> orderedStock = new ArrayList<SimpleStock>();
		int i = 0;
		while (i < orderList.size()) {
			SimpleOrder o = orderList.get(i);
			if (orderedStock.contains(o.getStock())) {
				orderList.remove(i);
			} else {
				orderedStock.add(o.getStock());
				i++;
			}
		}

		ArrayList<SimplePortfolio> portfolio = SimpleDataManager.getPortfolio();
		ArrayList<SimplePortfolio> nextPortfolio = new ArrayList<SimplePortfolio>();
		AssetHistory asset = SimpleDataManager.getAsset();
		ArrayList<SimpleOrder> newOrderList = new ArrayList<SimpleOrder>();
		ArrayList<SimpleOrder> addOrderList = new ArrayList<SimpleOrder>();
		ArrayList<SimpleOrder> returnOrderList = new ArrayList<SimpleOrder>();
		// Buying power is fixed at the start of the step; neworderCash adds up the value of
		// accepted opening orders against it.
		long tradableMoney = asset.getTradableMoney();
		long neworderCash = 0;
		double commissionCash = 0;

		// 廃銘柄と大幅損失銘柄を処理
		for (SimplePortfolio p : portfolio) {
			// Forces a full close of disabled stocks and of positions with profit rate below -20;
			// because return orders are searched first later, these win over any user order for
			// the same stock.
			if (p.getStock().getDisableDate() != null ||
					p.getProfitRate() < -20) {
				returnOrderList.add(new SimpleOrder(p.getStock(), p.getQty() * -1));
			}
		}

		for (SimpleOrder order : orderList) {
			// 廃銘柄は購入不可処理
			Calendar disableDate = order.getStock().getDisableDate();
			if (disableDate != null) {
				continue;
			}

			// 出来高のない銘柄は購入しない
			SimpleData stockData = SimpleDataManager.getStockData(order.getStock());
			if (stockData.getVolume() == 0) {
				continue;
			}

			boolean next = false;
			for (SimplePortfolio p : portfolio) {
				if (p.getStock().equals(order.getStock())) {
					// 同方向ならポジション追加
					if (Integer.signum(p.getQty()) == Integer.signum(order.getQty())) {
						// Quantity is truncated toward zero to whole trading units, e.g. 1250 with
						// unit 100 gives 1200, and -50 gives 0.
						int qty = (order.getQty() / stockData.getUnit()) * stockData.getUnit();
						// 余力チェック
						if (p.getProfitRate() >= -20 && tradableMoney >= neworderCash + ((long) Math.abs(qty) * stockData.getPrice())) {
							neworderCash += (long) Math.abs(qty) * stockData.getPrice();
							commissionCash += (long) Math.abs(qty) * stockData.getPrice() * commission / 100;
							addOrderList.add(order);
							SimplePerformanceAgent.setTotalNewTradeCount(SimplePerformanceAgent.getTotalNewTradeCount() + 1);
							SimplePerformanceAgent.setTotalExecValue(SimplePerformanceAgent.getTotalExecValue() + ((long) Math.abs(qty) * stockData.getPrice()));
						}
					} else {
						// The profit check stops a second return order for a stock that the
						// forced-close loop already queued.
						if (p.getProfitRate() >= -20) {
							// ポジション減額
							returnOrderList.add(order);
						}
					}
					next = true;
					break;
				}
			}
			if (next) {
				continue;
			}

			// 新規
			int qty = (order.getQty() / stockData.getUnit()) * stockData.getUnit();
			// 余力チェック
			if (tradableMoney >= neworderCash + ((long) Math.abs(qty) * stockData.getPrice())) {
				// Shorts open only for loanable stocks; buy orders and zero quantities always
				// pass.
				if (order.getQty() >= 0 || order.getStock().getCreditTradeType() == EnumCreditTradeType.LOANABLE) {
					neworderCash += (long) Math.abs(qty) * stockData.getPrice();
					commissionCash += (long) Math.abs(qty) * stockData.getPrice() * commission / 100;
					newOrderList.add(order);
					SimplePerformanceAgent.setTotalNewTradeCount(SimplePerformanceAgent.getTotalNewTradeCount() + 1);
					SimplePerformanceAgent.setTotalExecValue(SimplePerformanceAgent.getTotalExecValue() + ((long) Math.abs(qty) * stockData.getPrice()));
				}
			}
		}

		// 返済
		long returnedCash = 0;
		for (SimplePortfolio p : portfolio) {
			SimpleData stockData = SimpleDataManager.getStockData(p.getStock());
			boolean next = false;
			for (SimpleOrder order : returnOrderList) {
				if (p.getStock().equals(order.getStock())) {
					int eqty = p.getQty();
					int oqty = (order.getQty() / stockData.getUnit()) * stockData.getUnit();
					// A return smaller than one unit is skipped, and the stock may then fall
					// through to the addition or keep branches.
					if (oqty == 0) {
						continue;
					}
					// The reduction is capped at the held amount, so an opposite order never flips
					// the position.
					if (Math.abs(oqty) > Math.abs(eqty)) {
						oqty = eqty * -1;
					}
					// Returned cash is cost basis plus gain, e.g. long 100 at cost 500 now 550
					// with oqty -100: 50000 - (50 × -100) = 55000; short -100 at 500 now 450 with
					// oqty 100 gives the same.
					long cash = Math.round((p.getPrice() * Math.abs(oqty)) - ((stockData.getPrice() - p.getPrice()) * oqty));
					returnedCash += cash;
					commissionCash += cash * commission / 100;
					long netProfit = cash - (long)p.getPrice() * Math.abs(oqty);

					// portfolio recordを残す
					long winCount = Math.round(SimplePerformanceAgent.getTotalReturnTradeCount() * SimplePerformanceAgent.getTradeWinRatio());
					if (netProfit > 0) {
						winCount++;
					}
					double profit = (SimplePerformanceAgent.getTotalReturnTradeCount() * SimplePerformanceAgent.getTradeAvgProfitRate());
					profit += netProfit / (p.getPrice() * Math.abs(oqty));
					if (detail) {
						PortfolioHistoryImpl ph = new PortfolioHistoryImpl();
						ph.setStockCode(order.getStock().getStockCode());
						ph.setUpdateDate(SimpleDataManager.getCurrentDate().getCalendar());
						ph.setExecPrice((int)Math.round(p.getPrice()));
						ph.setExecQty(oqty * -1);
						ph.setStockValue(netProfit);
						phList.add(ph);
					}
					SimplePerformanceAgent.setTotalReturnTradeCount(SimplePerformanceAgent.getTotalReturnTradeCount() + 1);
					SimplePerformanceAgent.setTotalExecValue(SimplePerformanceAgent.getTotalExecValue() + cash);
					SimplePerformanceAgent.setTradeWinRatio((double)winCount / (double)SimplePerformanceAgent.getTotalReturnTradeCount());
					SimplePerformanceAgent.setTradeAvgProfitRate(profit / (double)SimplePerformanceAgent.getTotalReturnTradeCount());

					int qty = eqty + oqty;
					if (qty != 0) {
						// The remainder keeps its cost price, and its value is cost plus
						// unrealized gain by the same formula as the returned cash.
						nextPortfolio.add(new SimplePortfolio(p.getStock(), p.getPrice(), qty, Math.round((p.getPrice() * Math.abs(qty)) + (stockData.getPrice() - p.getPrice()) * qty)));
					}

					next = true;
					break;
				}
			}
			if (next) {
				continue;
			}

			// ポジション追加
			for (SimpleOrder order : addOrderList) {
				if (p.getStock().equals(order.getStock())) {
					int qty = p.getQty() + (order.getQty() / stockData.getUnit()) * stockData.getUnit();
					// The new cost is a weighted average over the truncated order
					// quantity.
					double price = ((p.getPrice() * Math.abs(p.getQty())) + (stockData.getPrice() * Math.abs(qty - p.getQty()))) / Math.abs(qty);
					if (qty != 0) {
						nextPortfolio.add(new SimplePortfolio(p.getStock(), price, qty, Math.round((p.getPrice() * Math.abs(qty)) + (stockData.getPrice() - p.getPrice()) * qty)));
					}
					next = true;
					break;
				}
			}
			if (next) {
				continue;
			}
			// 維持
			nextPortfolio.add(new SimplePortfolio(p.getStock(), p.getPrice(), p.getQty(), Math.round((p.getPrice() * Math.abs(p.getQty())) + (stockData.getPrice() - p.getPrice()) * p.getQty())));
		}

		// 新規
		for (SimpleOrder order : newOrderList) {
			SimpleData stockData = SimpleDataManager.getStockData(order.getStock());
			int qty = ((order.getQty() / stockData.getUnit()) * stockData.getUnit());
			if (qty != 0) {
				// A new position's cost is the current price and its value is that price times the
				// absolute truncated quantity.
				nextPortfolio.add(new SimplePortfolio(order.getStock(), stockData.getPrice(), qty, (long) stockData.getPrice() * Math.abs((order.getQty() / stockData.getUnit()) * stockData.getUnit())));
			}
		}

		// 資産更新
		AssetHistoryImpl nextAsset = new AssetHistoryImpl();
		// Math.round(x - 0.5) drops the fraction of the total commission, e.g. 55.3 and 55.7 both
		// become 55.
		nextAsset.setTradableMoney(tradableMoney - neworderCash + returnedCash - Math.round(commissionCash - 0.5));
		// ポートフォリオから
		long stockValue = 0;
		for (SimplePortfolio p : nextPortfolio) {
			stockValue += p.getValue();
		}
		nextAsset.setTotalStockValue(stockValue);
		// Total assets are the new cash plus the sum of all portfolio values.
		nextAsset.setTotalAssetValue(nextAsset.getNativeTradableMoney() + nextAsset.getNativeTotalStockValue());
		SimpleDataManager.setAsset(nextAsset);
		// Both the asset and the portfolio are replaced, so the next call starts from this step's
		// result.
		SimpleDataManager.setPortfolio(nextPortfolio);
	}

}
