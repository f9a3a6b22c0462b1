/*
 * Settles pending orders for one execution date against the day's stock data, then rebuilds the
 * portfolio and asset snapshots for that date. exec() first deletes rows dated at or after
 * execDate, so a rerun starts from the same prior state. It then loads the newest remaining asset
 * row, the unfilled orders, and the portfolio rows that share the asset row's date. Next it fills
 * or rejects each order and writes new portfolio and asset rows. The steps share state through
 * instance fields, so they must run in exec's order. markMarket is a separate entry point that, in
 * the screening session, charges credit cost and cancels every order still pending.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.AssetHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.trade.CostManager;
import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumControlAddType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

public abstract class AbstractExecutionAgent {

	/**
	 * Stamped on the new asset row and on the empty placeholder portfolio row. markMarketCancel
	 * also uses it to filter orders, and calls toString on it, so it must be set before that
	 * method runs.
	 */
	protected Integer customerId = null;

	protected Connection connection = null;

	/**
	 * The three DAOs are built from the connection in both the full constructor and setConnection.
	 * The no-arg constructor leaves them null, so setConnection must be called before exec or
	 * markMarket.
	 */
	protected OrderHistoryDao orderHistoryDao = null;

	protected PortfolioHistoryDao portfolioHistoryDao = null;

	protected AssetHistoryDao assetHistoryDao = null;

	/**
	 * The settlement moment. Rows at or after it are deleted and rebuilt. Every fill, portfolio
	 * row and asset row produced by a run is stamped with it.
	 */
	protected Calendar execDate = null;

	/**
	 * Orders whose exec_qty is null, newest first, as loaded by getNotExecutedList.
	 */
	protected ArrayList<OrderHistoryImpl> notExecutedOrderList = null;

	protected ArrayList<PortfolioHistoryImpl> portfolioList = null;

	/**
	 * Orders handled in the current run, including ones left unfilled with a null execQty. If this
	 * is already non-null when updateExecutedList runs, the matching loop is skipped and the
	 * preset list is written as is.
	 */
	protected ArrayList<OrderHistoryImpl> executedOrderList = null;

	/**
	 * Newest asset row dated before execDate. Its tradable money is changed in place by
	 * updatePortfolio and updateAsset, and the row is then inserted again under execDate.
	 */
	protected AssetHistoryImpl assetHistory = null;

	public AbstractExecutionAgent(Integer customerId, Connection connection, Calendar execDate) {
		super();
		this.customerId = customerId;
		this.connection = connection;
		this.orderHistoryDao = new OrderHistoryDao(connection);
		this.portfolioHistoryDao = new PortfolioHistoryDao(connection);
		this.assetHistoryDao = new AssetHistoryDao(connection);
		this.execDate = execDate;
	}

	/**
	 * Leaves every field null; the setters must supply customer, connection and date before use.
	 */
	public AbstractExecutionAgent() {
		super();
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
		this.orderHistoryDao = new OrderHistoryDao(connection);
		this.portfolioHistoryDao = new PortfolioHistoryDao(connection);
		this.assetHistoryDao = new AssetHistoryDao(connection);
	}

	public void setExecDate(Calendar execDate) {
		this.execDate = execDate;
	}

	/**
	 * Each step prints any SQLException and continues with whatever its fields hold. Later steps
	 * therefore see stale or null data rather than stopping.
	 */
	public void exec() {

		try {
			this.orderHistoryDao.updateCanceledDate(execDate);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Must precede getPortfolioList, which selects portfolio rows by the date of the asset row
		// loaded here.
		this.getAsseteHistory();
		this.getNotExecutedList();
		this.getPortfolioList();
		// Produces executedOrderList, which both updatePortfolio and updateAsset read, so it has
		// to run before them.
		this.updateExecutedList();
		this.updatePortfolio();
		this.updateAsset();
		// Cleared so the next exec call runs the matching loop again instead of reusing this run's
		// list.
		this.executedOrderList = null;
	}

	/**
	 * Deletes portfolio rows at or after execDate, then loads the snapshot dated exactly as the
	 * current asset row. This makes the open positions match the cash figure they are paired with.
	 */
	protected void getPortfolioList() {

		try {
			this.portfolioHistoryDao.executeUpdate("delete from portfolio_history where update_date >= '"
					+ this.portfolioHistoryDao.castCalendarToDatetime(execDate) + "'");
			// Both branches filter by the asset row's date; the DynamicStockSplit path uses a
			// separate DAO query built from a where clause.
			if (DynamicStockSplit.isAvailable()) {
				this.portfolioList = this.portfolioHistoryDao.selectDynamicStockSplit("where portfolio_history.update_date = '"
						+ this.assetHistory.getNativeUpdateDate().toString() + "'", "");
			} else {
				this.portfolioList = this.portfolioHistoryDao.select("select * from portfolio_history where update_date = '"
						+ this.assetHistory.getNativeUpdateDate().toString() + "'");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing asset rows at or after execDate makes the "newest row" the last one settled before
	 * this date. An empty table makes get(0) throw IndexOutOfBoundsException, which the
	 * SQLException handler does not catch.
	 */
	protected void getAsseteHistory() {

		try {
			this.assetHistoryDao.executeUpdate("delete from asset_history where update_date >= '"
					+ this.assetHistoryDao.castCalendarToDatetime(execDate) + "'");
			ArrayList<AssetHistoryImpl> ahlist = this.assetHistoryDao
					.select("select * from asset_history order by update_date desc limit 1");
			this.assetHistory = ahlist.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rolls order state back to just before execDate. Orders placed at or after execDate are
	 * deleted. Fills recorded at or after execDate with a nonzero quantity are reset to pending.
	 * Rejections, which carry exec_qty 0, keep their result and are not reloaded.
	 */
	protected void getNotExecutedList() {

		try {
			this.orderHistoryDao.execute("delete from order_history where order_date >= '"
					+ this.orderHistoryDao.castCalendarToDatetime(execDate) + "'");
			this.orderHistoryDao.execute("update order_history set exec_date = null,exec_price = null, exec_qty = null ,order_result = null where exec_qty != 0 and exec_date >= '"
					+ this.orderHistoryDao.castCalendarToDatetime(execDate) + "'");
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// Pending orders are those with a null exec_qty; setting exec_qty, even to 0, takes an
		// order out of this set.
		String sql = "select * from order_history where exec_qty is null order by order_date desc";
		try {
			this.notExecutedOrderList = this.orderHistoryDao.select(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and synchronized, so lookups from every instance are serialized on the class lock.
	 */
	private synchronized static StockData getStockData(Integer stockCode) {
		StockAll stocka = new StockAll();
		stocka.setStockCode(stockCode);
		return InformationManager.getInstance().getStockSession(stocka);
	}

	private synchronized static StockDetail getStockDetail(Integer stockCode) {
		StockAll stocka = new StockAll();
		stocka.setStockCode(stockCode);
		return InformationManager.getInstance().getStockDetail(stocka);
	}

	/**
	 * Decides a fill price or a rejection for each pending order and saves the changed orders.
	 * Orders dated after execDate are skipped and stay pending. Orders left unfilled by the exec
	 * methods still join executedOrderList with a null execQty, and later steps skip them.
	 */
	protected void updateExecutedList() {

		StockData stockData = null;
		TimeManager tm = TimeManager.getInstance();
		boolean halfday = false;
		// On a half day during screening no session data is fetched, so stockData stays null and
		// every eligible order is rejected below.
		if (tm.getCurrentSession() == EnumCurrentSession.SCREENING && tm.isHalfday(tm.getCurrentDate())) {
			halfday = true;
		}
		if (this.notExecutedOrderList != null) {
			if (this.executedOrderList == null) {
				this.executedOrderList = new ArrayList<OrderHistoryImpl>();
				for (OrderHistoryImpl order : this.notExecutedOrderList) {
					if (order.getOrderDate().compareTo(this.execDate) > 0) {
						continue;
					}

					stockData = null;
					if (!halfday) {
						stockData = getStockData(order.getStockCode());
					}
					// In VWAP mode, at or before hour 12 and with nonzero volume, the order is
					// neither filled nor added to the list; it stays pending for a later run.
					if (KaburoboRule.isVwapModeAll() && (new KaburoboCalendar(execDate)).getHour() <= 12
							&& stockData != null
							&& stockData.getTradingVolume().longValue() != 0) {

					} else {
						if (stockData != null) {
							// High equal to low means the stock traded at a single price all day.
							// The direction of today's close against yesterday's close then
							// decides the route: rising allows only sells, falling only buys, and
							// flat goes through execOrderStop.
							if (stockData.getHighPrice().intValue() == stockData.getLowPrice().intValue()) {
								StockData yesterdayData = getYesterdayData(order, assetHistory);
								// Without yesterday's daily data the direction cannot be judged,
								// so the order is rejected with quantity and price 0.
								if (yesterdayData == null) {
									order.setExecDate(this.execDate);
									order.setExecQty(0);
									order.setExecPrice(0);
									order.setOrderResult(EnumOrderResult.FAIL_FOR_RESTRICTION);
								} else {
									Integer closingPrice = yesterdayData.getClosingPrice();
									if (stockData.getTradingVolume().longValue() == 0) {
										order.setExecDate(this.execDate);
										order.setExecQty(0);
										order.setExecPrice(0);
										order.setOrderResult(EnumOrderResult.FAIL_FOR_RESTRICTION);
									} else if (closingPrice < stockData.getClosingPrice()) {
										execOrderStopHigh(order, stockData);
									} else if (closingPrice > stockData.getClosingPrice()) {
										execOrderStopLow(order, stockData);
									} else {
										execOrderStop(order, stockData);
									}
								}
							} else {
								if (KaburoboRule.isVwapModeAll()) {
									execOrderVwap(order, getStockDetail(order.getStockCode()));
								} else {
									execOrder(order, stockData);
								}
							}
							executedOrderList.add(order);
						} else {
							// No session data for the stock: rejected with zero quantity so it is
							// not reloaded as pending.
							order.setExecDate(this.execDate);
							order.setExecPrice(0);
							order.setExecQty(0);
							order.setOrderResult(EnumOrderResult.FAIL_FOR_RESTRICTION);

							executedOrderList.add(order);
						}
					}
				}
			}
			// On a failed save the list is emptied, so updatePortfolio and updateAsset apply no
			// fills that were not written.
			if (this.executedOrderList.size() != 0) {
				try {
					this.orderHistoryDao.update(this.executedOrderList);
				} catch (SQLException e) {
					e.printStackTrace();
					this.executedOrderList = new ArrayList<OrderHistoryImpl>();
				}
			}
		}
	}

	/**
	 * Looks up daily data for the asset row's date, which is the last settled date before
	 * execDate.
	 */
	private synchronized static StockData getYesterdayData(OrderHistoryImpl order, AssetHistory assetHistory) {
		StockAll stock = new StockAll();
		stock.setStockCode(order.getStockCode());
		return InformationManager.getInstance().getStockDailyByDate(assetHistory.getUpdateDate(), stock);
	}

	/**
	 * Applies this run's fills to the positions, adjusts tradable money, drops closed positions,
	 * revalues the rest at the close and inserts the snapshot under execDate. Positive quantities
	 * are long and negative are short throughout.
	 */
	protected void updatePortfolio() {

		boolean update;
		for (OrderHistoryImpl order : this.executedOrderList) {
			if (order.getExecQty() == null) {
				continue;
			}
			update = false;
			for (PortfolioHistoryImpl portfolio : this.portfolioList) {
				// A fill joins an existing position only by matching tradeId. Otherwise it opens a
				// new position.
				if (order.getTradeId().intValue() == portfolio.getTradeId().intValue()) {
					portfolio.setExecQty(portfolio.getExecQty() + order.getExecQty());
					// Cash gets back the position's cost for the filled quantity plus the profit
					// on it. Selling 10 of a long held at 100 for 120 gives 100*10 -
					// (120-100)*(-10) = 1200. Covering 10 of a short held at 100 at 90 gives 1000
					// - (90-100)*10 = 1100.
					assetHistory.setTradableMoney(assetHistory.getTradableMoney()
							+ portfolio.getExecPrice().longValue() * Math.abs(order.getExecQty().longValue())
							- (order.getExecPrice().longValue() - portfolio.getExecPrice().longValue())
							* order.getExecQty().longValue());
					update = true;
					break;
				}
			}
			if (!update) {
				PortfolioHistoryImpl portfolio = new PortfolioHistoryImpl();
				portfolio.setCustomerId(order.getCustomerId());
				portfolio.setTradeId(order.getTradeId());
				portfolio.setStockCode(order.getStockCode());
				portfolio.setTradeType(order.getTradeType());
				portfolio.setExecDate(order.getExecDate());
				portfolio.setExecPrice(order.getExecPrice());
				portfolio.setExecQty(order.getExecQty());
				this.portfolioList.add(portfolio);
				// Opening either side locks price times absolute quantity: buying 10 at 100
				// reduces tradable money by 1000. A zero-quantity rejection changes nothing, and
				// its zero position is dropped by the sweep below.
				assetHistory.setTradableMoney(assetHistory.getTradableMoney() - order.getExecPrice().longValue()
						* Math.abs(order.getExecQty().longValue()));
			}
		}

		PortfolioHistoryImpl portfolio;
		int i = 0;
		// The index advances only when nothing is removed, because remove shifts the next element
		// into slot i.
		while (i < this.portfolioList.size()) {
			portfolio = this.portfolioList.get(i);
			if (portfolio.getExecQty() == 0) {
				this.portfolioList.remove(i);
			} else {
				i++;
			}
		}

		StockData data;
		for (PortfolioHistoryImpl portfolio1 : this.portfolioList) {
			data = getStockData(portfolio1.getStockCode());
			if (data != null) {
				// Value is cost plus unrealized profit. A long of 10 at 100 with close 110 gives
				// 1000 + 10*10 = 1100; a short of -10 at 100 with close 110 gives 1000 + 10*(-10)
				// = 900. Without session data the position keeps whatever stockValue it already
				// carries.
				portfolio1.setStockValue(portfolio1.getExecPrice().longValue()
						* Math.abs(portfolio1.getExecQty().longValue())
						+ (data.getClosingPrice().longValue() - portfolio1.getExecPrice().longValue())
						* portfolio1.getExecQty().longValue());
			}
			portfolio1.setUpdateDate(this.execDate);
		}

		// When no position is left, a placeholder row with stock code 0 and zero value is stored
		// so the date still has a snapshot. markMarketCost recognizes this row.
		if (this.portfolioList.size() == 0) {
			portfolio = new PortfolioHistoryImpl();
			portfolio.setCustomerId(this.customerId);
			portfolio.setUpdateDate(this.execDate);
			portfolio.setTradeId(0);
			portfolio.setStockCode(0);
			portfolio.setTradeType(null);
			portfolio.setExecDate(null);
			portfolio.setExecPrice(0);
			portfolio.setExecQty(0);
			portfolio.setStockValue(0L);
			this.portfolioList.add(portfolio);
		}

		try {
			this.portfolioHistoryDao.insert(this.portfolioList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deducts commission for every order with a non-null execQty, zero-quantity rejections
	 * included, as charged by CostManager. It then sums position values into total stock value and
	 * sets total assets to stock value plus tradable money. The result is inserted as a new row
	 * dated execDate.
	 */
	protected void updateAsset() {

		Integer commission = 0;
		for (OrderHistory order : this.executedOrderList) {
			if (order.getExecQty() == null) {
				continue;
			}
			commission += CostManager.getInstance().checkCorrectCommission(order);
		}
		assetHistory.setTradableMoney(assetHistory.getTradableMoney() - commission);

		Long stockValue = 0L;
		for (PortfolioHistoryImpl portfolio : this.portfolioList) {
			stockValue += portfolio.getStockValue();
		}
		assetHistory.setTotalStockValue(stockValue);
		assetHistory.setTotalAssetValue(assetHistory.getTotalStockValue() + assetHistory.getTradableMoney());
		assetHistory.setCustomerId(this.customerId);
		assetHistory.setUpdateDate(this.execDate);

		try {
			this.assetHistoryDao.insert(this.assetHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only acts in the screening session. It reads the rows exec stored for execDate, so exec must
	 * have run for that date first.
	 */
	public void markMarket() {
		if (TimeManager.getInstance().getCurrentSession() == EnumCurrentSession.SCREENING) {
			markMarketCost();
			markMarketCancel();
		}
	}

	/**
	 * Charges credit cost on the positions stored for execDate and writes the lower tradable money
	 * and total assets back into that date's asset row.
	 */
	protected void markMarketCost() {

		ArrayList<PortfolioHistoryImpl> phlist = null;
		try {
			phlist = this.portfolioHistoryDao.select("select * from portfolio_history where update_date = '"
					+ this.portfolioHistoryDao.castCalendarToDatetime(execDate) + "'");
		} catch (SQLException e1) {
			e1.printStackTrace();
			return;
		}

		Integer cost = 0;
		// Only the placeholder row (a single row with stock code 0) is excluded; any real position
		// list is costed.
		if (!(phlist.size() == 1 && phlist.get(0).getStockCode() == 0)) {
			// Copied into a list typed by the interface because ArrayList of the implementation
			// type cannot be passed where ArrayList<PortfolioHistory> is expected.
			ArrayList<PortfolioHistory> list = new ArrayList<>();
			for (PortfolioHistoryImpl ph : phlist) {
				list.add(ph);
			}
			cost = CostManager.getInstance().getCorrectCreditCostAll(list);
		}

		// Any nonzero cost is applied, so a negative cost would raise tradable money.
		if (cost.intValue() != 0) {

			AssetHistoryImpl asset = null;
			try {
				ArrayList<AssetHistoryImpl> ahlist = this.assetHistoryDao
						.select("select * from asset_history where update_date = '"
								+ this.assetHistoryDao.castCalendarToDatetime(execDate) + "'");
				asset = ahlist.get(0);

				asset.setTradableMoney(asset.getTradableMoney() - cost);
				asset.setTotalAssetValue(asset.getTotalStockValue() + asset.getTradableMoney());

				this.assetHistoryDao.update(asset);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Marks every order of this customer that is still pending as a system cancellation with
	 * quantity and price 0. Because exec_qty becomes 0, none of these orders is selected as
	 * pending again.
	 */
	protected void markMarketCancel() {

		String sql = "select * from order_history where customer_id = " + this.customerId.toString()
				+ " and exec_qty is null order by order_date desc";
		try {
			ArrayList<OrderHistoryImpl> notExecutedOrderList = this.orderHistoryDao.select(sql);
			for (OrderHistoryImpl order : notExecutedOrderList) {
				order.setExecDate(this.execDate);
				order.setExecPrice(0);
				order.setExecQty(0);
				order.setOrderResult(EnumOrderResult.FAIL_FOR_SYSTEM_CANCEL);
			}
			this.orderHistoryDao.update(notExecutedOrderList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spread setting is a percentage. With VWAP 1000 and spread 1, a buy is Math.round(1010 +
	 * 0.5) = 1011, and a sell is Math.round(990 - 0.5) = 990. A zero quantity leaves execPrice at
	 * 0, and the order stays unfilled.
	 */
	protected void execOrderVwap(OrderHistoryImpl order, StockDetail stockDetail) {
		Double vwap = stockDetail.getVwap();
		double vwapSpread = KaburoboRule.getVwapSpread() / 100.0;
		int execPrice = 0;

		if (order.getOrderQty() > 0) {
			execPrice = (int) Math.round((vwap * (1 + vwapSpread)) + 0.5);
		} else if (order.getOrderQty() < 0) {
			execPrice = (int) Math.round((vwap * (1 - vwapSpread)) - 0.5);
		}

		if (execPrice != 0) {
			order.setExecDate(this.execDate);
			order.setExecPrice(execPrice);
			order.setExecQty(order.getOrderQty());
			order.setOrderResult(EnumOrderResult.OK);
		}
	}

	/**
	 * The sign of the order quantity picks the side; a zero quantity leaves the order unfilled.
	 */
	protected void execOrder(OrderHistoryImpl order, StockData stockData) {
		if (order.getOrderQty() > 0) {
			execBuyOrder(order, stockData);
		} else if (order.getOrderQty() < 0) {
			execSellOrder(order, stockData);
		}
	}

	protected void execOrderStop(OrderHistoryImpl order, StockData stockData) {
		if (order.getOrderQty() > 0) {
			execBuyOrderStop(order, stockData);
		} else if (order.getOrderQty() < 0) {
			execSellOrderStop(order, stockData);
		}
	}

	/**
	 * Used on a rising single-price day; only sell orders can fill, and buy orders stay unfilled.
	 */
	protected void execOrderStopHigh(OrderHistoryImpl order, StockData stockData) {
		if (order.getOrderQty() < 0) {
			execSellOrderStopHigh(order, stockData);
		}
	}

	/**
	 * Used on a falling single-price day; only buy orders can fill.
	 */
	protected void execOrderStopLow(OrderHistoryImpl order, StockData stockData) {
		if (order.getOrderQty() > 0) {
			execBuyOrderStopLow(order, stockData);
		}
	}

	/**
	 * Picks the buy fill price from trade terms and timing; any timing not listed for a term
	 * leaves the order unfilled. Example for a plain limit order placed NOW, with open 500 and low
	 * 480: a limit of 510 fills at 500, a limit of 490 fills at 490, and a limit of 480 stays
	 * unfilled because the test is strict.
	 */
	protected void execBuyOrder(OrderHistoryImpl order, StockData stockData) {

		if (order.getSpecialControl() == null) {

			Integer orderPrice = order.getOrderPrice();
			switch (order.getTradeTerms()) {
			case MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					setExecData(order, stockData.getOpeningPrice());
					break;
				case OPENING_SESSION:
					setExecData(order, stockData.getOpeningPrice());
					break;
				case CLOSING_SESSION:
					setExecData(order, stockData.getClosingPrice());
					break;
				}
				break;
			case LIMIT_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice >= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					} else {
						if (orderPrice > stockData.getLowPrice()) {
							setExecData(order, orderPrice);
						}
					}
					break;
				case OPENING_SESSION:
					if (orderPrice >= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					}
					break;
				case CLOSING_SESSION:
					if (orderPrice >= stockData.getClosingPrice()) {
						setExecData(order, stockData.getClosingPrice());
					}
					break;
				}
				break;
			// For limit-market orders, a limit that cannot be reached during the day falls back to
			// a fill at the close instead of staying unfilled.
			case LIMIT_MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice >= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					} else {
						if (orderPrice > stockData.getLowPrice()) {
							setExecData(order, orderPrice);
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					}
					break;
				}
				break;
			// A stop buy triggered at the open fills at an estimate just above the open. One
			// triggered intraday, with the stop at or below the high, fills at an estimate just
			// above the stop price.
			case STOP_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice <= stockData.getOpeningPrice()) {
						setExecData(order, estimateMarketBuyExecPrice(stockData.getOpeningPrice(), stockData));
					} else {
						if (orderPrice <= stockData.getHighPrice()) {
							setExecData(order, estimateMarketBuyExecPrice(orderPrice, stockData));
						}
					}
					break;
				}
				break;
			}
		} else {

			// Special-control orders must pass the trigger band and obtain a controlled price;
			// failing either leaves the order unfilled.
			if (!judgeSpecialControlCondition(order, stockData)) {
				return;
			}

			Integer orderPrice = getControlledOrderPrice(order, stockData);
			if (orderPrice == null) {
				return;
			}

			switch (order.getTradeTerms()) {
			case MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					setExecData(order, estimateMarketBuyExecPrice(stockData.getOpeningPrice(), stockData));
					break;
				case CLOSING_SESSION:
					setExecData(order, stockData.getClosingPrice());
					break;
				}
				break;
			case LIMIT_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice > stockData.getOpeningPrice()) {
						// When the open equals the low, the price never traded below the open, so
						// this limit order stays unfilled.
						if (!stockData.getLowPrice().equals(stockData.getOpeningPrice())) {
							setExecData(order, estimateMarketBuyExecPrice(stockData.getOpeningPrice(), stockData));
						}
					} else {
						if (orderPrice > stockData.getLowPrice()) {
							setExecData(order, orderPrice);
						}
					}
					break;
				case CLOSING_SESSION:
					if (orderPrice >= stockData.getClosingPrice()) {
						setExecData(order, stockData.getClosingPrice());
					}
					break;
				}
				break;
			case LIMIT_MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice >= stockData.getOpeningPrice()) {
						if (!stockData.getLowPrice().equals(stockData.getOpeningPrice())) {
							setExecData(order, estimateMarketBuyExecPrice(stockData.getOpeningPrice(), stockData));
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					} else {
						if (orderPrice > stockData.getLowPrice()) {
							setExecData(order, orderPrice);
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					}
					break;
				}
				break;
			case STOP_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice <= stockData.getOpeningPrice()) {
						setExecData(order, estimateMarketBuyExecPrice(stockData.getOpeningPrice(), stockData));
					} else {
						if (orderPrice <= stockData.getHighPrice()) {
							setExecData(order, estimateMarketBuyExecPrice(orderPrice, stockData));
						}
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * Mirror of execBuyOrder for sells. Limits are reached when at or below the open, or below the
	 * high, and stop estimates are taken just below the price.
	 */
	protected void execSellOrder(OrderHistoryImpl order, StockData stockData) {

		if (order.getSpecialControl() == null) {

			Integer orderPrice = order.getOrderPrice();
			switch (order.getTradeTerms()) {
			case MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					setExecData(order, stockData.getOpeningPrice());
					break;
				case OPENING_SESSION:
					setExecData(order, stockData.getOpeningPrice());
					break;
				case CLOSING_SESSION:
					setExecData(order, stockData.getClosingPrice());
					break;
				}
				break;
			case LIMIT_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice <= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					} else {
						// Strict comparison: a limit equal to the high stays unfilled.
						if (orderPrice < stockData.getHighPrice()) {
							setExecData(order, orderPrice);
						}
					}
					break;
				case OPENING_SESSION:
					if (orderPrice <= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					}
					break;
				case CLOSING_SESSION:
					if (orderPrice <= stockData.getClosingPrice()) {
						setExecData(order, stockData.getClosingPrice());
					}
					break;
				}
				break;
			case LIMIT_MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice <= stockData.getOpeningPrice()) {
						setExecData(order, stockData.getOpeningPrice());
					} else {
						if (orderPrice < stockData.getHighPrice()) {
							setExecData(order, orderPrice);
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					}
					break;
				}
				break;
			case STOP_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice >= stockData.getOpeningPrice()) {
						setExecData(order, estimateMarketSellExecPrice(stockData.getOpeningPrice(), stockData));
					} else {
						if (orderPrice >= stockData.getLowPrice()) {
							setExecData(order, estimateMarketSellExecPrice(orderPrice, stockData));
						}
					}
					break;
				}
				break;
			}
		} else {

			if (!judgeSpecialControlCondition(order, stockData)) {
				return;
			}

			Integer orderPrice = getControlledOrderPrice(order, stockData);
			if (orderPrice == null) {
				return;
			}

			switch (order.getTradeTerms()) {
			case MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					setExecData(order, estimateMarketSellExecPrice(stockData.getOpeningPrice(), stockData));
					break;
				case CLOSING_SESSION:
					setExecData(order, stockData.getClosingPrice());
					break;
				}
				break;
			case LIMIT_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice < stockData.getOpeningPrice()) {
						// When the open equals the high, the price never rose above the open, so
						// this limit sell stays unfilled.
						if (!stockData.getOpeningPrice().equals(stockData.getHighPrice())) {
							setExecData(order, estimateMarketSellExecPrice(stockData.getOpeningPrice(), stockData));
						}
					} else {
						if (orderPrice < stockData.getHighPrice()) {
							setExecData(order, orderPrice);
						}
					}
					break;
				case CLOSING_SESSION:
					if (orderPrice <= stockData.getClosingPrice()) {
						setExecData(order, stockData.getClosingPrice());
					}
					break;
				}
				break;
			case LIMIT_MARKET_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice <= stockData.getOpeningPrice()) {
						if (!stockData.getOpeningPrice().equals(stockData.getHighPrice())) {
							setExecData(order, estimateMarketSellExecPrice(stockData.getOpeningPrice(), stockData));
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					} else {
						if (orderPrice < stockData.getHighPrice()) {
							setExecData(order, orderPrice);
						} else {
							setExecData(order, stockData.getClosingPrice());
						}
					}
					break;
				}
				break;
			case STOP_ORDER:
				switch (order.getTradeTiming()) {
				case NOW:
					if (orderPrice >= stockData.getOpeningPrice()) {
						setExecData(order, estimateMarketSellExecPrice(stockData.getOpeningPrice(), stockData));
					} else {
						if (orderPrice >= stockData.getLowPrice()) {
							setExecData(order, estimateMarketSellExecPrice(orderPrice, stockData));
						}
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * Uses the order's own price rather than a controlled price. Limit-market NOW fills at the
	 * close; its other timings stay unfilled.
	 */
	protected void execSellOrderStopHigh(OrderHistoryImpl order, StockData stockData) {

		if (!judgeSpecialControlCondition(order, stockData)) {
			return;
		}

		switch (order.getTradeTerms()) {
		case MARKET_ORDER:
			setExecData(order, stockData.getOpeningPrice());
			break;
		case LIMIT_ORDER:
			if (order.getOrderPrice() <= stockData.getOpeningPrice()) {
				setExecData(order, stockData.getOpeningPrice());
			}
			break;
		case LIMIT_MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				setExecData(order, stockData.getClosingPrice());
				break;
			}
			break;
		}
	}

	protected void execBuyOrderStopLow(OrderHistoryImpl order, StockData stockData) {

		if (!judgeSpecialControlCondition(order, stockData)) {
			return;
		}

		switch (order.getTradeTerms()) {
		case MARKET_ORDER:
			setExecData(order, stockData.getOpeningPrice());
			break;
		case LIMIT_ORDER:
			if (order.getOrderPrice() >= stockData.getOpeningPrice()) {
				setExecData(order, stockData.getOpeningPrice());
			}
			break;
		case LIMIT_MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				setExecData(order, stockData.getClosingPrice());
				break;
			}
			break;
		}
	}

	/**
	 * Used when a single-price day closes flat against yesterday. Buys fill only at the open, and
	 * closing-session orders stay unfilled.
	 */
	protected void execBuyOrderStop(OrderHistoryImpl order, StockData stockData) {

		if (!judgeSpecialControlCondition(order, stockData)) {
			return;
		}

		switch (order.getTradeTerms()) {
		case MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				setExecData(order, stockData.getOpeningPrice());
				break;
			case OPENING_SESSION:
				setExecData(order, stockData.getOpeningPrice());
				break;
			}
			break;
		case LIMIT_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				if (order.getOrderPrice() >= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			case OPENING_SESSION:
				if (order.getOrderPrice() >= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			}
			break;
		case LIMIT_MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				if (order.getOrderPrice() >= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			}
			break;
		}
	}

	/**
	 * Flat single-price day, sell side. A limit or limit-market order fills at the open when its
	 * price is at or below the open.
	 */
	protected void execSellOrderStop(OrderHistoryImpl order, StockData stockData) {

		if (!judgeSpecialControlCondition(order, stockData)) {
			return;
		}

		switch (order.getTradeTerms()) {
		case MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				setExecData(order, stockData.getOpeningPrice());
				break;
			case OPENING_SESSION:
				setExecData(order, stockData.getOpeningPrice());
				break;
			}
			break;
		case LIMIT_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				if (order.getOrderPrice() <= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			case OPENING_SESSION:
				if (order.getOrderPrice() <= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			}
			break;
		case LIMIT_MARKET_ORDER:
			switch (order.getTradeTiming()) {
			case NOW:
				if (order.getOrderPrice() <= stockData.getOpeningPrice()) {
					setExecData(order, stockData.getOpeningPrice());
				}
				break;
			}
			break;
		}
	}

	/**
	 * Orders with no special control or no trigger always pass. With a trigger, opening-session
	 * orders are rejected outright. Other orders pass only when the trigger price lies in the
	 * inclusive band from lower to upper: with 900..1000, an opening of 950 or 1000 passes and
	 * 1001 does not. A missing trigger price fails.
	 */
	protected boolean judgeSpecialControlCondition(OrderHistoryImpl order, StockData stockData) {
		SpecialControl specialControl = order.getSpecialControl();
		if (specialControl == null) {
			return true;
		}
		if (specialControl.getTrigger() == null) {
			return true;
		}

		if (order.getTradeTiming() == EnumTradeTiming.OPENING_SESSION) {
			return false;
		}

		Integer triggerPrice = getSpecialControlOpeningPrice(order, stockData);
		if (triggerPrice == null) {
			return false;
		}
		if (specialControl.getLower() <= triggerPrice && triggerPrice <= specialControl.getUpper()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For the OPENING_PRICE add type, the price is the opening price plus addPrice. The result is
	 * clamped or refused against yesterday's close plus or minus the limit range, then rounded per
	 * side. Example: close 1000 with range 150 gives a band of 850..1150. An opening of 1100 plus
	 * 100 gives 1200, so a buy limit becomes 1150 and a buy market order gets null. Other add
	 * types return the order price unchanged.
	 */
	protected Integer getControlledOrderPrice(OrderHistoryImpl order, StockData stockData) {

		SpecialControl specialControl = order.getSpecialControl();
		if (specialControl == null) {
			return order.getOrderPrice();
		}

		if (specialControl.getAddType() == EnumControlAddType.OPENING_PRICE) {

			Integer openingPrice = getSpecialControlOpeningPrice(order, stockData);
			if (openingPrice == null) {
				return null;
			}

			int price = openingPrice + specialControl.getAddPrice();
			if (order.getTradeTerms() == EnumTradeTerms.LIMIT_ORDER
					&& order.getTradeType() == EnumTradeType.ACTUAL
					&& order.getOrderQty() > 0) {
				// A cash buy limit below the derived price cannot be met, so the order gets no
				// price and stays unfilled.
				if (order.getOrderPrice() < price) {
					return null;
				}
			}

			StockData yesterdayData = getYesterdayData(order, assetHistory);
			if (yesterdayData == null) {
				return null;
			}
			int closingPrice = yesterdayData.getClosingPrice();
			InformationManager im = InformationManager.getInstance();
			int rangeUpper = closingPrice + im.checkLimitRange(closingPrice);
			int rangeLower = closingPrice - im.checkLimitRange(closingPrice);
			OrderManager om = OrderManager.getInstance();

			if (price > rangeUpper) {
				if (order.getOrderQty() > 0) {
					if (order.getTradeTerms() == EnumTradeTerms.LIMIT_ORDER
							|| order.getTradeTerms() == EnumTradeTerms.LIMIT_MARKET_ORDER) {
						price = rangeUpper;
					} else {
						return null;
					}
				} else {
					if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER) {
						price = rangeUpper;
					} else {
						return null;
					}
				}
			} else if (price < rangeLower) {
				if (order.getOrderQty() > 0) {
					if (order.getTradeTerms() == EnumTradeTerms.STOP_ORDER) {
						price = rangeLower;
					} else {
						return null;
					}
				} else {
					if (order.getTradeTerms() == EnumTradeTerms.LIMIT_ORDER
							|| order.getTradeTerms() == EnumTradeTerms.LIMIT_MARKET_ORDER) {
						price = rangeLower;
					} else {
						return null;
					}
				}
			}
			if (order.getOrderQty() > 0) {
				return om.checkRoundSpreadBuy(price);
			} else {
				return om.checkRoundSpreadSell(price);
			}
		} else {
			return order.getOrderPrice();
		}
	}

	/**
	 * In the afternoon (hour above 12), an order placed at or before hour 9 takes its opening
	 * price from the stock's daily data instead of the session data passed in. Zero trading value
	 * yields null, meaning no opening price.
	 */
	protected Integer getSpecialControlOpeningPrice(OrderHistoryImpl order, StockData stockData) {
		TimeManager tm = TimeManager.getInstance();
		KaburoboCalendar currentDate = new KaburoboCalendar(tm.getCurrentDate());
		if (currentDate.getHour() > 12 && order.getNativeOrderDate().getHour() <= 9) {
			StockData stockDaily = InformationManager.getInstance().getStockDaily(order.getStock());
			if (stockDaily.getTradingValue() > 0) {
				return stockDaily.getOpeningPrice();
			} else {
				return null;
			}
		} else {
			if (stockData.getTradingValue() > 0) {
				return stockData.getOpeningPrice();
			} else {
				return null;
			}
		}
	}

	/**
	 * Rounds one above the base price through checkRoundSpreadSell, then caps it at the day's high
	 * so the estimate stays within the traded range.
	 */
	private static int estimateMarketBuyExecPrice(int price, StockData stockData) {

		OrderManager om = OrderManager.getInstance();
		price = om.checkRoundSpreadSell(price + 1);
		if (price > stockData.getHighPrice()) {
			price = stockData.getHighPrice();
		}
		return price;
	}

	/**
	 * Rounds one below the base price through checkRoundSpreadBuy, then floors it at the day's
	 * low.
	 */
	private static int estimateMarketSellExecPrice(int price, StockData stockData) {

		OrderManager om = OrderManager.getInstance();
		price = om.checkRoundSpreadBuy(price - 1);
		if (price < stockData.getLowPrice()) {
			price = stockData.getLowPrice();
		}
		return price;
	}

	/**
	 * Fills the whole order quantity at once; no code path produces a partial fill.
	 */
	protected void setExecData(OrderHistoryImpl order, Integer execPrice) {
		order.setExecDate(this.execDate);
		order.setExecQty(order.getOrderQty());
		order.setExecPrice(execPrice);
		order.setOrderResult(EnumOrderResult.OK);
	}

	/**
	 * Presetting this list makes the next updateExecutedList skip matching and save the given
	 * orders unchanged.
	 */
	public void setExecutedOrderList(ArrayList<OrderHistoryImpl> executedOrderList) {
		this.executedOrderList = executedOrderList;
	}

}
