/*
 * Runs one robot step against a market database and a customer database and records what happened.
 * A subclass sets the connection settings, dates, robotInfo, commissionSystem and loader,
 * typically through setConfiguration, and then calls startRobot. startRobot opens the robot
 * connections, initializes TradeAgent, deletes history rows dated after currentDate, and runs the
 * robot's order or screening step according to its mode. It then passes the results to the
 * abstract writeOrder, writeMemo, writeLog and writeExceptionLog. The elapsed time of each run is
 * added to per-mode totals kept on the instance across calls, and private helpers build
 * fixed-width log text in which non-ASCII characters count as two columns.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.AssetHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.RobotLogManager;
import jp.calsatia.superkaburobo.sdk.trade.RobotParameterManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockAccountCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDataCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDetailCacher;

/**
 * ロボットドライバ基底クラス
 */
public abstract class AbstractRobotDriver {

	/** 顧客データベース名 */
	private static String customerDatabaseName = null;

	/**
	 * The name is held in a static field, so one value is shared by every driver in the JVM, and
	 * each constructor call resets it to null.
	 */
	@Deprecated
	public static String getCustomerDatabaseName() {
		return customerDatabaseName;
	}

	@Deprecated
	public static void setCustomerDatabaseName(String customerDatabaseName) {
		AbstractRobotDriver.customerDatabaseName = customerDatabaseName;
	}
	/** true:システムログを出力する */
	protected Boolean systemLogOut = false;

	/** ロボット用：マーケットデータベースコネクション */
	protected Connection stockmarketRobotConnection = null;

	/** ロボット用：顧客情報データベースコネクション */
	protected Connection customersRobotConnection = null;

	/** システム用：マーケットデータベースコネクション */
	protected Connection stockmarketSystemConnection = null;

	/** システム用：顧客情報データベースコネクション */
	protected Connection customersSystemConnection = null;

	/** データベースのJDBCドライバ */
	protected String jdbc = null;
	/** マーケットデータベースのURL */
	protected String stockmarketUrl = null;
	/** 顧客情報データベースのURL */
	protected String customersUrl = null;
	/** データベースのユーザID */
	protected String id = null;
	/** データベースのパスワード */
	protected String password = null;
	/** モード指定 entryの場合、エントリー情報を出力します。 */
	protected String mode = null;

	/** ロボット情報 */
	protected RobotInfo robotInfo = null;
	/** トータルオーダー時間 */
	protected long totalOrderTime = 0L;
	/** スクリーニングトータル時間 */
	protected long totalScreeningTime = 0L;
	/** オーダー実行回数 */
	protected int totalOrderCount = 0;
	/** スクリーニング実行回数 */
	protected int totalScreeningCount = 0;

	/** 手数料設定 */
	protected ICommissionSystem commissionSystem = null;

	/** 開始日 */
	protected KaburoboCalendar startDate = null;
	/** 現在日 */
	protected KaburoboCalendar currentDate = null;
	/** 注文日 */
	protected KaburoboCalendar orderDate = null;
	/** 約定日 */
	protected KaburoboCalendar execDate = null;

	protected ClassLoader loader = null;

	/** 処理時間フォーマット */
	protected DateFormat processTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	/** 日付フォーマット */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/** ログ向け表示用に改良した日付フォーマット */
	private DateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm　(E)");
	/** 金額フォーマット */
	private DecimalFormat moneyFormat = new DecimalFormat("###,###,###");

	/** 改行コード */
	protected String newLine = System.getProperty("line.separator");

	/** キャッシュ取り扱いの有無 */
	protected boolean cache = true;

	/**
	 * Constructing a driver replaces the JVM-wide default time zone with Asia/Tokyo and calls the
	 * static init of RobotSafetyControl and RobotParameterManager, so a second driver in the same
	 * process affects the first.
	 */
	public AbstractRobotDriver() {
		setCustomerDatabaseName(null);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// The log date formats above were made before the zone was set.
		dateFormat.setTimeZone(TimeZone.getDefault());
		logDateFormat.setTimeZone(TimeZone.getDefault());
		RobotSafetyControl.init();
		RobotParameterManager.init();
	}

	/**
	 * A null argument leaves all three cachers unchanged; otherwise the same value goes to the
	 * data, detail and account cachers so their loaded ranges start together.
	 */
	public static void setDataLoadStart(final String dataLoadStart) {
		if ( dataLoadStart != null ) {
			StockDataCacher.setDataLoadStart(dataLoadStart);
			StockDetailCacher.setDataLoadStart(dataLoadStart);
			StockAccountCacher.setDataLoadStart(dataLoadStart);
		}
	}

