/*
 * Remembers the orders queued during the 8 o'clock hour and places them again during the 11
 * o'clock hour. Before re-adding, it cancels any queued order for the same stock whose quantity
 * has the opposite sign. The stored list lives in a field between calls, so this depends on
 * execRiskControll being called in both hours.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 *
 * 自動再発注｜記憶しておいた注文を自動で再度発注します。
 *
 * 
 */
public class Reorderer extends AbstractRiskController {

	ArrayList<Order> orderList = new ArrayList<Order>();
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void execRiskControll() {
    	final OrderManager om = OrderManager.getInstance();
    	TimeManager tm = TimeManager.getInstance();
    	// 8時台の注文を記憶
    	if (tm.getCurrentDate().get(Calendar.HOUR) == 8) {
    		orderList.clear();
    		for (final Order order : om.getOrderList()) {
    			orderList.add(order);
    		}
    	}
    	// 11時台に再発注する
    	if (tm.getCurrentDate().get(Calendar.HOUR) == 11) {
    		 for (final Order order : orderList) {
    			 for (final Order lateSessionOrder : om.getOrderList()) {
    				 // 同一銘柄の逆向きの注文はキャンセルする
    				 if (order.getStock().equals(lateSessionOrder.getStock())
    						&& lateSessionOrder.getOrderQty() * order.getOrderQty() < 0) {
    					 om.cancelOrderByStock(order.getStock());
    				 }
    			 }
    			 boolean addOrder = om.addOrder(order);
    			 if (!addOrder) {
    				 System.out.println("addOrder注文失敗" + addOrder);
    			 }
    		 }
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setParam(String[] args) {
        // なし
    }
}
