/*
 * Execution agent that settles immediate stop orders itself and hands every other order to
 * AbstractExecutionAgent. The buy and sell overrides are identical. A stop order with NOW timing
 * fills at its price only when that price lies within the day's low–high range; otherwise it stays
 * unfilled and never reaches the parent logic. Orders with special control must first pass
 * judgeSpecialControlCondition and yield a non-null controlled price before the same stop-order
 * test applies.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.sql.Connection;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.driver.AbstractExecutionAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * 逆指値注文制御を拡張した約定エージェントです。
 * 即時の逆指値注文は、注文価格が当日の安値から高値の範囲内にある場合に注文価格で約定します。<BR>
 * それ以外の注文は通常の約定処理に委ねます。
 * 
 */
public class ExecutionAgentExStopLimit extends AbstractExecutionAgent {

	/**
	 * コンストラクタです。
	 * 
	 * @param customerId 顧客ID
	 * @param connection データベースコネクション
	 * @param execDate 約定日付
	 */
	@Deprecated
	public ExecutionAgentExStopLimit(Integer customerId, Connection connection, Calendar execDate) {
		super(customerId, connection, execDate);
	}

	@Override
	protected void execBuyOrder(OrderHistoryImpl order, StockData stockData) {
		if (order.getSpecialControl() == null) {
			Integer orderPrice = order.getOrderPrice();
			
			// The range is inclusive. With a low of 980 and a high of 1020, an order price of 1000
			// or 1020 fills at that price, while 1050 returns unfilled.
			if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER && order.getTradeTiming() == EnumTradeTiming.NOW) {
				// 逆指値注文
				if (stockData.getLowPrice() <= orderPrice && orderPrice <= stockData.getHighPrice())
					// 約定価格が１日の価格帯
					setExecData(order, orderPrice);
				// Returning here keeps an out-of-range stop order from falling through to
				// super.execBuyOrder.
				return;
			}
		} else {
			// スペシャルオーダー
			if (judgeSpecialControlCondition(order, stockData) == false)
				return;
			
			// Special orders use this controlled price, not getOrderPrice(), for both the range
			// test and the fill.
			Integer orderPrice = getControlledOrderPrice(order, stockData);
			if (orderPrice == null)
				return;
			
			if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER && order.getTradeTiming() == EnumTradeTiming.NOW) {
				// 逆指値注文
				if (stockData.getLowPrice() <= orderPrice && orderPrice <= stockData.getHighPrice())
					// 約定価格が１日の価格帯
					setExecData(order, orderPrice);
				return;
			}
		}
		
		// Reached by orders that are not stop orders with NOW timing, including special orders
		// that passed both checks above.
		super.execBuyOrder(order, stockData);
	}

	@Override
	protected void execSellOrder(OrderHistoryImpl order, StockData stockData) {
		if (order.getSpecialControl() == null) {
			Integer orderPrice = order.getOrderPrice();
			
			if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER && order.getTradeTiming() == EnumTradeTiming.NOW) {
				// 逆指値注文
				if (stockData.getLowPrice() <= orderPrice && orderPrice <= stockData.getHighPrice())
					// 約定価格が１日の価格帯
					setExecData(order, orderPrice);
				return;
			}
		} else {
			// スペシャルオーダー
			if (judgeSpecialControlCondition(order, stockData) == false)
				return;
			
			Integer orderPrice = getControlledOrderPrice(order, stockData);
			if (orderPrice == null)
				return;
			
			if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER && order.getTradeTiming() == EnumTradeTiming.NOW) {
				// 逆指値注文
				if (stockData.getLowPrice() <= orderPrice && orderPrice <= stockData.getHighPrice())
					// 約定価格が１日の価格帯
					setExecData(order, orderPrice);
				return;
			}
		}
		
		// Mirrors execBuyOrder, so any change to the stop-order rule must be made in both methods.
		super.execSellOrder(order, stockData);
	}

}