	/**
	 * Works like setDataLoadStart: a null argument is ignored, and any other value is given to all
	 * three cachers.
	 */
	public static void setDataLoadEnd(final String dataLoadEnd) {
		if ( dataLoadEnd != null ) {
			StockDataCacher.setDataLoadEnd(dataLoadEnd);
			StockDetailCacher.setDataLoadEnd(dataLoadEnd);
			StockAccountCacher.setDataLoadEnd(dataLoadEnd);
		}
	}

	/**
	 * ロボットのドライブに必要な設定をします
	 *
	 * @return 設定が正常に行われた場合はtrue
	 */
	protected abstract boolean setConfiguration(final String[] args);

	/**
	 * ロボットドライブの説明等を表示します
	 */
	protected abstract void usage();

	/**
	 * ロボットドライバを実行します
	 *
	 * @throws ClassNotFoundException JDBCドライバが見つからない場合の例外です
	 * @throws SQLException データベースの扱い時に生じた例外です
	 * @throws ParseException 時間データの変換に失敗したことを伝える例外です
	 */
	protected void startRobot() throws ClassNotFoundException, SQLException, ParseException {
		/** ロボット用データベースコネクションの生成 */
		createRobotConnection();

		// Timing starts after the connections are open, so connection setup is excluded while
		// history deletion, the robot call and every write step are included.
		long startTime = System.currentTimeMillis();

		// startDate, currentDate, orderDate and robotInfo must already be set; if any is null, a
		// NullPointerException is thrown here, before any history row is deleted.
		TradeAgent.initAll(
				robotInfo.getCustomerId(), stockmarketRobotConnection, customersRobotConnection,
				startDate.getCalendar(), currentDate.getCalendar(),
				orderDate.getCalendar(), commissionSystem,
				robotInfo.getLogLevel().getConsoleLogLevel(),
				loader, cache);

		/** 発生した例外情報を記録するリスト */
		ArrayList<RobotExceptionLog> robotExceptionLogList = new ArrayList<RobotExceptionLog>();

		/** 履歴DAO */
		OrderHistoryDao orderHistoryDao = new OrderHistoryDao(getCustomerConnectionInsertable());
		// All three DAOs share the one connection returned by getCustomerConnectionInsertable,
		// which a subclass can override to redirect history writes.
		PortfolioHistoryDao portfolioHistoryDao = new PortfolioHistoryDao(getCustomerConnectionInsertable());
		AssetHistoryDao assetHistoryDao = new AssetHistoryDao(getCustomerConnectionInsertable());

		// Rows dated after currentDate are removed so that a rerun from an earlier day can rewrite
		// later history; the comparison uses currentDate.toString() quoted as a literal. A
		// RuntimeException is printed and the run continues, but any delete after the failing one
		// in this block is skipped.
		try {
			// 現在日より後の履歴を削除する
			portfolioHistoryDao.executeUpdate("delete from portfolio_history where update_date > '"+currentDate.toString()+"'");
			assetHistoryDao.executeUpdate("delete from asset_history where update_date > '"+currentDate.toString()+"'");
			orderHistoryDao.execute("delete from order_history where order_date > '"+currentDate.toString()+"'");
		} catch(RuntimeException e1) {
			e1.printStackTrace();
		}

		// The mode is compared with equals, so a null robot mode throws. Any other value runs no
		// robot step and adds no time, but still reaches writeMemo, writeLog and
		// writeExceptionLog.
		if(robotInfo.getMode().equals("order")) { // オーダー処理
			if(systemLogOut) {
				showOrderStartLog();
			}
			// Throwable is caught, so even an Error from robot code becomes an exception log entry
			// and the run goes on to the write steps.
			try {
				/** ロボットを実行する */
				robotInfo.getRobot().order(TradeAgent.getInstance());
			}
			catch(Throwable e) {
				showException(e);
				RobotExceptionLog log = createExceptionLog(e);
				robotExceptionLogList.add(log);
			}
			if(systemLogOut) {
				showOrderEndLog();
			}

			// writeOrder is called only in order mode, and it runs even when the robot step threw.
			writeOrder();
		} else if(robotInfo.getMode().equals("screening")) { // スクリーニング処理
			if(systemLogOut) {
				showScreeningStartLog();
			}
			// Screening writes no order data; only the memo, log and exception writers follow.
			try {
				robotInfo.getRobot().screening(TradeAgent.getInstance());
			}
			catch(Throwable e) {
				showException(e);
				RobotExceptionLog log = createExceptionLog(e);
				robotExceptionLogList.add(log);
			}
			if(systemLogOut) {
				showScreeningEndLog();
			}
		}
		writeMemo();
		writeLog();

		// At most one entry can be in the list, because only one robot step runs per call; an
		// empty list is still passed.
		writeExceptionLog(robotExceptionLogList);

		long endTime = System.currentTimeMillis();
		long processingTime = endTime - startTime;

		// Totals accumulate per instance over every startRobot call, so the average time per run
		// is totalOrderTime / totalOrderCount.
		if(robotInfo.getMode().equals("order")) { // オーダー処理
			// 処理時間を集計する
			totalOrderTime += processingTime;
			totalOrderCount++;
		} else if(robotInfo.getMode().equals("screening")) { // スクリーニング処理
			// 処理時間を集計する
			totalScreeningTime += processingTime;
			totalScreeningCount++;
		}
		if(systemLogOut) {
			RobotLogManager.getInstance().log("ロボット処理時間(ミリ秒): "+processingTime + newLine, 1);
		}

		// this.mode is the driver's output mode, separate from robotInfo.getMode(); only "entry"
		// prints one space-separated line: "#ENTRY", the current date, the total asset value, the
		// tradable money and the NIKKEI 225 closing price.
		if(this.mode != null && this.mode.equals("entry")) {
			// This local format hides the dateFormat field and uses the default zone, which the
			// constructor set to Asia/Tokyo.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Double nikkeiClosingPrice = null;
			MarketIndex nikkei = InformationManager.getInstance().getMarketIndex(EnumMarketIndexType.NIKKEI225);
			if(nikkei == null) {
				nikkeiClosingPrice = 0.0; // データがない場合は0
			} else {
				nikkeiClosingPrice = nikkei.getClosingPrice();
			}
			// エントリー情報を出力する
			System.out.println("#ENTRY "+dateFormat.format(TimeManager.getInstance().getCurrentDate().getTime())+" "+AssetManager.getInstance().getTotalAssetValue()+" "+AssetManager.getInstance().getTradableMoney()+" "+nikkeiClosingPrice);
		}
		/** ロボット用データベースコネクションをクローズする */
		closeRobotConnection();
	}

