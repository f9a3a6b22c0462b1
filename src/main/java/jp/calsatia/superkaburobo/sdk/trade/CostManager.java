/*
 * Sums trading costs for the current state: commissions for every non-cancelled order from
 * OrderManager and credit costs for every non-ACTUAL holding from PortfolioManager. Each single
 * charge is computed by the ICommissionSystem passed to init. The "Correct" methods instead hand
 * each history record to that same system. init must run before getInstance returns a usable
 * object.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.driver.ICommissionSystem;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;

/**
 * コストマネージャは主に注文時の手数料を計算します。
 *
 */
public class CostManager {
	private static CostManager costManager = null;
	private ICommissionSystem commissionSystem = null;
	/**
	 * コンストラクタ
	 */
	private CostManager(ICommissionSystem commissionSystem){
		this.commissionSystem = commissionSystem;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 *
	 * @param commissionSystem 手数料計算用クラスを指定
	 */
	@Deprecated
	public static void init(ICommissionSystem commissionSystem){
		costManager = new CostManager(commissionSystem);
	}

	/**
	 * CostManagerのインスタンスを返します。
	 *
	 * @return 　costManagerを返す
	 */
	public static CostManager getInstance(){
		return costManager;
	}

	/***
	 * コミッションを計算します。<br>
	 * 取消以外の注文のコストを合計します。
	 *
	 * @return 　Integer　コミッションの合計
	 */
	public Integer getCommissionAll(){
		ArrayList<Order> orderList = OrderManager.getInstance().getOrderList();
		int cost=0;
		for (Order order : orderList) {
			// Cancelled orders carry no commission; every other order is first priced through
			// OrderManager's order value, then charged by the commission system.
			if(order.getTradeType()!=EnumTradeType.CANCEL){
				Integer commission = checkCommission(getOrderValue(order));
				// A null commission adds nothing to the total.
				if(commission != null){
					cost = cost + commission.intValue();
				}
			}
		}
		return Integer.valueOf(cost);
	}

	private Long getOrderValue(Order order){
		return OrderManager.getInstance().checkOrderValue(
					order.getStock(),
					order.getOrderPrice(),
					order.getOrderQty(),
					order.getTradeTerms());
	}

	/**
	 * 指定した注文額に対するコミッションを計算します。
	 * @param orderValue 予定注文額
	 * @return コミッションを返す
	 */
	public Integer checkCommission(Long orderValue){
		return commissionSystem.getCommission(orderValue);
	}

	public Integer checkCorrectCommission(OrderHistory order){
		return commissionSystem.getCorrectCommission(order);
	}

	/**
	 * 指定した金額に対するイントレストを計算します。
	 * @param stockValue 株価
	 * @return イントレストを返す
	 */
	public Integer checkInterest(Long stockValue){
		return commissionSystem.getInterest(stockValue);
	}

	public Integer checkNegativeInterest(Integer qty){
		return commissionSystem.getNegativeInterest(qty);
	}

	public Integer checkManagementFee(Integer qty){
		return commissionSystem.getManagementFee(qty);
	}

	public Integer getCreditCostAll(){
		ArrayList<Portfolio> portfolio = PortfolioManager.getInstance().getPortfolio();
		int cost = 0;
		for (Portfolio stock : portfolio) {
			// Only holdings whose trade type is not ACTUAL are charged; each adds interest on its
			// stock value plus negative interest and management fee on its executed quantity.
			if(stock.getTradeType() != EnumTradeType.ACTUAL) {
				cost = cost +
						checkInterest(stock.getStockValue()).intValue()+
						checkNegativeInterest(stock.getExecQty()).intValue()+
						checkManagementFee(stock.getExecQty()).intValue();
			}
		}
		return Integer.valueOf(cost);
	}

	/**
	 * Takes the holdings from the caller rather than PortfolioManager and leaves the whole
	 * per-holding charge to the commission system.
	 */
	public Integer getCorrectCreditCostAll(ArrayList<PortfolioHistory> portfolio){
		int cost = 0;
		for (PortfolioHistory stock : portfolio) {
			if(stock.getTradeType() != EnumTradeType.ACTUAL) {
				cost += commissionSystem.getCorrectCreditCostAll(stock);
			}
		}
		return Integer.valueOf(cost);
	}

	public Integer getCorrectCreditCost(PortfolioHistory portfolio){
		int cost = 0;
		if(portfolio.getTradeType() != EnumTradeType.ACTUAL) {
			cost += commissionSystem.getCorrectCreditCostAll(portfolio);
		}
		return Integer.valueOf(cost);
	}

	/***
	 * コミッションと信用取引コストの合計を計算します。
	 *
	 * @return 　Integer　コストの合計
	 */
	public Integer getCostAll(){
		// Example: orders with commissions of 500 and 300 plus one credit holding costing 120 give
		// 920.
		return Integer.valueOf(getCommissionAll().intValue() + getCreditCostAll().intValue());
	}
}
