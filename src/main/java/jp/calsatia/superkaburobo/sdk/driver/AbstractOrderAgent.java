/*
 * Turns a robot's orders into order-history rows and stores them for the current order date.
 * order() runs the automatic loss cut, converts OrderManager's orders with createOrderList, lets
 * the subclass filter them with checkOrderList, then resolves CANCEL entries against the
 * not-executed orders. Matched not-executed orders are marked as failed by cancellation and
 * updated, while the remaining orders replace the history rows from the order date onward. The
 * customer id, connection and shared DAO are set at construction, and setConnection can swap the
 * connection and DAO.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;

/**
 * 注文処理エージェント　抽象クラス
 * 
 */
public abstract class AbstractOrderAgent {
	/**
	 * Filled during order() from OrderManager; entries matched by a CANCEL are removed, so
	 * afterwards it holds only the still-open orders.
	 */
	protected ArrayList<OrderHistoryImpl> notExecutedOrderList = null;
	protected AssetHistoryImpl                 assetHistory      = null;
	protected Integer                          customerId        = null;
	protected Connection                       connection        = null;
	protected OrderHistoryDao                  orderHistoryDao   = null;
	
	public AbstractOrderAgent(Integer customerId, Connection connection){
		this.customerId        = customerId;
		this.connection        = connection;
		// The DAO is bound to this connection; setConnection rebuilds it so both stay in step.
		this.orderHistoryDao   = new OrderHistoryDao(connection);
	}
	
	/**
	 * ロボット注文処理
	 * 自動損切りを行った後、注文リストを作成・チェックし、
	 * キャンセル注文を未約定注文に反映してから注文履歴に書き込みます。
	 * @throws SQLException 
	 * 
	 */
	public void order() throws SQLException {

		ArrayList<OrderHistoryImpl> orderList = null;
		
		
		//-------------------------------------------------------------
		// 自動損切り
		//-------------------------------------------------------------
		
		new RobotSafetyControl().execAutoLossCut();
		
		
		//-------------------------------------------------------------
		// Orderリストを作成
		//-------------------------------------------------------------
		
		orderList = createOrderList(OrderManager.getInstance().getOrderList());
		// Subclass hook; the returned list, not the input, is what the cancel step and the insert
		// use.
		orderList = this.checkOrderList(orderList);
		
		notExecutedOrderList  = castNotExecutedOrderList(OrderManager.getInstance().getNotExecutedOrderList());
		
		ArrayList<OrderHistoryImpl> canceledOrderList = new ArrayList<OrderHistoryImpl>();
		
		// Both loops advance their index only when nothing was removed, because remove shifts the
		// next element into the current slot. Example: orders [BUY id 5, CANCEL id 7] and
		// not-executed [id 7, id 9] end as orders [BUY 5], not-executed [id 9] and canceled [id
		// 7].
		for(int i=0; i<orderList.size(); ){
			OrderHistory orderHistory = orderList.get(i);
			if ( orderHistory.getTradeType().equals(EnumTradeType.CANCEL) == true ) {
				orderList.remove(i);
				// The scan continues after a match, so several not-executed orders sharing the
				// trade id are all canceled; a second CANCEL for an id already removed finds
				// nothing.
				for(int j=0; j<notExecutedOrderList.size(); ){
					OrderHistoryImpl notExecutedOrder = notExecutedOrderList.get(j);
					if ( orderHistory.getTradeId().intValue() == notExecutedOrder.getTradeId().intValue() ) {
						// Clearing the execution fields records the order as never filled before
						// it is written back with FAIL_FOR_CANCEL.
						notExecutedOrder.setExecDate(null);
						notExecutedOrder.setExecPrice(0);
						notExecutedOrder.setExecQty(0);
						notExecutedOrder.setOrderResult(EnumOrderResult.FAIL_FOR_CANCEL);
						canceledOrderList.add(notExecutedOrder);
						notExecutedOrderList.remove(j);
					} else {
						j++;
					}
				}
			} else {
				i++;
			}
		}
		
		
		// キャンセルした注文を注文履歴に反映
		if ( canceledOrderList.size() != 0 ) {
			orderHistoryDao.update(canceledOrderList);
		}
		
		
		//-------------------------------------------------------------
		// 注文日以降の注文履歴を削除してから新しい注文を登録する
		//-------------------------------------------------------------
		orderHistoryDao.execute("delete from order_history where order_date >= '" + orderHistoryDao.castCalendarToDatetime(TimeManager.getInstance().getOrderDate()) + "'");
		// Because rows from the order date onward were just deleted, rerunning the same date
		// replaces them rather than duplicating them; CANCEL entries were removed above and are
		// never inserted.
		orderHistoryDao.insert(orderList);
		orderHistoryDao.updateTradeId();


	}
	
	abstract protected ArrayList<OrderHistoryImpl> checkOrderList(ArrayList<OrderHistoryImpl> orderList);

	/**
	 * creation orderHistoryList from robotOrderList
	 * @param orderList
	 * @return
	 */
	protected ArrayList<OrderHistoryImpl> createOrderList(ArrayList<Order> orderList) {
		ArrayList<OrderHistoryImpl> newOrderList = new ArrayList<OrderHistoryImpl>();
		for (Order order : orderList) {
			OrderHistoryImpl newOrder = new OrderHistoryImpl();
			newOrder.setTradeId(order.getTradeId());
			newOrder.setCustomerId(customerId);
			newOrder.setCustomerTradeId(order.getCustomerTradeId());
			if (order.getStock() != null) {
				newOrder.setStockCode(order.getStock().getStockCode());
			}
			// Every row gets the same order date from TimeManager, which is also the cut-off of
			// the delete in order().
			newOrder.setOrderDate(TimeManager.getInstance().getOrderDate());
			newOrder.setOrderPrice(order.getOrderPrice());
			newOrder.setOrderQty(order.getOrderQty());
			newOrder.setTradeTerms(order.getTradeTerms());
			newOrder.setTradeType(order.getTradeType());
			newOrder.setTradeTiming(order.getTradeTiming());
			newOrder.setFilename(order.getFilename());
			newOrder.setLinenumber(order.getLinenumber());
			newOrder.setReason(order.getReason());
			newOrder.setSpecialControl(order.getSpecialControl());
			newOrderList.add(newOrder);
		}
		return newOrderList;
	}


	/**
	 * castNotExecutedOrderList
	 * @param orderList
	 * @return
	 */
	protected ArrayList<OrderHistoryImpl> castNotExecutedOrderList(ArrayList<NotExecutedOrder> orderList) {
		ArrayList<OrderHistoryImpl> newOrderList = new ArrayList<OrderHistoryImpl>();
		for (NotExecutedOrder order : orderList) {
			// Each element must be an OrderHistoryImpl at runtime, otherwise this cast throws
			// ClassCastException.
			OrderHistoryImpl newOrder = (OrderHistoryImpl) order;
			newOrderList.add(newOrder);
		}
		return newOrderList;
	}

	/**
	 * set Connection
	 * @param connection
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
		this.orderHistoryDao = new OrderHistoryDao(connection);
	}
	
}