	/**
	 * Hook that chooses which customer connection the history DAOs write through; by default it
	 * returns the robot connection that startRobot opens and closes.
	 */
	protected Connection getCustomerConnectionInsertable() {
		return customersRobotConnection;
	}

	/**
	 * オーダーデータを生成します
	 *
	 * @throws SQLException データベースの扱いで生じた例外です
	 */
	protected abstract void writeOrder() throws SQLException;

	/**
	 * メモデータを生成します
	 *
	 * @throws SQLException データベースの扱いで生じた例外です
	 */
	protected abstract void writeMemo() throws SQLException;

	/**
	 * ログデータを生成します
	 *
	 * @throws SQLException データベースの扱いで生じた例外です
	 */
	protected abstract void writeLog() throws SQLException;

	/**
	 * 例外ログデータを生成します
	 *
	 * @throws SQLException データベースの扱いで生じた例外です
	 */
	protected abstract void writeExceptionLog(ArrayList<RobotExceptionLog> exceptionLogs) throws SQLException;

	/**
	 * オーダー処理の実行回数を返します
	 */
	public int getTotalOrderCount() {
		// Counts only runs whose robot mode was "order"; screening runs are counted by
		// getTotalScreeningCount.
		return totalOrderCount;
	}

	/**
	 * オーダー全体にかかった時間を返します(ミリ秒)
	 * @return オーダー全体にかかった時間を返します(ミリ秒)
	 */
	public long getTotalOrderTime() {
		return totalOrderTime;
	}

	/**
	 * スクリーニングの処理実行回数を返します
	 */
	public int getTotalScreeningCount() {
		return totalScreeningCount;
	}

	/**
	 * スクリーニング全体にかかった時間を返します(ミリ秒)
	 * @return スクリーニング全体にかかった時間を返します(ミリ秒)
	 */
	public long getTotalScreeningTime() {
		return totalScreeningTime;
	}

