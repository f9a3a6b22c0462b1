/*
 * Runs a trading robot in simulation over a range of days. main builds the driver, and
 * setConfiguration reads the command-line options and the robot settings file. It checks the dates
 * against the stock data, writes the global rules and safety controls, opens the database
 * connections, loads the robot class and seeds the customer rows. start then steps a clock through
 * each day: before the morning session, before the afternoon session, screening, then the next
 * morning. addTime moves the clock and changeDate keeps the eight shared session-time objects on
 * the current day. At each step start runs the robot when the market is open, executes orders up
 * to the last closed session, marks positions to market at screening, and in backtest mode stops
 * on a deep drawdown.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.Customer;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.RobotExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.customers.RobotMemo;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.AssetHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.CustomerDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotExceptionLogDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotLogDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotMemoDao;
import jp.calsatia.superkaburobo.sdk.ext.check.AlgorithmChecker;
import jp.calsatia.superkaburobo.sdk.ext.tools.ExecutionAgentExStopLimit;
import jp.calsatia.superkaburobo.sdk.performance.PerformanceAgent;
import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.safety.AbstractOrderFilter;
import jp.calsatia.superkaburobo.sdk.safety.AbstractRiskController;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.MemoManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.RobotParameterManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.RobotParameter;

/**
 * Driver whose setConfiguration fills the inherited connection, date, loader and robotInfo fields;
 * start depends on all of them, so main calls it only after setConfiguration returns true.
 */
final class SDKRobotDriver extends AbstractRobotDriver{

	/**
	 * Order interval in minutes, where 0 means orders only at the two session openings.
	 * setConfiguration always stores 0, and startTime and addTime only move the clock in that
	 * case.
	 */
	private Integer term = null;
	/**
	 * Exclusive upper bound of start's loop, set to 23:59:59 of the last run day so every step on
	 * that day still runs.
	 */
	private KaburoboCalendar endDate = null;
	/**
	 * Session and robot time markers, parsed on a fixed base day and later moved onto the current
	 * day by changeDate so that start and isOpenMarket can compare them directly with currentDate.
	 */
	private KaburoboCalendar earlySessionStartTime = null;
	private KaburoboCalendar earlySessionEndTime = null;
	private KaburoboCalendar lateSessionStartTime = null;
	private KaburoboCalendar lateSessionEndTime = null;
	private KaburoboCalendar morningRobotStartTime = null;
	private KaburoboCalendar noonRobotStartTime = null;
	private KaburoboCalendar screeningStartTime = null;
	private KaburoboCalendar screeningOrderTime = null;
	/**
	 * Used to parse the -s and -e values and to print run and data-range dates.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Closing times of every session in stock_session, loaded on the first isOpenSession call and
	 * reused for the rest of the run.
	 */
	private ArrayList<KaburoboCalendar> openSessionList = null;
	/**
	 * Selects the stop-limit execution agent instead of the plain one in start; reset to false
	 * before options are read and set by -exestoplimit.
	 */
	private boolean flagExecutionStopLimit;

	/*
	 * 起動
	 * 設定が正常に行われた場合のみロボットを実行する
	 */
	public static void main(String[] args) {
		// start runs only when configuration returned true; an exception from the run is reported
		// through the inherited showException instead of reaching the JVM.
		SDKRobotDriver driver = new SDKRobotDriver();
		if (driver.setConfiguration(args)) {
			try {
				driver.start();
			} catch (Exception e) {
				driver.showException(e);
			}
		}
	}

