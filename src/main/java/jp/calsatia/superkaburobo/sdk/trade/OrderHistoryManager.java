/*
 * Serves one customer's order history from the order_history table through a process-wide instance
 * created by init. Per-date, per-trade-ID and per-customer-trade-ID results are cached in
 * HashMaps, and the not-yet-executed orders are cached as one list. Date lookups turn a Calendar
 * into a trading date through TimeManager. On a cache miss they query a whole date range and group
 * the rows by exact execution date before storing them. Each query uses either a plain SQL select
 * or the DAO's selectDynamicStockSplit, depending on DynamicStockSplit.isAvailable(). SQL errors
 * are printed and yield empty results, and callers always receive new ArrayLists, so changing a
 * returned list does not change the caches.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.customers.NotExecutedOrderImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.driver.DynamicStockSplit;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;

/**
 * 注文の発注履歴を管理するクラスです。
 */
public class OrderHistoryManager {

	private Integer customerId = null;
	/**
	 * Keyed by the exec date of the rows; a lookup only hits when the Calendar from TimeManager
	 * equals that stored Calendar under Calendar.equals, which compares the instant and the
	 * calendar settings.
	 */
	private HashMap<Calendar, ArrayList<OrderHistory>> orderHistoryMap = null;
	private HashMap<Integer, ArrayList<OrderHistory>> tradeMap = null;
	private HashMap<Integer, ArrayList<OrderHistory>> customerTradeMap = null;
	private OrderHistoryDao orderHistoryDao = null;
	/**
	 * Loaded once per instance and never refreshed, so orders that are executed later still appear
	 * until init replaces the instance.
	 */
	private ArrayList<NotExecutedOrder> notExecutedOrderList = null;

	private static OrderHistoryManager orderHistoryManager = null;

	private OrderHistoryManager(Integer customerId, Connection connection) {
		this.customerId = customerId;
		this.orderHistoryDao = new OrderHistoryDao(connection);
		this.orderHistoryMap = new HashMap<Calendar, ArrayList<OrderHistory>>();
		this.tradeMap = new HashMap<Integer, ArrayList<OrderHistory>>();
		this.customerTradeMap = new HashMap<Integer, ArrayList<OrderHistory>>();
	}

	/**
	 * インスタンスを取得します。
	 *
	 * @return インスタンス
	 */
	public static OrderHistoryManager getInstance() {
		return orderHistoryManager;
	}

	/**
	 * インスタンスを初期化します。
	 *
	 * @param customerId
	 *            カスタマーID
	 * @param connection
	 *            コネクション
	 */
	@Deprecated
	public static void init(Integer customerId, Connection connection) {
		// Replacing the instance discards all four caches.
		orderHistoryManager = new OrderHistoryManager(customerId, connection);
	}

	/**
	 * 最後の取引日におけるロボットから実行された注文の注文情報のリストを取得します
	 *
	 * @return 最後の取引日における注文情報のリスト
	 */
	public ArrayList<OrderHistory> getOrderHistory() {
		return getOrderHistoryByDate(TimeManager.getInstance().getExecDate());
	}

	/**
	 * 未約定の注文リストを取得します
	 * 
	 * @return 未約定注文リスト
	 */
	public ArrayList<NotExecutedOrder> getNotExecutedOrderList() {
		if (this.notExecutedOrderList == null) {
			this.notExecutedOrderList = this.selectNotExecutedOrderList();
		}
		return new ArrayList<NotExecutedOrder>(this.notExecutedOrderList);
	}

	/**
	 * 指定日におけるロボットから実行された注文情報のリストを取得します
	 *
	 * @param date
	 *            指定日時
	 * @return 指定日における注文情報のリスト
	 */
	public ArrayList<OrderHistory> getOrderHistoryByDate(Calendar date) {

		// The requested date is mapped to a trading date, and the query range runs from that date
		// up to the latest trading date, so one miss fills the cache for every date in between
		// that has rows.
		Calendar targetDate = TimeManager.getInstance().getExecDate(date);
		Calendar latestExecDate = TimeManager.getInstance().getExecDate();

		// A date that TimeManager cannot map yields an empty list without touching the database.
		if (targetDate == null) {
			return new ArrayList<OrderHistory>();
		}

		if (orderHistoryMap.containsKey(targetDate) == false) {
			setOrderHistoryMap(selectOrderHistoryByInterval(targetDate,
					latestExecDate));
		}

		// Dates without rows are never put into the map, so asking for such a date queries the
		// database again each time.
		if (orderHistoryMap.get(targetDate) == null) {
			return new ArrayList<OrderHistory>();
		} else {
			return new ArrayList<OrderHistory>(orderHistoryMap.get(targetDate));
		}
	}