	/**
	 * ロボットロード用のクラスパスを設定します
	 *
	 * @param paths ロボットクラスのパスまたはURLの一覧
	 * @return 生成されたクラスローダ
	 * @throws MalformedURLException URLが不正な場合の例外です
	 */
	protected URLClassLoader setRobotClassDirectoryPath(ArrayList<String> paths) throws MalformedURLException {

		// Each path becomes the URL at the same index. A path starting with "http", "jar" or
		// "file" is parsed as a URL, and any other path is converted from a local File into an
		// absolute file URL.
		URL[] urls = new URL[paths.size()];

		for(int i = 0; i < paths.size(); i++) {
			if(paths.get(i).startsWith("http")
					|| paths.get(i).startsWith("jar")
					|| paths.get(i).startsWith("file")) {
				urls[i] = new URL(paths.get(i));
			} else {
				File file = new File(paths.get(i));
				urls[i] = file.toURL();
			}
		}

		// システムのクラスローダを親に設定
		ClassLoader parent = ClassLoader.getSystemClassLoader();

		// クラスローダ設定
		URLClassLoader urlClassloader = new URLClassLoader(urls, parent);
		// The loader is only returned; the caller must store it in loader before startRobot, which
		// passes that field to TradeAgent.initAll. Its parent is the system class loader, so
		// classes found on the system class path take precedence over the robot paths.
		return urlClassloader;
	}

	/**
	 * ロボット用データベースコネクションを生成します
	 *
	 * @throws ClassNotFoundException JDBCドライバが見つからない場合の例外です
	 * @throws SQLException データベースのコネクションで生じた例外です
	 */
	protected void createRobotConnection() throws ClassNotFoundException, SQLException {
		// A connection is opened only when it is missing or already closed, so calling this twice
		// in a row reuses live connections. Because closeRobotConnection leaves the fields set but
		// closed, the next run opens fresh ones. Class.forName loads the JDBC driver so
		// DriverManager can find it, and both databases use the same id and password.
		if(stockmarketRobotConnection == null || stockmarketRobotConnection.isClosed()) {
			Class.forName(jdbc);
			stockmarketRobotConnection = DriverManager.getConnection(stockmarketUrl, id, password);
		}
		if(customersRobotConnection == null || customersRobotConnection.isClosed()) {
			Class.forName(jdbc);
			customersRobotConnection = DriverManager.getConnection(customersUrl, id, password);
		}
	}

	/**
	 * ロボット用データベースコネクションのクローズを行います
	 */
	protected void closeRobotConnection() throws SQLException {
		// The fields are not cleared; createRobotConnection relies on isClosed() to reopen them.
		// If the first close throws, the customer connection is left open.
		if(stockmarketRobotConnection != null) {
			stockmarketRobotConnection.close();
		}
		if(customersRobotConnection != null) {
			customersRobotConnection.close();
		}
	}

	/**
	 * This pair of connections is separate from the robot pair, and startRobot neither opens nor
	 * closes it, so callers manage its lifetime.
	 */
	protected void createSystemConnection() throws ClassNotFoundException, SQLException {
		if(stockmarketSystemConnection == null || stockmarketSystemConnection.isClosed()) {
			Class.forName(jdbc);
			stockmarketSystemConnection = DriverManager.getConnection(stockmarketUrl, id, password);
		}
		if(customersSystemConnection == null || customersSystemConnection.isClosed()) {
			Class.forName(jdbc);
			customersSystemConnection = DriverManager.getConnection(customersUrl, id, password);
		}
	}

	protected void closeSystemConnection() throws SQLException {
		if(stockmarketSystemConnection != null) stockmarketSystemConnection.close();
		if(customersSystemConnection != null) customersSystemConnection.close();
	}

	/**
	 * The message and stack trace go to standard output, followed by usage() so the user sees the
	 * expected settings after a configuration error.
	 */
	protected void showExceptionLog(Exception e) {
		System.out.println(newLine + "下記のエラーが発生しました。設定を確認してください。" + newLine);
		e.printStackTrace(System.out);
		usage();
	}

	/**
	 * コンソールに例外内容を出力します
	 * @param e 発生した例外
	 */
	protected void showException(Throwable e) {
		// The trace goes to System.out rather than System.err, so it appears interleaved with the
		// rest of the console output.
		e.printStackTrace(System.out);
	}