	/*
	 * 起動メソッド
	 * 起動オプションを読み込む
	 */
	@Override
	protected boolean setConfiguration(String[] args) {

		// Arguments are normalized by StringUtil before the flag/value pair count below is
		// checked.
		args = StringUtil.getNotEmptyStringArray(args);

		// Passed later to TradeAgent.initAll on every step of start.
		cache = true;

		// Defaults are reset here; dynamic split starts on, a local run turns it off again, and it
		// comes back on only if the SDK database settings file loads.
		flagExecutionStopLimit = false;
		DynamicStockSplit.setAvailable(true);

		// 各種オプション変数の初期化
		boolean vwapall = false;
		// Local defaults for the KaburoboRule settings; options may change them, and they reach
		// KaburoboRule only after every option has been read.
		double vwapspread = 0.1;
		boolean variableMaxOrder = false;
		boolean dolimit = false;
		boolean debugorder = false;
		boolean moql = false;
		int moqd = KaburoboRule.MAX_ORDER_QTY_DAYS; // 最大注文枚数過去日数
		double moqn = KaburoboRule.DEFAULT_MAX_ORDER_QTY_NEW_OPENING;
		double moqr = KaburoboRule.DEFAULT_MAX_ORDER_QTY_REVERSE_OPENING;
		double maxOrderQtyRateEO = KaburoboRule.DEFAULT_MAX_ORDER_QTY_RATE_EO;
		double maxOrderQtyRateEC = KaburoboRule.DEFAULT_MAX_ORDER_QTY_RATE_EC;
		double maxOrderQtyRateLO = KaburoboRule.DEFAULT_MAX_ORDER_QTY_RATE_LO;
		double maxOrderQtyRateLC = KaburoboRule.DEFAULT_MAX_ORDER_QTY_RATE_LC;
		double systemLossCutLine = KaburoboRule.SYSTEM_LOSS_CUT_LINE;
		boolean dailymode = false;

		// Result returned to main; the catch and finally blocks set it to false on any failure.
		boolean ret = true;

		Integer customerId = null;
		String robotClassName = null;
		Calendar startDate = null;
		Calendar endDate = null;
		LogLevel logLevel = null;
		// Asset and fee defaults. interestRate, managementFee and negativeInterestRate have no
		// option, so they are only printed and handed to the commission system.
		Long defaultAsset = KaburoboRule.DEFAULT_ASSET;
		Integer term = 0;
		Double commissionRate = 0.1;
		Double interestRate = 2.0;
		Double managementFee = 0.1;
		Double negativeInterestRate = 0.0;
		Boolean overwrite = null;
		Boolean confirmation = null;
		Boolean systemlog = null;
		String filepath = null;
		// Subdirectory of KABUROBO_HOME that holds the file databases; the settings file's data
		// entry can replace it.
		String datapath = "data50";
		String robotClassNameSource = null;
		String startDateSource = null;
		String endDateSource = null;
		String classPath = null;
		String mode = null;
		String eachStockLimit = null;
		String shortTrade = null;
		String specialOrder = null;
		String stockUniverseType = null;
		String etf = null;

		try {

			// KABUROBO_HOME locates the data directory and the robot class paths, so without it
			// configuration fails through the catch below.
			if (System.getenv("KABUROBO_HOME") == null) {
				throw new IOException("環境変数 KABUROBO_HOME が設定されていません。");
			}

			// 各セッション時刻
			KaburoboCalendar earlySessionStartTime = KaburoboCalendar.valueOf("1970-01-01 09:00:00");
			// Only the hour and minute of these values matter; changeDate moves their dates onto
			// the current day.
			KaburoboCalendar earlySessionEndTime = KaburoboCalendar.valueOf("1970-01-01 11:00:00");
			KaburoboCalendar lateSessionStartTime = KaburoboCalendar.valueOf("1970-01-01 12:30:00");
			KaburoboCalendar lateSessionEndTime = KaburoboCalendar.valueOf("1970-01-01 15:00:00");
			KaburoboCalendar morningRobotStartTime = KaburoboCalendar.valueOf("1970-01-01 08:00:00");
			KaburoboCalendar noonRobotStartTime = KaburoboCalendar.valueOf("1970-01-01 11:30:00");
			KaburoboCalendar screeningStartTime = KaburoboCalendar.valueOf("1970-01-01 16:00:00");
			// Used as the order time during screening, so orders placed at screening carry the
			// last minute of the day.
			KaburoboCalendar screeningOrderTime = KaburoboCalendar.valueOf("1970-01-01 23:59:00");

			RobotConfigLoader robotConfig = null;

			// ヘルプ
			if (args.length == 1 && args[0].equals("-h")) {
				usage();
				return false;
			}
			else {
				// Options must come as flag/value pairs. For example, -n Foo -s is three tokens,
				// so it falls to the else branch and is rejected.
				if (args.length % 2 == 0) {

					/*
					 * -m の処理
					 * -m の指定があればロボット設定ファイルは
					 * 読み込まずに進む
					 */
					for (int i = 0; i < args.length / 2; i++) {
						// -m is looked up first because it decides whether the settings file is
						// read at all. This pass takes the first -m, while the loop below leaves
						// the last one in mode.
						if (args[2*i].equals("-m")) {
							mode = args[2*i + 1];
							break;
						}
					}

					// No mode means a local run driven by the robot settings file.
					if (mode == null) {

						/*
						 * ロボット設定ファイル読み込み
						 * -f で指定されていればそのファイルを読み込む
						 */
						for (int i = 0; i < args.length / 2; i++) {
							// Only the first -f file is loaded; the main loop ignores every -f
							// pair.
							if (args[2*i].equals("-f")) {
								robotConfig = new RobotConfigLoader(args[2*i+1]);
								robotClassName = robotConfig.getRobotClassName();
								startDate = robotConfig.getStartDate();
								endDate = robotConfig.getEndDate();
								logLevel = robotConfig.getLogLevel();

								break;
							}
						}

						// Without -f, the loader's no-argument constructor picks the default
						// settings file.
						if (robotConfig == null) {
							// デフォルトの設定ファイルを対象にする
							robotConfig = new RobotConfigLoader();
							robotClassName = robotConfig.getRobotClassName();
							startDate = robotConfig.getStartDate();
							endDate = robotConfig.getEndDate();
							logLevel = robotConfig.getLogLevel();
						}

						// All three source labels start as the file name, and -n, -s or -e replace
						// them when they override the value.
						robotClassNameSource = robotConfig.getFileName();
						startDateSource = robotConfig.getFileName();
						endDateSource = robotConfig.getFileName();
						overwrite = robotConfig.isOverwrite();
						confirmation = robotConfig.getConfirmation();
						systemlog = robotConfig.getSystemLog();
						filepath = robotConfig.getFilePath();

						// File values go into RobotSafetyControl now; -esl, -st, -so and -etf are
						// applied after the loop and so take precedence.
						RobotSafetyControl.setEachStockLimit(robotConfig.getEachStockLimit());
						RobotSafetyControl.setShortTrade(robotConfig.getShortTrade());
						RobotSafetyControl.setSpecialOrder(robotConfig.getSpecialOrder());
						RobotSafetyControl.setEtf(robotConfig.getEtf());

						Double autoLosscut = robotConfig.getAutoLosscut();
						if (autoLosscut != null) {
							// The loss cut is kept as a negative fraction whatever sign is
							// written: 10 and -10 both become -0.1.
							systemLossCutLine = - Math.abs((autoLosscut).doubleValue()) / 100.0;
						}

						String data = robotConfig.getData();
						if (data != null) {
							datapath = data;
						}

						Long asset =  robotConfig.getAsset();
						if (asset != null) {
							defaultAsset = asset;
						}
					}
					else {
						// In a mode run the settings file is skipped: logging goes only to the
						// database at level 5, and there is no overwrite, no confirmation prompt
						// and no system log.
						logLevel = new LogLevel();
						logLevel.setConsoleLogLevel(0);
						logLevel.setDatabaseLogLevel(5);
						logLevel.setFileLogLevel(0);
						overwrite = false;
						confirmation = false;
						systemlog = false;
						filepath = "";
					}

					/*
					 * ロボット設定ファイルに対するコマンドライン引数
					 */
					for (int i = 0; i < args.length / 2; i++) {

						// Main pass over every pair. A repeated flag keeps its last value, and any
						// unknown flag aborts with IllegalArgumentException.
						if (args[2*i].equals("-n")) {
							robotClassName = args[2*i + 1];
							robotClassNameSource = "-n オプション";
						}
						else if (args[2*i].equals("-s")) {
							try {
								// The day is parsed into a fresh calendar at midnight; a parse
								// failure is rethrown as IllegalArgumentException naming the
								// expected yyyy-MM-dd form.
								startDate = new GregorianCalendar();
								startDate.setTime(dateFormat.parse(args[2*i + 1]));
								startDateSource = "-s オプション";
							} catch (Exception e) {
								throw new IllegalArgumentException(args[2*i + 1] + ": 日付のフォーマットが違います。" +
										"yyyy-MM-ddの形式である必要があります。");
							}
						}
						else if (args[2*i].equals("-e")) {
							try {
								// Same parsing as -s; a missing end date is later set equal to the
								// start date.
								endDate = new GregorianCalendar();
								endDate.setTime(dateFormat.parse(args[2*i + 1]));
								endDateSource = "-e オプション";
							} catch (Exception e) {
								throw new IllegalArgumentException(args[2*i + 1] + ": 日付のフォーマットが違います。" +
										"yyyy-MM-ddの形式である必要があります。");
							}
						}
						else if (args[2*i].equals("-f")) {
							// 既にロボット設定読込済みなので処理なし
						}
						else if (args[2*i].equals("-cp")) {
							classPath = args[2*i+1];
						}
						else if (args[2*i].equals("-m")) {
							mode = args[2*i+1];
						}
						else if (args[2*i].equals("-id")) {
							// Needed in mode runs, where it names the customers database and the
							// robot class directory.
							customerId = Integer.valueOf(args[2*i+1]);
						}
						else if (args[2*i].equals("-dbid")) {
							// Set the inherited database credentials; a local run replaces them
							// with the file-database defaults further down.
							id = args[2*i+1];
						}
						else if (args[2*i].equals("-dbpw")) {
							password = args[2*i+1];
						}
						else if (args[2*i].equals("-lc")) {
							// Same sign rule as the file's loss cut: -lc 15 gives -0.15.
							systemLossCutLine = - Math.abs(Double.valueOf(args[2*i + 1])) / 100.0;
						}
						else if (args[2*i].equals("-esl")) {
							eachStockLimit = args[2*i+1];
						}
						else if (args[2*i].equals("-st")) {
							shortTrade = args[2*i+1];
						}
						else if (args[2*i].equals("-so")) {
							specialOrder = args[2*i+1];
						}
						else if (args[2*i].equals("-etf")) {
							etf = args[2*i+1];
						}
						else if (args[2*i].equals("-a")) {
							// 初期資産
							defaultAsset = Long.parseLong(args[2*i+1]);
						}
						else if (args[2*i].equals("-moql")) {
							// 最大注文枚数：最小値設定
							moql = Boolean.parseBoolean(args[2*i+1]);
						}
						else if (args[2*i].equals("-moqd")) {
							// 最大注文枚数過去日数
							moqd = Integer.parseInt(args[2*i+1]);
						}
						else if (args[2*i].equals("-moqn")) {
							// 最大注文枚数：新規倍率
							moqn = Double.parseDouble(args[2*i+1]);
						}
						else if (args[2*i].equals("-moqr")) {
							// 最大注文枚数：返済倍率
							moqr = Double.parseDouble(args[2*i+1]);
						}
						else if (args[2*i].equals("-vmoq")) {
							// variable max order qty setting
							variableMaxOrder = true;
							// -vmoq needs four comma-separated rates in the order EO, EC, LO, LC,
							// e.g. 1,0.5,1,0.5. With fewer than four entries, indexing throws and
							// configuration fails.
							String[] rates = args[2*i+1].split(",");
							maxOrderQtyRateEO = Double.parseDouble(rates[0]);
							maxOrderQtyRateEC = Double.parseDouble(rates[1]);
							maxOrderQtyRateLO = Double.parseDouble(rates[2]);
							maxOrderQtyRateLC = Double.parseDouble(rates[3]);
						}
						else if (args[2*i].equals("-exestoplimit")) {
							// execution agent stop limit setting
							flagExecutionStopLimit = Boolean.parseBoolean(args[2*i+1]);
						}
						else if (args[2*i].equals("-universe")) {
							// 指定されたユニバースタイプをロボット設定ファイルの
							// 設定に先駆けてロボット実装情報としてセットする.
							stockUniverseType = args[2*i+1];
						}
						else if (args[2*i].equals("-rp")) {
							// パラメータセット
							String[] rps = args[2*i+1].split(",");
							// Sets parameters by position, starting at 1. For example, -rp 3,,abc
							// sets parameter 1 to 3.0, parameter 2 to null and parameter 3 to the
							// string abc. split drops trailing empty entries, so those positions
							// are left untouched.
							for (int j = 0; j < rps.length; j++) {
								String rp = rps[j];
								if (rp.equals("")) {
									// スルー
									RobotParameterManager.getInstance().setParam(j + 1, null);
								}
								else {
									// 数値として渡す.無理なら文字列
									RobotParameter robotParameter = new RobotParameter();
									try {
										// A value that parses as a double is stored as a number;
										// any other text is stored as a string.
										robotParameter.setParamValue(Double.parseDouble(rp));
									} catch (Exception e) {
										robotParameter.setParamString(rp);
									}
									RobotParameterManager.getInstance().setParam(j + 1, robotParameter);
								}
							}
						}
						else if (args[2*i].startsWith("-rp")) {
							// -rpN sets only parameter N; for example, -rp4 7 sets parameter 4 to
							// 7.0. This branch has to stay after the exact -rp test, because
							// startsWith would also match that flag. A non-numeric suffix throws
							// and aborts configuration.
							int paramNum = Integer.parseInt(args[2*i].replace("-rp", ""));
							// パラメータセット
							RobotParameter robotParameter = new RobotParameter();
							try {
								robotParameter.setParamValue(Double.parseDouble(args[2*i+1]));
							} catch (Exception e) {
								robotParameter.setParamString(args[2*i+1]);
							}
							RobotParameterManager.getInstance().setParam(paramNum, robotParameter);
						}
						else if (args[2*i].equals("-takeover")) {
							// パススルー
						}
						else if (args[2*i].equals("-slog")) {
							// システムログ強制出力
							String value = args[2*i+1];
							try {
								// Boolean.valueOf gives true only for the text true, ignoring
								// case; any other value gives false.
								systemlog = Boolean.valueOf(value);
							} catch(RuntimeException e) {
								e.printStackTrace();
							}
						}
						else if (args[2*i].equals("-dynamicsplit")) {
							// 動的遡り分割設定
							String value = args[2*i+1];
							try {
								// Overrides the dynamic split flag, but a local run later sets it
								// again from whether the SDK settings file loads.
								DynamicStockSplit.setAvailable(Boolean.valueOf(value));
							} catch(RuntimeException e) {
								e.printStackTrace();
							}
						}
						else if (args[2*i].equals("-check")) {
							// アルゴチェック
							String value = args[2*i+1];
							try {
								// Activates the algorithm checker, whose report start prints at
								// the end.
								AlgorithmChecker.setActive(Boolean.valueOf(value));
							} catch(RuntimeException e) {
								e.printStackTrace();
							}
						}
						else if (args[2*i].equals("-btkeepdb")) {
							// 処理なし
						}
						else if (args[2*i].equals("-btsendmail")) {
							// 処理なし
						}
						else if (args[2*i].equals("-vwapall")) {
							// vwap価格固定设置
							vwapall = Boolean.parseBoolean(args[2*i+1]);
						}
						else if (args[2*i].equals("-vwapspread")) {
							// vwap価格乗率设置
							vwapspread = Double.parseDouble(args[2*i+1]);
						}
						else if (args[2*i].equals("-commission")) {
							// 委托手续费倍率
							commissionRate = Double.parseDouble(args[2*i+1]);
						}
						else if (args[2*i].equals("-dolimit")) {
							// Only copied into KaburoboRule after the loop, like the other rule
							// options.
							dolimit = Boolean.parseBoolean(args[2*i+1]);
						}
						else if (args[2*i].equals("-filter")) {
							// オーダー時フィルター
							String[] classNames = args[2*i+1].split(":");
							// Each colon-separated entry has the form Name(a,b) or Name(). A name
							// without a dot is looked up in the sdk.safety package, and the text
							// inside the parentheses is split on commas and passed to setParam.
							// For example, X(5,10) gives the parameters 5 and 10. A failing entry
							// is printed and skipped, so the others still load.
							for (int j = 0; j < classNames.length; j++) {
								try {
									String className = classNames[j];
									String[] element = className.split("\\(");
									className = element[0];
									if (!className.contains(".")) {
										className = "jp.calsatia.superkaburobo.sdk.safety." + className;
									}
									AbstractOrderFilter filter =
										(AbstractOrderFilter) Class.forName(className).newInstance();
									if (!element[1].equals(")")) {
										String[] args2 = element[1].replaceAll("\\)", "").split(",");
										filter.setParam(args2);
									}
									RobotSafetyControl.addOrderFilter(filter);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
						else if (args[2*i].equals("-controller")) {
							// 既存ポジション時フィルター
							String[] classNames = args[2*i+1].split(":");
							// Same entry format and package default as -filter, but each class is
							// registered as a risk controller for existing positions.
							for (int j = 0; j < classNames.length; j++) {
								try {
									String className = classNames[j];
									String[] element = className.split("\\(");
									className = element[0];
									if (!className.contains(".")) {
										className = "jp.calsatia.superkaburobo.sdk.safety." + className;
									}
									AbstractRiskController controller =
										(AbstractRiskController) Class.forName(className).newInstance();
									if (!element[1].equals(")")) {
										String[] args2 = element[1].replaceAll("\\)", "").split(",");
										controller.setParam(args2);
									}
									RobotSafetyControl.addRiskController(controller);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else if (args[2*i].equals("-debugorder")) {
							// デバッグ用オーダー設定
							debugorder = Boolean.parseBoolean(args[2*i+1]);
						}
						else if (args[2*i].equals("-daily")) {
							// 板寄せのみ
							dailymode = Boolean.parseBoolean(args[2*i+1]);
						}
						else {
							// Any flag not matched above aborts configuration and names the
							// offending pair.
							throw new IllegalArgumentException(args[2*i] + " " + args[2*i+1] + ": オプションの指定が不正です。");
						}
					}

					// ロボットクラス名
					if (robotClassName == null) {
						// The robot class name must come from the settings file or from -n;
						// nothing else supplies it.
						throw new IllegalArgumentException("ロボットクラス名が指定されていません。" + newLine + newLine +
								"ロボット設定ファイル(robot-config.xml)に<robot-class-name>タグを指定するか、" +
								"-n オプションで指定してください。" + newLine);
					}

					// 開始日
					if (startDate == null) {
						throw new IllegalArgumentException("開始日が指定されていません。" + newLine + newLine +
								"yyyy-MM-ddの形式である必要があります。" + newLine +
								"ロボット設定ファイル(robot-config.xml)に<time>/<start>タグを指定するか、" + newLine +
								"-s オプションで指定してください。" + newLine);
					}

					// 終了日
					if (endDate == null) {
						// nullの場合「開始日」を終了日に設定
						endDate = (Calendar)startDate.clone();
					}

					// 開始日より終了日が以前の場合
					if (startDate.compareTo(endDate) > 0) {
						// Equal start and end dates are allowed; only an end date before the start
						// date is rejected.
						throw new IllegalArgumentException("開始日(" + dateFormat.format(startDate.getTime()) + ")より" +
								"終了日(" + dateFormat.format(endDate.getTime()) + ")が以前の日付になっています。" +
								newLine);
					}

					// Option values replace what the settings file wrote earlier; a non-numeric
					// -esl makes Integer.valueOf throw and configuration fail.
					if (eachStockLimit != null) {
						RobotSafetyControl.setEachStockLimit(Integer.valueOf(eachStockLimit));
					}
					if (shortTrade != null) {
						RobotSafetyControl.setShortTrade(Boolean.valueOf(shortTrade));
					}
					if (specialOrder != null) {
						RobotSafetyControl.setSpecialOrder(Boolean.valueOf(specialOrder));
					}
					if (etf != null) {
						RobotSafetyControl.setEtf(Boolean.valueOf(etf));
					}

					// ユニバースタイプ色々
					if (stockUniverseType != null) {
						// 起動指定されたらそれを最優先に登録.
						KaburoboRule.setRobotUniverseType(stockUniverseType);
					}
					else if (KaburoboRule.getStockUniverseType().size() > 0) {
						// 起動指定がなくロボット設定ファイルで
						KaburoboRule.setRobotUniverseType(KaburoboRule.getStockUniverseType().get(0));
					}

					// KaburoboRule holds static settings, so they are written only once every
					// option is known.
					KaburoboRule.setVwapModeAll(vwapall);
					KaburoboRule.setVwapSpread(vwapspread);
					KaburoboRule.setVariableMaxOrderQty(variableMaxOrder);
					KaburoboRule.setDolimit(dolimit);
					KaburoboRule.setDebugorder(debugorder);

					KaburoboRule.setMaxOrderQtyDays(moqd);
					KaburoboRule.setMaxOrderQtyLow(moql);
					KaburoboRule.setMaxOrderQtyNewOpening(moqn);
					// The new and reverse multipliers each set both the opening and the halfway
					// limits to the same value.
					KaburoboRule.setMaxOrderQtyNewHalfway(moqn);
					KaburoboRule.setMaxOrderQtyReverseOpening(moqr);
					KaburoboRule.setMaxOrderQtyReverseHalfway(moqr);
					KaburoboRule.setMaxOrderQtyRateEO(maxOrderQtyRateEO);
					KaburoboRule.setMaxOrderQtyRateEC(maxOrderQtyRateEC);
					KaburoboRule.setMaxOrderQtyRateLO(maxOrderQtyRateLO);
					KaburoboRule.setMaxOrderQtyRateLC(maxOrderQtyRateLC);
					KaburoboRule.setSystemLossCutLine(systemLossCutLine);

					// 板寄せのみモード
					KaburoboRule.setDailyMode(dailymode);

					// バージョン
					System.out.println("skaburobo-sdk.jar version " + KaburoboRule.getSDKVersion());
					System.out.println("(c) 2004-2008 sample.example and Sample Company Ltd. " +
							"All rights reserved.");

					// ロボットクラス名など
					System.out.println(newLine + "### ロボット情報 ###");
					System.out.println("ロボットクラス名　　: " + robotClassName + " (from " + robotClassNameSource + ")");
					System.out.println("開始日　　　　　　　: " + dateFormat.format(startDate.getTime()) + " (from " + startDateSource + ")");
					System.out.println("終了日　　　　　　　: " + dateFormat.format(endDate.getTime()) + " (from " + endDateSource + ")");
					System.out.println("銘柄組入比率上限(%) : " + RobotSafetyControl.getEachStockLimit() + "%");
					System.out.println("信用空売りの有無　　: " + RobotSafetyControl.getShortTrade());
					System.out.println("条件付特別注文の有無: " + RobotSafetyControl.getSpecialOrder());
					System.out.println("ETF 利用の有無　　　: " + RobotSafetyControl.getEtf());

					// ログ情報
					System.out.println(newLine + "### ログ出力情報 (from " + "ロボット設定ファイル" + ") ###");
					System.out.println("コンソール　　　　　: LEVEL=" + logLevel.getConsoleLogLevel());
					System.out.println("ファイル　　　　　　: LEVEL=" + logLevel.getFileLogLevel() +
							" 出力先: " + logLevel.getLogFile());
					System.out.println("データベース　　　　: LEVEL=" + logLevel.getDatabaseLogLevel());

					// 料金体系
					System.out.println(newLine + "### 料金体系 ###");
					System.out.println("初期資産　　　　　　　　　　: " + String.format("%,d", defaultAsset) + "円");
					System.out.println("約定値段に対する手数料(%)　 : " + commissionRate);
					System.out.println("金利（年率%）　　　　　　　 : " + interestRate);
					System.out.println("信用口座管理料(円/月/売建玉): " + managementFee);
					System.out.println("逆日歩　　　　　　　　　　　: " + negativeInterestRate);

					// 時間情報
					System.out.println(newLine + "### 時間 ###");
					System.out.println("前場前のロボット起動時間　　: " + timeFormat.format(morningRobotStartTime.getCalendar().getTime()));
					System.out.println("後場前のロボット起動時間　　: " + timeFormat.format(noonRobotStartTime.getCalendar().getTime()));
					System.out.println("スクリーニング開始時間　　　: " + timeFormat.format(screeningStartTime.getCalendar().getTime()));

					// term is always 0 at this point, so only the two-openings line is printed.
					if (term == 0) {
						System.out.println(newLine + "注文間隔: 前場・後場の寄付の2回");
					}
					else {
						System.out.println("注文間隔: " + term + " 分");
					}

					// Overwrite clears the customer tables further down; otherwise this run's rows
					// are added next to the existing ones.
					if (overwrite) {
						System.out.println(newLine + "ロボットの情報は上書きされます。" + newLine);
					}
					else {
						System.out.println(newLine + "ロボットの情報は追加されます。" + newLine);
					}

					if(datapath != null) {
						System.out.println("データディレクトリ：\t" + datapath + newLine);
					}

					// mode goes into the inherited field before getMode is read just below.
					this.mode = mode;

					System.out.println("ロボット設定ファイル: ");
					System.out.println(filepath + newLine);

					// Only local runs prompt. An empty line or start continues, help reprints
					// usage, quit or end of input cancels, and any other text just prompts again.
					if (getMode() == null && confirmation) {
						System.out.println("よろしければ[Enter]キーまたは start と打って[Enter]キーを押してください。");
						System.out.println("キャンセルする場合は quit と打って[Enter]キーを押してください。");
						System.out.println("ヘルプを表示する場合は help と打って[Enter]キーを押してください。");
						System.out.print(">");
						InputStreamReader fp = new InputStreamReader(System.in);
						BufferedReader br = new BufferedReader(fp);
						String buf = "";
						while (true) {
							buf = br.readLine();

							// 入力終了時はキャンセル扱い
							if (buf == null) {
								System.out.println("\nキャンセルされました。");
								return false;
							}

							if (buf.equals("") || buf.equals("start")) {
								System.out.println("start[Enter]");
								System.out.println("初期化中です。環境によっては時間がかかる事があります。" + newLine);
								// Closing the reader also closes System.in.
								fp.close();
								break;
							}
							else if (buf.equals("help")) {
								System.out.println("help[Enter]");
								usage();
							}
							else if (buf.equals("quit")) {
								System.out.println("キャンセルされました。");
								return false;
							}
							System.out.print(">");
						}
					}

					// DB接続先
					String jdbc = null;
					String stockmarketUrl = null;
					String customersUrl = null;
					// A local run uses the file databases under KABUROBO_HOME/datapath, with user
					// sa and an empty password; the SDK database settings file can replace each
					// value.
					if (mode == null) {

						// The universe type is set to KABUROBO_300 here, replacing anything chosen
						// earlier from -universe or the settings file.
						KaburoboRule.setRobotUniverseType("KABUROBO_300");
						KaburoboRule.getStockUniverseType().add("KABUROBO_300");

						String hsqlPath = System.getenv("KABUROBO_HOME") + "/" + datapath + "/";
						File hsqlFile = new File(hsqlPath);
						jdbc = "org.hsqldb.jdbcDriver";
						// File.toURL ends a URL with a slash when the directory exists, which is
						// what the database names appended here rely on.
						stockmarketUrl = "jdbc:hsqldb:" + hsqlFile.toURL() + "stockmarket;shutdown=true";
						customersUrl = "jdbc:hsqldb:" + hsqlFile.toURL() + "customers;shutdown=true";
						id = "sa";
						password = "";

						//disable dynamic split
						DynamicStockSplit.setAvailable(false);

						// DB接続情報をすべて読み込む。なければスルー
						try {
							// Any failure while reading the SDK settings, including a missing
							// file, is swallowed and leaves dynamic split off; dynamic split is
							// switched on only after every value has been read.
							SDKConfigLoader sdkConfig = new SDKConfigLoader();
							String jdbc2 = sdkConfig.getJdbc();
							if (jdbc2 != null) {
								jdbc = jdbc2;
							}
							String stockmarket = sdkConfig.getStockmarket();
							if (stockmarket != null) {
								stockmarketUrl = stockmarket;
								// The stockmarket database name is the last path segment of its
								// URL.
								String[] split = stockmarket.split("/");
								DynamicStockSplit.setStockmarketDBName(split[split.length - 1]);
							}
							String customers = sdkConfig.getCustomers();
							if (customers != null) {
								customersUrl = customers;
							}
							String id2 = sdkConfig.getId();
							if (id2 != null) {
								this.id = id2;
							}
							String pass = sdkConfig.getPass();
							if (pass != null) {
								this.password = pass;
							}
							String dataLoadStart = sdkConfig.getDataLoadStart();
							if (dataLoadStart != null) {
								this.setDataLoadStart(dataLoadStart);
							}
							String dataLoadEnd = sdkConfig.getDataLoadEnd();
							if (dataLoadEnd != null) {
								this.setDataLoadEnd(dataLoadEnd);
							}

							//enable dynamic split
							DynamicStockSplit.setAvailable(true);
							System.out.println("SDKデータベース設定ファイルが読み込まれました。動的株価分割をONにしました");
						} catch (Exception e) {
							// スルー
						}

						// The customers database name is the last path segment with its properties
						// stripped; for example, .../customers;shutdown=true gives customers.
						String[] split = customersUrl.split("/");
						String dbname = split[split.length - 1].split(";")[0];
						AbstractRobotDriver.setCustomerDatabaseName(dbname);

					}
					else {

						// ユニバースタイプ表示
						System.out.println("ユニバースタイプ：" + KaburoboRule.getRobotUniverseType() + "\n");
						KaburoboRule.getStockUniverseType().add(KaburoboRule.getRobotUniverseType());

						// Mode runs use MySQL on localhost, with the customers database suffixed
						// by the -id value; for example, -id 12 gives customers_12.
						jdbc = "com.mysql.jdbc.Driver";
						stockmarketUrl = "jdbc:mysql://localhost:3306/stockmarket";
						customersUrl = "jdbc:mysql://localhost:3306/customers_" + customerId.intValue();
						AbstractRobotDriver.setCustomerDatabaseName("customers_" + customerId.intValue());

					}
					this.jdbc = jdbc;
					this.stockmarketUrl = stockmarketUrl;
					this.customersUrl = customersUrl;

					// コネクションを設定
					createRobotConnection();
					// Opens both the robot and the system connections with the URLs just stored;
					// the end of this method closes them again.
					createSystemConnection();

					this.startDate = new KaburoboCalendar(startDate);

					// 終了日を当日の最終時刻にする
					endDate.set(Calendar.HOUR_OF_DAY, 23);
					endDate.set(Calendar.MINUTE, 59);
					endDate.set(Calendar.SECOND, 59);

					// Moved to 23:59:59 so that start's loop, which needs currentDate before
					// endDate, still runs every step of the last day.
					this.endDate = new KaburoboCalendar(endDate);

					// TimeManager is set up without a customer or time only so that it can report
					// the limits of the stock data.
					TimeManager.init(null, null, null, null, stockmarketRobotConnection, customersRobotConnection);
					InformationManager.init(stockmarketRobotConnection, true);

					TimeManager time = TimeManager.getInstance();
					// Start and end must lie between 00:00:00 of the earliest data day and
					// 23:59:59 of the latest. Missing limits are treated as having no stock data
					// and abort with SQLException.
					if (time.getStockDataFutureLimitDate() != null && time.getStockDataPastLimitDate() != null) {
						//有効データ範囲検証
						String futurestr = dateFormat.format(time.getStockDataFutureLimitDate().getTime());
						String paststr = dateFormat.format(time.getStockDataPastLimitDate().getTime());
						KaburoboCalendar future = KaburoboCalendar.valueOf(futurestr + " 23:59:59");
						KaburoboCalendar past = KaburoboCalendar.valueOf(paststr + " 00:00:00");

						if (this.startDate.compareTo(future) > 0 || this.startDate.compareTo(past) < 0) {
							throw new IllegalArgumentException("開始日(" + this.startDate.toStringDate() + ")が" +
									"検証データ期間外になっています。" + newLine);
						}
						if (this.endDate.compareTo(future) > 0 || this.endDate.compareTo(past) < 0) {
							throw new IllegalArgumentException("終了日(" + this.endDate.toStringDate() + ")が" +
									"検証データ期間外になっています。" + newLine);
						}
					}
					else {
						throw new SQLException("株価データが取得できませんでした。");
					}

					// The fields take the same objects as the locals, so later changeDate calls on
					// the fields also move the locals used below.
					this.earlySessionStartTime = earlySessionStartTime;
					this.earlySessionEndTime = earlySessionEndTime;
					this.lateSessionStartTime = lateSessionStartTime;
					this.lateSessionEndTime = lateSessionEndTime;
					this.morningRobotStartTime = morningRobotStartTime;
					this.noonRobotStartTime = noonRobotStartTime;
					this.screeningStartTime = screeningStartTime;
					this.screeningOrderTime = screeningOrderTime;
					this.term = term;

					// Read by isSytemLogOut to decide whether closed sessions are printed.
					systemLogOut = systemlog;
					commissionSystem = new MonexCommissionSystem();
					commissionSystem.setCommissionRate(commissionRate);
					commissionSystem.setInterestRate(interestRate);
					commissionSystem.setManagementFee(managementFee);
					commissionSystem.setNegativeInterestRate(negativeInterestRate);

					String robotClassPath = null;
					// Robot classes load from KABUROBO_HOME/robot and robot/parts in a local run,
					// or from robot/<id> and robot/<id>/parts in a mode run, plus any -cp
					// directory.
					if (mode == null) {
						robotClassPath = System.getenv("KABUROBO_HOME") + "/robot";
					}
					else {
						robotClassPath = System.getenv("KABUROBO_HOME") + "/robot/" + customerId.intValue();
					}
					ArrayList<String> paths = new ArrayList<String>();
					paths.add(robotClassPath);

					if (mode == null) {
						paths.add(System.getenv("KABUROBO_HOME") + "/parts");
					}
					else {
						paths.add(System.getenv("KABUROBO_HOME") + "/robot/" + customerId.intValue() + "/parts");
					}

					if(classPath != null) {
						paths.add(classPath);
					}

					// アルゴリズムチェッカー初期化
					AlgorithmChecker.init();
					// The checker is reset and given the robot name before the robot class loads.
					AlgorithmChecker.setRobotName(robotClassName);

					URLClassLoader classLoader = setRobotClassDirectoryPath(paths);
					Class<?> robotClass = classLoader.loadClass(robotClassName);
					// The robot class needs an accessible no-argument constructor and must extend
					// AbstractRobot; otherwise configuration fails.
					AbstractRobot robot = (AbstractRobot)robotClass.newInstance();

					// Kept so that TradeAgent.initAll and RobotMemoDao in start can resolve the
					// robot's own classes.
					this.loader =  classLoader;

					if (mode == null) {
						// A local run inserts one customer row with contestant and robot id 0 and
						// status 1. When overwrite is set, all seven customer tables are emptied
						// first. The highest customer_id is then read back as this run's id, and
						// it stays 0 if nothing is returned.
						Customer customer = new Customer();
						customer.setContestantId(0);
						customer.setRobotId(0);
						customer.setStatus(1);

						ArrayList<Customer> customerList = new ArrayList<Customer>();
						customerList.add(customer);
						CustomerDao customerDao = new CustomerDao(customersRobotConnection);
						if (overwrite) {
							customerDao.delete();
							new AssetHistoryDao(customersRobotConnection).delete();
							new OrderHistoryDao(customersRobotConnection).delete();
							new PortfolioHistoryDao(customersRobotConnection).delete();
							new RobotExceptionLogDao(customersRobotConnection).delete();
							new RobotLogDao(customersRobotConnection).delete();
							new RobotMemoDao(customersRobotConnection, null).delete();
						}
						customerDao.insert(customerList);

						customerId = 0;
						String sql = "select * from customer order by customer_id desc limit 1";
						customerList = customerDao.select(sql);
						if (customerList != null && customerList.size() != 0) {
							customerId = customerList.get(0).getCustomerId();
						}
					}

					// A positive file log level deletes the old log file so that the run writes a
					// fresh one.
					if (logLevel.getFileLogLevel().intValue() > 0) {
						File file = new File(logLevel.getLogFile());
						if (file.exists()) {
							file.delete();
						}
					}

					// The order agent is bound to this customer and term; writeOrder gives it the
					// current robot connection before each order.
					OrderAgent orderAgent = new OrderAgent(customerId, customersRobotConnection, term);

					// The mode starts as order, and startTime switches it to screening for the
					// first step.
					robotInfo = new RobotInfo();
					robotInfo.setCustomerId(customerId);
					robotInfo.setRobot(robot);
					robotInfo.setOrderAgent(orderAgent);
					robotInfo.setLogLevel(logLevel);
					robotInfo.setMode("order");

					// Date, Time設定
					startTime();

					if (mode == null) {
						// startTime has already moved the shared session objects onto the first
						// run day, so the initial asset and empty portfolio rows are dated at that
						// day's late-session end.
						AssetHistoryDao assetHistoryDao = new AssetHistoryDao(customersRobotConnection);
						ArrayList<AssetHistoryImpl> assetHistoryList = new ArrayList<AssetHistoryImpl>();
						AssetHistoryImpl assetHistory = new AssetHistoryImpl();
						assetHistory.setCustomerId(customerId);
						// 初期資産は後場終了時刻で登録する
						assetHistory.setUpdateDate(lateSessionEndTime.getCalendar());
						assetHistory.setTotalAssetValue(defaultAsset);
						assetHistory.setTotalStockValue(Long.valueOf(0));
						assetHistory.setTradableMoney(defaultAsset);
						assetHistoryList.add(assetHistory);
						assetHistoryDao.insert(assetHistoryList);

						PortfolioHistoryDao portfolioHistoryDao = new PortfolioHistoryDao(customersRobotConnection);
						ArrayList<PortfolioHistoryImpl> portfolioHistoryList = new ArrayList<PortfolioHistoryImpl>();
						PortfolioHistoryImpl portfolioHistory = new PortfolioHistoryImpl();
						portfolioHistory.setCustomerId(customerId);
						// 同上
						portfolioHistory.setUpdateDate(lateSessionEndTime.getCalendar());
						portfolioHistory.setExecPrice(0);
						portfolioHistory.setExecQty(0);
						portfolioHistory.setStockCode(0);
						portfolioHistory.setStockValue(Long.valueOf(0));
						portfolioHistory.setTradeId(0);
						portfolioHistoryList.add(portfolioHistory);
						portfolioHistoryDao.insert(portfolioHistoryList);

						RobotMemoDao robotMemoDao = new RobotMemoDao(customersRobotConnection, null);
						RobotMemo robotMemo = new RobotMemo();
						robotMemo.setCustomerId(customerId);
						// An empty memo row is stored for the customer; start updates it with the
						// robot's final memo.
						robotMemoDao.insert(robotMemo);
					}
					else {
						System.out.println("設定完了");
					}

					// Clears the static memo slot that writeMemo fills.
					RobotMemoDao.setRobotMemoo(null);

					// Configuration leaves no connection open; start reopens the system connection
					// itself.
					closeRobotConnection();
					closeSystemConnection();
				}
				else {
					String argStrs = "";
					for (String argStr : args) {
						argStrs += argStr + " ";
					}
					// Reached for an odd token count, which has no meaning as flag/value pairs.
					throw new IllegalArgumentException(argStrs + ": オプションの指定が不正です。");
				}
			}

		} catch (Exception e) {

			// Any failure is shown and turns the result to false, so main skips start.
			showExceptionLog(e);
			ret = false;

		} finally {
			try {
				closeRobotConnection();
			} catch (SQLException e1) {
				showExceptionLog(e1);
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Tells isOpenMarket whether to print skipped sessions.
	 */
	public Boolean isSytemLogOut() {
		return this.systemLogOut;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Prints the flags and settings-file tags that -h and the help prompt show.
	 */
	@Override
	protected void usage() {

		System.out.println(newLine + "====== 使用方法 ============================================================="
				+ newLine);

		System.out.println("起動方法として引数指定またはロボット設定ファイル指定の２つあります。");
		System.out.println("引数の種類およびロボット設定ファイルのタグの対応は以下の通りです。" + newLine);

		System.out.println("[引数]\t\t\t\t[ロボット設定ファイル]");
		System.out.println("-n ロボットクラス名\t\t<robot-class-name>");
		System.out.println("-s 開始日(yyyy-MM-ddの形式)\t<time>/<start>");
		System.out.println("-e 終了日(yyyy-MM-ddの形式)\t<time>/<end>");
		System.out.println("-f ロボット設定ファイル(XML形式)");
		System.out.println("-h ヘルプ" + newLine);

		System.out.println("※開始日・終了日はデータ検証期間内にしてください。");
		System.out.println("※ロボット設定ファイルを指定しなかった場合は");
		System.out.println("デフォルトの設定ファイル(robot-config.xml)が読み込まれます。");
		System.out.println("※終了日を指定しない場合、終了日=開始日になります。" + newLine);

		System.out.println("[ログ出力]");
		System.out.println("ロボット設定ファイルのみで設定できます。");
		System.out.println("コンソール出力(<console>)、ファイル出力(< file>)、データベース出力<database>ができます。");
		System.out.println("level属性はログ出力の詳細レベルであり、レベルは以下の通りになります。"
				+ newLine);
		System.out.println("level=0: 出力なし" + newLine);

		System.out.println("設定例");
		System.out.println("<log>");
		System.out.println(" <console level=\"3\" />");
		System.out.println(" < file level=\"2\" path=\"log.txt\" />");
		System.out.println(" <database level=\"0\" />");
		System.out.println("</log>");

		System.out.println(newLine +
				"=============================================================================" + newLine);
	}

	/**
	 * Main loop of the run. It requires a successful setConfiguration and opens its own system
	 * connection. Each iteration runs the robot if the market is open, advances the clock,
	 * executes orders and handles screening and drawdown.
	 */
	public void start() throws SQLException, ClassNotFoundException, ParseException {

		//ロボットが稼動しているか確認しておく
		Boolean robotStart = false;
		// Created fresh at each execution point, so no execution state carries over between steps.
		AbstractExecutionAgent executionAgent;

		createSystemConnection();

		//backtest用maxDDの初期化
		//maxDDを過ぎた場合にbacktestが中断される
		double maxAssetValue = 0;

		// The loop runs while currentDate is strictly after startDate (midnight of the first day)
		// and before endDate (23:59:59 of the last day); addTime advances it one step per
		// iteration.
		while (currentDate.compareTo(startDate) > 0 && currentDate.compareTo(endDate) < 0) {

			// TimeManager is reset for the customer before the market check, and again with the
			// new current and order times after addTime.
			TimeManager.init(robotInfo.getCustomerId(), null, null, null, stockmarketSystemConnection, customersSystemConnection);

			// ロボット稼動時刻に市場が閉まっていたら、ロボットを起動しない
			Boolean open = isOpenMarket(currentDate);
			// The robot runs only when isOpenMarket allows it at this step's time; robotStart
			// records that run for the execution below.
			if (open) {
				startRobot();
				robotStart = true;
			}

			// Trade agents are set up with the times of the step the robot is on, before addTime
			// moves the clock.
			TradeAgent.initAll(robotInfo.getCustomerId(), stockmarketSystemConnection, customersSystemConnection, startDate.getCalendar(), currentDate.getCalendar(), orderDate.getCalendar(), commissionSystem, robotInfo.getLogLevel().consoleLogLevel, loader, cache);

			// 両セッション共通
			addTime();

			TimeManager.init(robotInfo.getCustomerId(), startDate.getCalendar(), currentDate.getCalendar(), orderDate.getCalendar(), stockmarketSystemConnection, customersSystemConnection);

			if(robotStart){

				// After a robot run, orders execute up to execDate, the end of the last session
				// closed before the new step. Right after the move to the next morning execDate is
				// null, so nothing executes on that step.
				if(execDate != null){
					if(flagExecutionStopLimit){
						executionAgent = new ExecutionAgentExStopLimit(robotInfo.getCustomerId(), customersSystemConnection, execDate.getCalendar());
					}else{
						executionAgent = new ExecutionAgent(robotInfo.getCustomerId(), customersSystemConnection, execDate.getCalendar());
					}
				executionAgent.exec();
				}
				robotStart = false;
			}

			//休日ではない場合以下の処理を実施
			if(!isMarketHoliday(currentDate)){

				// スクリーニング開始時刻
				if (currentDate.compareTo(this.screeningStartTime) == 0) {

					// At screening time on a trading day, time, assets and portfolio are reloaded,
					// and a fresh execution agent marks positions to market.
					if(flagExecutionStopLimit){
						executionAgent = new ExecutionAgentExStopLimit(robotInfo.getCustomerId(), customersSystemConnection, execDate.getCalendar());
					}else{
						executionAgent = new ExecutionAgent(robotInfo.getCustomerId(), customersSystemConnection, execDate.getCalendar());
					}
					TimeManager.init(robotInfo.getCustomerId(), startDate.getCalendar(), currentDate.getCalendar(), orderDate.getCalendar(), stockmarketSystemConnection, customersSystemConnection);
					AssetManager.init(robotInfo.getCustomerId(), customersSystemConnection);
					PortfolioManager.init(robotInfo.getCustomerId(), customersSystemConnection);
					executionAgent.markMarket();

				}

				// backtestの場合は、maxDrawDownを判定
				if(mode != null && mode.equals("backtest")){
					// A backtest stops when the drop from the peak total asset exceeds
					// KaburoboRule.BACKTEST_HALT_DRAWDOWN percent. For example, a peak of
					// 1,000,000 and a current value of 700,000 give 30. The check runs before the
					// peak is updated.
					double currentAssetValue = AssetManager.getInstance().getTotalAssetValue().longValue();

					if(maxAssetValue > 0){
						double drawdown = (maxAssetValue - currentAssetValue) / maxAssetValue * 100;

						if(drawdown > KaburoboRule.BACKTEST_HALT_DRAWDOWN){
							break;
						}
					}

					if(maxAssetValue < currentAssetValue){
						maxAssetValue = currentAssetValue;
					}
				}
			}

		}

		// メモ保存
		RobotMemoDao robotMemoDao = new RobotMemoDao(customersSystemConnection, loader);
		// The robot's final object memo is written to its customer row through a DAO that holds
		// the robot class loader.
		RobotMemo robotMemo = new RobotMemo();
		robotMemo.setObjectMemo(MemoManager.getInstance().getObjectMemo());
		robotMemo.setCustomerId(robotInfo.getCustomerId());
		try {
			robotMemoDao.update(robotMemo);
		} catch (IOException e) {
			// 保存できないメモは書かず、前回のメモが残る
			e.printStackTrace();
		}
		RobotMemoDao.setRobotMemoo(null);

		//パフォーマンスを生成
		PerformanceAgent  performanceAgent = new PerformanceAgent(robotInfo.getCustomerId(),customersSystemConnection);
		// The robot receives a performance agent over the customer data when the run ends.
		robotInfo.getRobot().terminate(performanceAgent);

		String report = AlgorithmChecker.getReport();
		if(report != null) System.out.println(report);

		// The checker is switched off once its report has been printed.
		AlgorithmChecker.setActive(false);
		closeSystemConnection();
	}

	// Date, Time設定
	private void startTime() throws SQLException, ClassNotFoundException {

		// With term 0 the run begins at screening time of the start day, or of the next business
		// day if the start day is a holiday, with orders timed at the screening order time.
		if (term == 0) {

			// 開始日が休場日の場合は翌営業日から開始する
			TimeManager.init(robotInfo.getCustomerId(), null, null, null, stockmarketRobotConnection, customersRobotConnection);
			TimeManager time = TimeManager.getInstance();

			if (isMarketHoliday(startDate)) {
				currentDate = new KaburoboCalendar(time.getBusinessDay(startDate.getCalendar(), Integer.valueOf(1)));
			}
			else {
				currentDate = startDate.clone();
			}

			currentDate.setHM(screeningStartTime.getHour(), screeningStartTime.getMinute());
			orderDate = currentDate.clone();
			orderDate.setHM(screeningOrderTime.getHour(), screeningOrderTime.getMinute());
			robotInfo.setMode("screening");
		}
		// Moves the shared session markers onto the first step's day before any comparison uses
		// them.
		changeDate(currentDate);
	}

	//時間設定
	private void addTime() throws SQLException, ClassNotFoundException{

		// Three-step cycle per day: morning to noon, noon to screening, screening to the next
		// morning. Daily mode jumps from morning straight to screening. Each step sets
		// currentDate, the matching orderDate, execDate and the robot mode.
		if (term == 0) {
			// 前場前→後場前
			if (((currentDate.getHour() == this.morningRobotStartTime.getHour()) && currentDate.getMinute() == this.morningRobotStartTime.getMinute())) {

				if (!KaburoboRule.isDailyMode()) {
					currentDate.setHM(this.noonRobotStartTime.getHour(), this.noonRobotStartTime.getMinute());
					orderDate = currentDate.clone();
					orderDate.setHM(this.lateSessionStartTime.getHour(), this.lateSessionStartTime.getMinute());
					// Executions at the noon step cover everything up to the last session that
					// closed before it.
					execDate = getLastExecDateAtAfternoonRobotStartTime(currentDate);
					robotInfo.setMode("order");
				}
				else {
					currentDate.setHM(this.screeningStartTime.getHour(), this.screeningStartTime.getMinute());
					orderDate = currentDate.clone();
					orderDate.setHM(this.screeningOrderTime.getHour(), this.screeningOrderTime.getMinute());
					// In daily mode the noon step is skipped, so the screening step executes up to
					// the day's last closed session.
					execDate = getLastExecDateAtScreeningStartTime(currentDate);
					robotInfo.setMode("screening");
				}
			}
			// 後場前→スクリーニング
			else if (((currentDate.getHour() == this.noonRobotStartTime.getHour()) && currentDate.getMinute() == this.noonRobotStartTime.getMinute())) {
				currentDate.setHM(this.screeningStartTime.getHour(), this.screeningStartTime.getMinute());
				orderDate = currentDate.clone();
				orderDate.setHM(this.screeningOrderTime.getHour(), this.screeningOrderTime.getMinute());
				execDate = getLastExecDateAtScreeningStartTime(currentDate);
				robotInfo.setMode("screening");
			}
			// スクリーニング→翌日
			else if (((currentDate.getHour() == this.screeningStartTime.getHour()) && currentDate.getMinute() == this.screeningStartTime.getMinute())) {
				// Moves one calendar day without skipping holidays; isOpenMarket and
				// isMarketHoliday then keep the robot idle on closed days.
				currentDate.addDate(1);
				currentDate.setHM(this.morningRobotStartTime.getHour(), this.morningRobotStartTime.getMinute());
				orderDate = currentDate.clone();
				orderDate.setHM(this.earlySessionStartTime.getHour(), this.earlySessionStartTime.getMinute());
				execDate = null;
				robotInfo.setMode("order");
			}
		}
		// Keeps the session markers on currentDate's day, which both the next addTime and the
		// checks in start rely on.
		changeDate(currentDate);
	}

	//マーケットが休日かの判定
	private Boolean isMarketHoliday(KaburoboCalendar currentDate) throws SQLException, ClassNotFoundException {
		// A day counts as a holiday when neither the early nor the late session has a closing time
		// recorded for it.
		return !(isOpenEarlySession(currentDate) || isOpenLateSession(currentDate));
	}

	//前場前と後場前にマーケットが開場しているかの判定
	private Boolean isOpenMarket(KaburoboCalendar date) throws SQLException, ClassNotFoundException {

		// At the morning robot time the early session must be open, and at the noon time the late
		// session must be open; any other time, such as screening, only needs a non-holiday.
		Boolean ret = true;

		if(isMarketHoliday(date)) return false;

		if (date.compareTo(this.morningRobotStartTime) == 0) {
			if (!isOpenEarlySession(date)) {
				if (isSytemLogOut()) System.out.println("前場休み: " + date);
				ret = false;
			}
		}
		else if (date.compareTo(this.noonRobotStartTime) == 0) {
			if (!isOpenLateSession(date)) {
				if (isSytemLogOut()) System.out.println("後場休み: " + date);
				ret = false;
			}
		}

		return ret;
	}

	//前場マーケットが開場しているか判定
	private Boolean isOpenEarlySession(KaburoboCalendar date) throws SQLException, ClassNotFoundException {

		try {
			// Builds that day's early-session end time and checks it against the stored session
			// closing times; a parse failure counts as closed.
			KaburoboCalendar newDate = KaburoboCalendar.valueOf(date.toStringDate() + " " + earlySessionEndTime.getHour() + ":" + earlySessionEndTime.getMinute() + ":00");
			return isOpenSession(newDate);
		}
		catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 取引セッション一覧を初回のみ読み込み、指定時刻が含まれるか判定
	private Boolean isOpenSession(KaburoboCalendar date) {
		// The list loads on first use through the system stockmarket connection, which must
		// already be open; both setConfiguration and start open it before this point.
		if (openSessionList == null) {
			String sql = "select closing_date from stock_session group by closing_date order by closing_date desc";
			try {
				Statement st = stockmarketSystemConnection.createStatement();
				ResultSet rs = st.executeQuery(sql);
				openSessionList = new ArrayList<KaburoboCalendar>();
				while (rs.next()) {
					try {
						openSessionList.add(KaburoboCalendar.valueOf(rs.getString("closing_date")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				rs.close();
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Membership relies on KaburoboCalendar equality with a stored closing time.
		return openSessionList.contains(date);
	}

	// 後場マーケットが開場しているかの判定
	private Boolean isOpenLateSession(KaburoboCalendar date) throws SQLException, ClassNotFoundException {

		try {
			// Same check as the early session, using the late-session end time of the given day.
			KaburoboCalendar newDate = KaburoboCalendar.valueOf(date.toStringDate() + " " + lateSessionEndTime.getHour() + ":" + lateSessionEndTime.getMinute() + ":00");
			return isOpenSession(newDate);
		}
		catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * 後場前ロボット起動時点で直近に終了したセッションの終了時刻を返す
	 */
	private KaburoboCalendar getLastExecDateAtAfternoonRobotStartTime(KaburoboCalendar date) throws SQLException, ClassNotFoundException {

		// If the early session ran today, the result is today's early-session end. Otherwise it is
		// the previous business day's late-session end, or its early-session end if only the
		// morning session ran.
		KaburoboCalendar newDate = date.clone();

		if (isOpenEarlySession(newDate)) {
			newDate.setHM(earlySessionEndTime.getHour(), earlySessionEndTime.getMinute());
		}
		else {
			newDate = new KaburoboCalendar(TimeManager.getInstance().getBusinessDay(newDate.getCalendar(), Integer.valueOf(-1)));
			if (isOpenLateSession(newDate)) {
				newDate.setHM(lateSessionEndTime.getHour(), lateSessionEndTime.getMinute());
			}
			else {
				newDate.setHM(earlySessionEndTime.getHour(), earlySessionEndTime.getMinute());
			}
		}

		return newDate;
	}

	/*
	 * スクリーニング開始時点で当日最後に終了したセッションの終了時刻を返す
	 */
	private KaburoboCalendar getLastExecDateAtScreeningStartTime(KaburoboCalendar date) throws SQLException, ClassNotFoundException {

		// The result is the day's late-session end if that session ran, or else its early-session
		// end.
		KaburoboCalendar newDate = date.clone();

		if (isOpenLateSession(newDate)) {
			newDate.setHM(lateSessionEndTime.getHour(), lateSessionEndTime.getMinute());
		}
		else {
			newDate.setHM(earlySessionEndTime.getHour(), earlySessionEndTime.getMinute());
		}

		return newDate;
	}

	// 日付変更
	private void changeDate(KaburoboCalendar date) {
		// Every marker keeps its hour and minute and takes the given day's date. The objects are
		// mutated in place, so every holder of them sees the new day.
		earlySessionStartTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		earlySessionEndTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		lateSessionStartTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		lateSessionEndTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		morningRobotStartTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		noonRobotStartTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		screeningStartTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
		screeningOrderTime.setYMD(date.getYear(), date.getMonth(), date.getDate());
	}

	//ABSTRACTの抽象メソッド定義
	@Override
	protected void writeOrder() throws SQLException {
		// The order agent gets the current robot connection before each order, since
		// setConfiguration closes the earlier one.
		robotInfo.getOrderAgent().setConnection(customersRobotConnection);
		robotInfo.getOrderAgent().order();
	}

	@Override
	protected void writeMemo() throws SQLException {
		// The memo goes into RobotMemoDao's static slot instead of being written to the database;
		// start builds and stores its own final memo and clears the slot.
		RobotMemo robotMemo = new RobotMemo();
		robotMemo.setObjectMemo(MemoManager.getInstance().getObjectMemo());
		robotMemo.setCustomerId(robotInfo.getCustomerId());
		RobotMemoDao.setRobotMemoo(robotMemo);
	}

	@Override
	protected void writeLog() throws SQLException {
		// A new log agent is made for each call with the robot's log levels and the robot
		// connection.
		new LogAgent(robotInfo.getLogLevel(), customersRobotConnection).log();
	}

	@Override
	protected void writeExceptionLog(ArrayList<RobotExceptionLog> robotLogList) throws SQLException {
		// The log agent receives its own copy of the list instead of the caller's list.
		new LogAgent(robotInfo.getLogLevel(), customersRobotConnection).exceptionLog(new ArrayList<>(robotLogList));
	}
}