	/**
	 * 指定日に実行された注文履歴のリストを取得します
	 * 
	 * @param targetDay
	 *            指定日時
	 * @return 指定日に実行された注文履歴のリスト
	 */
	public ArrayList<OrderHistory> getOrderHistoryByDay(
			Calendar targetDay) {
		ArrayList<OrderHistory> orderHistoryList = new ArrayList<>();

		// The clones keep the minutes, seconds and milliseconds of targetDay and change only the
		// hour; for example, 10:30:15 becomes 01:30:15 and 23:30:15, and those bounds are passed
		// to getOrderHistoryByInterval.
		Calendar startDate = (Calendar) targetDay.clone();
		Calendar endDate = (Calendar) targetDay.clone();

		startDate.set(Calendar.HOUR_OF_DAY, 1);
		endDate.set(Calendar.HOUR_OF_DAY, 23);

		// Groups are flattened in the order getOrderHistoryByInterval returns them, which follows
		// TimeManager's list of trading dates.
		for (ArrayList<OrderHistory> list : getOrderHistoryByInterval(
				startDate, endDate)) {
			orderHistoryList.addAll(list);
		}

		return orderHistoryList;
	}

	/**
	 * 指定期間の注文情報のリストを取引日ごとに取得します
	 *
	 * @param startDate
	 *            開始日時
	 * @param endDate
	 *            終了日時
	 * @return 注文情報のリスト
	 */
	public ArrayList<ArrayList<OrderHistory>> getOrderHistoryByInterval(
			Calendar startDate, Calendar endDate) {

		ArrayList<ArrayList<OrderHistory>> orderHistoryList = new ArrayList<ArrayList<OrderHistory>>();
		ArrayList<Calendar> calendarList = TimeManager.getInstance()
				.getExecDateList(startDate, endDate);

		// An empty date list skips the loop entirely and returns an empty result, so the list ends
		// are only read when at least one date exists.
		for (Calendar targetDate : calendarList) {
			if (orderHistoryMap.containsKey(targetDate) == false) {
				// calendarList is newest first; its ends bound the query.
				setOrderHistoryMap(selectOrderHistoryByInterval(
						calendarList.get(calendarList.size() - 1), calendarList.get(0)));
			}
			// Dates that still have no rows after the query are left out, so the result can hold
			// fewer groups than there are trading dates.
			ArrayList<OrderHistory> orderHistory = orderHistoryMap
					.get(targetDate);
			if (orderHistory != null) {
				orderHistoryList.add(orderHistory);
			}
		}

		return orderHistoryList;
	}

	/**
	 * トレードIDで注文の履歴を取得します
	 *
	 * @param tradeId
	 *            トレードID
	 * @return 注文情報のリスト
	 */
	public ArrayList<OrderHistory> getOrderHistoryByTradeId(Integer tradeId) {
		// The first result is cached even when it is empty, including the empty list produced
		// after an SQLException, so that ID is not queried again.
		if (tradeMap.containsKey(tradeId) == false) {
			tradeMap.put(tradeId, selectOrderHistoryByTradeId(tradeId));
		}
		return new ArrayList<OrderHistory>(tradeMap.get(tradeId));
	}

	/**
	 * カスタマートレードIDで注文の履歴を取得します
	 *
	 * @param customerTradeId
	 *            カスタマートレードID
	 * @return 注文情報のリスト
	 */
	public ArrayList<OrderHistory> getOrderHistoryByCustomerTradeId(
			Integer customerTradeId) {
		if (customerTradeMap.containsKey(customerTradeId) == false) {
			customerTradeMap.put(customerTradeId,
					selectOrderHistoryByCustomerTradeId(customerTradeId));
		}
		return new ArrayList<OrderHistory>(
				customerTradeMap.get(customerTradeId));
	}

	private void setOrderHistoryMap(
			ArrayList<ArrayList<OrderHistory>> orderHistoryList) {
		// Empty groups are skipped; a non-empty group is keyed by its first row's exec date, and a
		// later group with an equal key replaces the earlier one.
		if (orderHistoryList != null) {
			for (ArrayList<OrderHistory> orderHistory : orderHistoryList) {
				if (orderHistory.size() > 0) {
					orderHistoryMap.put(orderHistory.get(0).getExecDate(),
							orderHistory);
				}
			}
		}
	}