	/**
	 * The start banner is dated with TimeManager's current date, and the end banner with the order
	 * date; both are followed here by the asset and portfolio summaries at log level 1.
	 */
	private void showScreeningStartLog() {
		TimeManager timeManager = TimeManager.getInstance();
		Calendar currentDate = timeManager.getCurrentDate();
		String msg = newLine + "●● " + logDateFormat.format(currentDate.getTime()) + " \u25cf \u30b9\u30af\u30ea\u30fc\u30cb\u30f3\u30b0\u51e6\u7406\u958b\u59cb \u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf" + newLine;
		RobotLogManager.getInstance().log(msg, 1);

		msg = makeAssetLog();
		RobotLogManager.getInstance().log(msg, 1);

		msg = makePortfolioLog();
		RobotLogManager.getInstance().log(msg, 1);
	}

	/**
	 * Each line is padded by createLine to 30 columns and then right-aligned to 95. For example,
	 * for 1000000 the value "1,000,000 円" plus a one-character newline is 13 columns, and the
	 * title is 8, so 9 spaces are inserted and 65 leading spaces are added.
	 */
	protected String makeAssetLog() {
		Long tradableMoney = AssetManager.getInstance().getTradableMoney();
		Long totalStockValue = AssetManager.getInstance().getTotalStockValue();
		Long totalAssetValue = AssetManager.getInstance().getTotalAssetValue();

		String msg = newLine + "【保有資産評価】" + newLine;
		msg = msg + addSpace(createLine("取引余力",moneyFormat.format(tradableMoney) + " 円" + newLine,30),95) +
				addSpace(createLine("株式評価額",moneyFormat.format(totalStockValue) + " 円" + newLine,30),95) +
				addSpace(createLine("資産評価額",moneyFormat.format(totalAssetValue) + " 円" + newLine,30),95);
		return msg;
	}

	/**
	 * Each holding becomes one row of seven cells. Each cell is right-aligned to its own width and
	 * then to at least 9 columns, and the cells are joined with "|". The header and dash border
	 * appear only when at least one row exists.
	 */
	protected String makePortfolioLog() {
		String msg = newLine + "【ポートフォリオ】" + newLine;
		String result = "";
		String[] label = {
				addSpace("銘柄名(コード)",15),
				addSpace("保有日数(取得日)",17),
				"株数",
				addSpace("取得株価",11),
				addSpace("現在株価",11),
				addSpace("評価額",11),
				addSpace("評価損益",20)
		};
		ArrayList<Portfolio> portfolioList = PortfolioManager.getInstance().getPortfolio();
		for(Portfolio portfolio : portfolioList) { // ループさせてリストを作成
			String stockName = portfolio.getStock().getStockName();
			// The stock name is cut to its first four characters. The profit rate is rounded to
			// one decimal, so 12.345 becomes Math.round(123.45) / 10.0 = 12.3.
			String[] argment = {
					addSpace(stockName.substring(0,Math.min(stockName.length(), 4)) + "(" + portfolio.getStock().getStockCode() + ")",15),
					addSpace(portfolio.getHoldingDays() + "日(" + dateFormat.format(portfolio.getExecDate().getTime()) + ")" ,17),
					portfolio.getExecQty().toString(),
					addSpace(moneyFormat.format(portfolio.getExecPrice()),11),
					addSpace(moneyFormat.format(portfolio.getCurrentPrice()),11),
					addSpace(moneyFormat.format(portfolio.getStockValue()),11),
					addSpace(moneyFormat.format(portfolio.getProfit()) + addSpace("(" + Math.round(portfolio.getProfitRate() * 10.0) / 10.0 + "％)",9),20)
			};
			// addSpace on an array pads the cells in place; "株数" is 4 columns, so it becomes 9,
			// and padding the same label array again for the border changes nothing.
			result = result + join(addSpace(argment,9)
					,"|")
					+ newLine;
		}
		if(!result.equals("")) {
			// The border is built from the already padded header cells, so its dash runs line up
			// with the "|" positions of the header.
			msg = msg + join(addSpace(label,9)
							,"|") + newLine + border(addSpace(label,9)) + newLine
					+ result + newLine;
		} else {
			msg = msg + "所有銘柄はありません。" + newLine;
		}
		return msg;
	}

