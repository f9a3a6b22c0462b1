/*
 * Gives one entry point that forwards to each manager's static singleton. initAll initializes the
 * managers in a fixed sequence with shared customer, connection and date arguments. The getters
 * look up each singleton at call time, so a manager re-initialized later is seen without
 * re-initializing this class. A manager that was never initialized yields null.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.driver.ICommissionSystem;

public class TradeAgent {

	/**
	 * Null until init or initAll runs.
	 */
	private static TradeAgent tradeAgent = null;

	private TradeAgent() {
	}

	@Deprecated
	public static void init() {
		TradeAgent.tradeAgent = new TradeAgent();
	}

	@Deprecated
	public static void initAll(Integer customerId, Connection stockmarketConnection, Connection customersConnection, Calendar startDate,
			Calendar currentDate, Calendar orderDate, ICommissionSystem commissionSystem, Integer consoleLogShowLevel, ClassLoader loader, boolean cache) {
		// Every init call below replaces that manager's existing singleton and discards whatever
		// state it had cached.
		init();
		TimeManager.init(customerId, startDate, currentDate, orderDate, stockmarketConnection, customersConnection);
		AssetManager.init(customerId, customersConnection);
		CostManager.init(commissionSystem);
		InformationManager.init(stockmarketConnection, cache);
		AnalysisManager.init(loader);
		MemoManager.init(customerId, customersConnection, loader);
		OrderManager.init();
		OrderHistoryManager.init(customerId, customersConnection);
		// PortfolioManager and OrderHistoryManager both read from customersConnection;
		// InformationManager uses stockmarketConnection.
		PortfolioManager.init(customerId, customersConnection);
		RobotLogManager.init(customerId, consoleLogShowLevel);
	}

	public static TradeAgent getInstance() {
		return TradeAgent.tradeAgent;
	}

	/**
	 * Re-reads the singleton on each call rather than keeping a reference.
	 */
	public InformationManager getInformationManager() {
		return InformationManager.getInstance();
	}
	public AnalysisManager getAnalysisManager() {
		return AnalysisManager.getInstance();
	}
	public RobotLogManager getRobotLogManager() {
		return RobotLogManager.getInstance();
	}
	public MemoManager getMemoManager() {
		return MemoManager.getInstance();
	}
	public OrderManager getOrderManager() {
		return OrderManager.getInstance();
	}
	public OrderHistoryManager getOrderHistoryManager() {
		return OrderHistoryManager.getInstance();
	}
	public PortfolioManager getPortfolioManager() {
		return PortfolioManager.getInstance();
	}
	public TimeManager getTimeManager() {
		return TimeManager.getInstance();
	}
	public CostManager getCostManager() {
		return CostManager.getInstance();
	}
	public AssetManager getAssetManager() {
		return AssetManager.getInstance();
	}

	/**
	 * Throws NullPointerException if TimeManager was never initialized.
	 */
	public Calendar getCurrentDate() {
		return TimeManager.getInstance().getCurrentDate();
	}

	public Calendar getOrderDate() {
		return TimeManager.getInstance().getOrderDate();
	}

	/**
	 * Forwards to AssetManager; the three asset getters throw NullPointerException if it was never
	 * initialized.
	 */
	public Long getTotalAssetValue() {
		return AssetManager.getInstance().getTotalAssetValue();
	}

	public Long getTotalStockValue() {
		return AssetManager.getInstance().getTotalStockValue();
	}

	public Long getTradableMoney() {
		return AssetManager.getInstance().getTradableMoney();
	}
}
