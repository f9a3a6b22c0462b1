/*
 * Extends an order-history record with cancellation for orders that have not executed, handing the
 * cancel to the shared OrderManager instance.
 */
package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;

/**
 * 未約定注文の詳細情報の実装です。<br>
 * 
 * (非 Javadoc)
 * @see jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl
 * @see jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder
 */
public class NotExecutedOrderImpl extends OrderHistoryImpl implements NotExecutedOrder {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sends the CANCEL trade type keyed only by this order's trade id, leaves the other details
	 * null, and returns the manager's boolean result.
	 */
	public boolean orderCancel() {
		return OrderManager.getInstance().orderDetail(
				getTradeId(), null, null, null, null, EnumTradeType.CANCEL, null, null);
	}

	
	/**
	 * Returns the superclass value unchanged.
	 */
	@Override
	public Calendar getExecDate() {
		return super.getExecDate();
	}

	
	@Override
	public Integer getExecPrice() {
		return super.getExecPrice();
	}

	
	@Override
	public Integer getExecQty() {
		return super.getExecQty();
	}
}