	private void showScreeningEndLog() {
		TimeManager timeManager = TimeManager.getInstance();
		Calendar orderDate = timeManager.getOrderDate();
		String msg = newLine + "●● " + logDateFormat.format(orderDate.getTime()) + " \u25cf \u30b9\u30af\u30ea\u30fc\u30cb\u30f3\u30b0\u51e6\u7406\u7d42\u4e86 \u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf" + newLine;
		RobotLogManager.getInstance().log(msg, 1);
	}

	private void showOrderStartLog() {
		TimeManager timeManager = TimeManager.getInstance();
		Calendar currentDate = timeManager.getCurrentDate();
		String msg = newLine + "■■ " + logDateFormat.format(currentDate.getTime()) + " \u25a0 \u6ce8\u6587\u51e6\u7406\u958b\u59cb \u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0" + newLine;
		RobotLogManager.getInstance().log(msg, 1);

		msg = makeAssetLog();
		RobotLogManager.getInstance().log(msg, 1);

		msg = makePortfolioLog();
		RobotLogManager.getInstance().log(msg, 1);
	}

	/**
	 * The list of orders placed is logged first, followed by the end banner dated with the order
	 * date, all as one message.
	 */
	private void showOrderEndLog() {
		TimeManager timeManager = TimeManager.getInstance();
		Calendar orderDate = timeManager.getOrderDate();

		String msg = newLine + makeOrderListLog();

		msg = msg + newLine + "■■ " + logDateFormat.format(orderDate.getTime()) + " \u25a0 \u6ce8\u6587\u51e6\u7406\u7d42\u4e86 \u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0" + newLine;
		RobotLogManager.getInstance().log(msg, 1);
	}

	/**
	 * Each order that is not a cancel gives one line with its type, terms, timing, stock code,
	 * price and quantity, a marker when a special control is set, and the reason when present. An
	 * empty list, or one holding only cancels, gives the no-orders message.
	 */
	protected String makeOrderListLog() {
		String msg = "【注文結果】" + newLine;
		String result = "";

		ArrayList<Order> orderList = OrderManager.getInstance().getOrderList();

		for(Order order : orderList) {
			if(order.getTradeType() != EnumTradeType.CANCEL) { // キャンセルの記述を行わない
				result = result + toJapaneseNameOfEnumTradeType(order.getTradeType())
				+ " " + toJapaneseNameOfEnumTradeTerms(order.getTradeTerms())
				+ " " + toJapaneseNameOfEnumTradeTiming(order.getTradeTiming())
				+ " " + order.getStock().getStockCode()
				+ " " + moneyFormat.format(order.getOrderPrice())
				+ " " + order.getOrderQty() + "株"
				+ " " + (null != order.getSpecialControl() ? "特別注文付" : "");
				if(order.getReason() != null) {
					 result = result + "  注文理由：" + order.getReason();
				}
				result = result + newLine;
			}
		}
		if(!result.equals("")) {
			msg = msg + result + newLine;
		} else {
			msg = msg + "注文はありません。" + newLine;
		}
		return msg;
	}

	private String toJapaneseNameOfEnumTradeType(EnumTradeType tradeType) {
		String name = "";
		// There is no default case, so a type not listed yields ""; a null argument makes the
		// switch throw NullPointerException.
		switch(tradeType) {
			case ACTUAL:
				name = "現物";
				break;
			case CREDIT:
				name = "信用取引";
				break;
			case CANCEL:
				name = "キャンセル";
				break;
		}
		return name;
	}

	private String toJapaneseNameOfEnumTradeTerms(EnumTradeTerms tradeTerms) {
		// Null terms are handled before the switch, which would otherwise throw; unlisted values
		// also yield "".
		if(tradeTerms == null) {
			return "";
		}
		String name = "";
		switch(tradeTerms) {
			case MARKET_ORDER:
				name = "成行";
				break;
			case LIMIT_ORDER:
				name = "指値";
				break;
			case LIMIT_MARKET_ORDER:
				name = "指成";
				break;
			case STOP_ORDER:
				name = "逆指値";
				break;
		}
		return name;
	}

	private String toJapaneseNameOfEnumTradeTiming(EnumTradeTiming tradeTiming) {
		// Null timing is handled the same way as null terms: "" is returned instead of letting the
		// switch throw.
		if(tradeTiming == null) {
			return "";
		}
		String name = "";
		switch(tradeTiming) {
			case NOW:
				name = "即時";
				break;
			case OPENING_SESSION:
				name = "寄付";
				break;
			case CLOSING_SESSION:
				name = "引け";
				break;
		}
		return name;
	}