	private ArrayList<OrderHistory> selectOrderHistoryByTradeId(Integer tradeId) {

		String sql = "select * from order_history";
		// Only rows that have an exec date are returned, oldest first.
		String where = " where order_history.exec_date is not null"
				+ " and order_history.customer_id = " + this.customerId.toString()
				+ " and order_history.trade_id = " + tradeId;
		String tail = " order by order_history.exec_date";
		ArrayList<OrderHistory> selectList = null;

		try {
			if (DynamicStockSplit.isAvailable() == false) {
				selectList = new ArrayList<OrderHistory>(orderHistoryDao
						.select(sql + where + tail));
			} else {
				selectList = new ArrayList<OrderHistory>(
						orderHistoryDao.selectDynamicStockSplit(where, tail));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			selectList = new ArrayList<OrderHistory>();
		}

		return selectList;
	}

	private ArrayList<OrderHistory> selectOrderHistoryByCustomerTradeId(
			Integer customerTradeId) {

		String sql = "select * from order_history";
		// Unlike the trade-ID query, this query has no exec_date filter, so unexecuted orders with
		// a null exec date are also included.
		String where = " where order_history.customer_id = "
				+ this.customerId.toString()
				+ " and order_history.customer_trade_id = " + customerTradeId;
		String tail = " order by order_history.exec_date";
		ArrayList<OrderHistory> selectList = null;

		try {
			if (DynamicStockSplit.isAvailable() == false) {
				selectList = new ArrayList<OrderHistory>(orderHistoryDao
						.select(sql + where + tail));
			} else {
				selectList = new ArrayList<OrderHistory>(
						orderHistoryDao.selectDynamicStockSplit(where, tail));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			selectList = new ArrayList<OrderHistory>();
		}

		return selectList;
	}

	private ArrayList<ArrayList<OrderHistory>> selectOrderHistoryByInterval(
			Calendar startDate, Calendar endDate) {

		String sql = "select * from order_history";
		// Both bounds are inclusive, and the DAO converts each Calendar to the datetime text
		// placed in the quotes.
		String where = " where order_history.customer_id = "
				+ this.customerId.toString()
				+ " and order_history.exec_date >= '"
				+ this.orderHistoryDao.castCalendarToDatetime(startDate) + "'"
				+ " and order_history.exec_date <= '"
				+ this.orderHistoryDao.castCalendarToDatetime(endDate) + "'";
		// Descending order puts rows with equal exec dates next to each other, which the grouping
		// loop below depends on.
		String tail = " order by order_history.exec_date desc";

		ArrayList<ArrayList<OrderHistory>> dataListList = new ArrayList<ArrayList<OrderHistory>>();

		try {
			ArrayList<OrderHistory> selectList = null;

			if (DynamicStockSplit.isAvailable() == false) {
				selectList = new ArrayList<OrderHistory>(orderHistoryDao
						.select(sql + where + tail));
			} else {
				selectList = new ArrayList<OrderHistory>(
						orderHistoryDao.selectDynamicStockSplit(where, tail));
			}

			if (selectList != null) {
				ArrayList<OrderHistory> dataSubList = null;
				Calendar date = null;

				// 約定日時ごとにまとめる
				for (OrderHistory data : selectList) {
					// A new group starts whenever the exec date differs from the previous row's by
					// compareTo, which compares instants; for example, rows at T2, T2, T1 become
					// [[T2, T2], [T1]].
					if (date == null || date.compareTo(data.getExecDate()) != 0) {
						date = data.getExecDate();
						dataSubList = new ArrayList<OrderHistory>();
						dataListList.add(dataSubList);
					}
					dataSubList.add(data);
				}
			}
		} catch (SQLException e) {
			// The failure happens in the select, before any grouping, so an empty list of groups
			// is returned.
			e.printStackTrace();
		}

		return dataListList;
	}

	private ArrayList<NotExecutedOrder> selectNotExecutedOrderList() {

		String sql = "select * from order_history";
		// Rows with a null exec_qty count as not executed, and the newest order_date comes first.
		String where = " where order_history.customer_id = "
				+ this.customerId.toString() + " and order_history.exec_qty is null";
		String tail = " order by order_history.order_date desc";

		ArrayList<NotExecutedOrder> dataList = new ArrayList<NotExecutedOrder>();

		try {
			ArrayList<OrderHistoryImpl> selectList = null;

			if (DynamicStockSplit.isAvailable() == false) {
				selectList = new ArrayList<OrderHistoryImpl>(orderHistoryDao
						.select(sql + where + tail));
			} else {
				selectList = new ArrayList<OrderHistoryImpl>(
						orderHistoryDao.selectDynamicStockSplit(where, tail));
			}

			if (selectList != null) {
				for (OrderHistoryImpl data : selectList) {

					// Each row's fields are copied one by one into a separate
					// NotExecutedOrderImpl; a field added to the history row is only carried over
					// if it is added here too.
					NotExecutedOrderImpl notExecuted = new NotExecutedOrderImpl() ;
					notExecuted.setCustomerId(data.getCustomerId());
					notExecuted.setCustomerTradeId(data.getCustomerTradeId());
					notExecuted.setExecDate(data.getExecDate());
					notExecuted.setExecPrice(data.getExecPrice());
					notExecuted.setExecQty(data.getExecQty());
					notExecuted.setOrderDate(data.getOrderDate());
					notExecuted.setOrderHistoryId(data.getOrderHistoryId());
					notExecuted.setOrderPrice(data.getOrderPrice());
					notExecuted.setOrderQty(data.getOrderQty());
					notExecuted.setOrderResult(data.getOrderResult());
					notExecuted.setStockCode(data.getStockCode());
					notExecuted.setTradeId(data.getTradeId());
					notExecuted.setTradeTerms(data.getTradeTerms());
					notExecuted.setTradeTiming(data.getTradeTiming());
					notExecuted.setTradeType(data.getTradeType());
					notExecuted.setReason(data.getReason());
					notExecuted.setFilename(data.getFilename());
					notExecuted.setLinenumber(data.getLinenumber());
					notExecuted.setSpecialControl(data.getSpecialControl());
					dataList.add(notExecuted);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return dataList;
	}
}