	private String createLine(String title,String value,int length) {
		// The spaces make title plus value exactly length columns wide. When the text is already
		// that wide or wider, spaceLen is zero or negative, no spaces are added and nothing is
		// cut.
		int spaceLen = length - stringLength(title + value);
		String line = title;
		for(int i=0;i<spaceLen;i++) {
			line = line + " ";
		}
		line = line + value;
		return line;
	}

	/**
	 * Left-pads with spaces so the text ends at column number, which right-aligns it; text that is
	 * already number columns or wider is returned unchanged.
	 */
	private String addSpace(String string,int number) {
		int length = stringLength(string);
		if(length < number){
			int max = number - length;
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<max;i++) {
				sb.append(" ");
			}
			sb.append(string);
			string = sb.toString();
		}
		return string;
	}

	/**
	 * Each UTF-16 char above 127 counts as two display columns and each ASCII char as one, so
	 * "株式(1234)" measures 2*2 + 6 = 10.
	 */
	private int stringLength(String string) {
		char[] array = string.toCharArray();

		int length = 0;
		for(int i=0;i<array.length;i++) {
			char c = array[i];
			if(c > 127) { // ASCIIコードでないなら
				length +=2;
			} else {
				length++;
			}
		}
		return length;
	}

	/**
	 * The passed array is modified in place and the same array is returned, so callers that reuse
	 * it see padded values.
	 */
	private String[] addSpace(String[] string,int number) {
		for(int i=0;i<string.length;i++){
			string[i] = addSpace(string[i],number);
		}
		return string;
	}

	/**
	 * 配列を結合して戻します
	 * @param string 分割された情報
	 * @param sep 結合に利用する区切り文字
	 * @return 結合された文字情報
	 */
	private String join(String[] string, String sep) {
		// The array must have at least one element; a single element is returned without a
		// separator.
		String retString = string[0];
		for(int i =1;i<string.length;i++) {
			retString = retString + sep + string[i];
		}
		return retString;
	}

	/**
	 * 罫線を文字列にして戻します
	 * @param string ラインを作成するもとになる文字列
	 * @return 作成されたライン文字列
	 */
	private String border(String[] string) {

		// 先頭の列のみ+を付けない
		String retString = "";
		// Each column gets exactly as many dashes as its display width: the loop runs from 0 to
		// width - 1 inclusive. A "+" stands where each "|" separator is, so widths 15 and 17
		// produce 15 dashes, "+", 17 dashes.
		int width = stringLength(string[0]) - 1;
		for(int j=0;j <= width;j++) {
			retString = retString + "-";
		}

		for(int i =1;i<string.length;i++) {
			width = stringLength(string[i]) - 1;
			retString = retString + "+";
			for(int j=0;j<=width;j++) {
				retString = retString + "-";
			}
		}
		return retString;
	}

	/**
	 * 例外情報を初期化します
	 * @param e 発生した例外クラス
	 * @return 生成された例外通知クラス
	 */
	private RobotExceptionLog createExceptionLog(Throwable e) {
		// The host is fixed to "localhost", the level is 1, and the date comes from the driver's
		// currentDate field rather than from TimeManager.
		RobotExceptionLog log = new RobotExceptionLog();
		log.setCustomerId(robotInfo.getCustomerId());
		log.setHostname("localhost");
		log.setLevel(1);
		log.setUpdateDate(currentDate.getCalendar());

		// メッセージがない場合はNull値になるので保護
		if(e.getMessage() != null && !e.getMessage().equals("")) {
			// An empty message is also replaced by "ERROR", so the stored message is never blank.
			log.setMessage(e.getMessage());
		} else {
			log.setMessage("ERROR");
		}

		log.setExceptionName(e.getClass().getName());

		StringBuilder stackTraceString = new StringBuilder();
		StackTraceElement[] stackTrace = e.getStackTrace();
		// Each frame is written like a printStackTrace line, with a tab, "at", a space added
		// before "(", and the system line separator. Only this throwable's own frames are
		// included, not those of its cause chain.
		for (int i = 0; i < stackTrace.length; i++) {
	    	StackTraceElement element = stackTrace[i];
	    	String trace = element.toString();
	    	trace = trace.replace("(", " (");
	    	stackTraceString.append("\tat " + trace + newLine);
	    }
		log.setStackTrace(stackTraceString.toString());
		return log;
	}
}
