/*
 * Holds process-wide trading rules for the robot SDK: fixed constants plus static settings that
 * start from those constants and can be changed through setters. Because every setting is static,
 * a change made by one caller is seen by every other caller using this class. getSDKVersion reads
 * the version once from the manifest of the class-path jar that contains this class and caches the
 * result, including the fallback "NONE".
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import jp.calsatia.superkaburobo.sdk.ext.tools.JarInfoGetter;

/**
 * 定数
 * 
 */
public final class KaburoboRule {

	/**
	 * Cache for getSDKVersion; null only until the first lookup.
	 */
	private static String sdkVersion = null;
	
	/**
	 * SDKのバージョンを返します。取得できない場合は "NONE" です。
	 * @return
	 */
	public static String getSDKVersion(){
		if ( sdkVersion != null ) {
			return sdkVersion;
		}
		// The lookup runs only while the cache is empty; after a failed lookup the cached "NONE"
		// prevents further jar scans.
		String version = readSDKVersion();
		if ( version == null ){
			sdkVersion = "NONE";
		} else {
			sdkVersion = version;
		}
		return sdkVersion;
	}
	
	
	/**
	 * sdk用バージョン
	 * 
	 */
	private static String readSDKVersion(){
		
		
		try {
			
			// クラスパスから sdkのverをとる
			// できなければnull
			Properties p = System.getProperties();
			// Class-path entries are split on ';' here and on ':' below, so both separator styles
			// yield individual paths.
			String[] strings = p.getProperty("java.class.path").split(";");
			
			for (String ss : strings) {
				for(String s : ss.split(":")){            // : 区切りのクラスパスにも対応
					// Only entries whose path contains ".jar" are opened; directories are skipped.
					if ( s.contains(".jar")){             // jarのみ対象とする 
						JarFile jf = JarInfoGetter.getJarFile(s);
				        Enumeration<JarEntry> files = jf.entries();
				        while(files.hasMoreElements()){
				            ZipEntry entry = files.nextElement();
				            // Jar entry names use '/' separators; replacing them with '.' lets the
				            // fully qualified class name match, so an entry
				            // jp/calsatia/superkaburobo/sdk/driver/KaburoboRule.class becomes a
				            // string containing this class's name.
				            String string = entry.getName().replace("/", ".");
				            if ( string.contains(KaburoboRule.class.getName()) ) {
				            	// KaburoboRule を含む jar のマニフェストから取得
				            	return JarInfoGetter.getManifestAttribute(s, "Specification-Version");
				            }
				        }
					}
				}
			}
		} catch (IOException e1) {
			// An IOException while reading a jar ends the scan with null, which getSDKVersion
			// turns into "NONE".
			return null;
		}
		// Reached when no jar on the class path contains this class.
		return null;
	}
	
	
	
	/**
	 * 初回の資金
	 */
	public static final Long DEFAULT_ASSET = Long.valueOf(50000000);

	
	/**
	 * 1つのメモ項目 の 最大サイズ
	 */
	public static final int MAX_MEMO_SIZE = 5 * 1024 * 1024;  // 5 MByte

	/**
	 * システムの 資金 撤退 へ至る損益率の初期値
	 */
	public static final double SYSTEM_LOSS_CUT_LINE	= -0.2;

	/**
	 * システムの 資金 撤退 へ至る損益率
	 */
	private static double systemLossCutLine = SYSTEM_LOSS_CUT_LINE;

	/**
	 * システムの 資金 撤退 へ至る損益率
	 * @param systemLossCutLine
	 */
	public static void setSystemLossCutLine(double systemLossCutLine){
		// Stored as given with no range check; values are ratios like the default -0.2.
		KaburoboRule.systemLossCutLine = systemLossCutLine;
	}

	/**
	 * システムの 資金 撤退 へ至る損益率
	 * @return
	 */
	public static double getSystemLossCutLine(){
		return KaburoboRule.systemLossCutLine;
	}


	/**
	 * システムの 損切 の 判断とみなす callerId
	 */
	public static final int SYSTEM_LOSS_CUT_ID	= 9999;


	/**
	 * エントリーシート　の注文許容額
	 */
	public static final int ENTRY_TRADE_ORDER_VALUE	= 20000000;
	

	/**
	 * エントリーシートの足切り 基準
	 */
	public static final int ENTRY_PROFIT_ALL	= 0;
	

	/**
	 * エントリーシートの DD基準
	 */
	public static final int ENTRY_MAX_DRAWDOWN	= 30;
	

	/**
	 * BackTestの ドローダウン基準
	 */
	public static final int BACKTEST_HALT_DRAWDOWN	= 100;

	/**
	 * 注文数量上限の日数の初期値
	 **/
	public static final int MAX_ORDER_QTY_DAYS = 5;

	/**
	 * 注文数量上限の日数
	 **/
	private static int maxOrderQtyDays              = MAX_ORDER_QTY_DAYS;

	/**
	 * 注文数量上限の初期値
	 **/
	public static final double DEFAULT_MAX_ORDER_QTY_NEW_OPENING   = 2.0;
	/**
	 * Defaults for the new and reverse order-quantity caps; they seed the mutable fields below
	 * once at class load, and the setters change only those fields, never these constants.
	 */
	public static final double DEFAULT_MAX_ORDER_QTY_NEW_HALFWAY   = 2.0;
	public static final double DEFAULT_MAX_ORDER_QTY_REVERSE_OPENING   = 3.0;
	public static final double DEFAULT_MAX_ORDER_QTY_REVERSE_HALFWAY   = 3.0;

	/**
	 * Defaults for the four variable-ordering rates, copied into maxOrderQtyRateEO through
	 * maxOrderQtyRateLC.
	 */
	public static final double DEFAULT_MAX_ORDER_QTY_RATE_EO   = 1.0;
	public static final double DEFAULT_MAX_ORDER_QTY_RATE_EC   = 0.02;
	public static final double DEFAULT_MAX_ORDER_QTY_RATE_LO   = 0.6;
	public static final double DEFAULT_MAX_ORDER_QTY_RATE_LC   = 0.3;
	
	
	/**
	 * 注文数量上限の日数
	 **/
	public static void setMaxOrderQtyDays(int value) {
		// No check is made; zero or negative day counts are stored as given.
		maxOrderQtyDays = value;
	}

	/**
	 * 注文数量上限の日数
	 **/
	public static int getMaxOrderQtyDays() {
		return maxOrderQtyDays;
	}

	/**
	 * These flags are final with no setter, so they cannot change at runtime.
	 */
	public static final boolean             SHORT_TRADE                  = true;         // shortの取引
	public static final boolean             SPECIAL_ORDER                = false;        // 特殊注文をするか否か


	
	/**
	 * 注文数量上限
	 **/
	private static double maxOrderQtyNewOpening = DEFAULT_MAX_ORDER_QTY_NEW_OPENING;
	
	/**
	 * 注文数量上限
	 **/
	private static double maxOrderQtyNewHalfway = DEFAULT_MAX_ORDER_QTY_NEW_HALFWAY;
	
	/**
	 * 注文数量上限
	 **/
	private static double maxOrderQtyReverseOpening = DEFAULT_MAX_ORDER_QTY_REVERSE_OPENING;
	
	/**
	 * 注文数量上限
	 **/
	private static double maxOrderQtyReverseHalfway = DEFAULT_MAX_ORDER_QTY_REVERSE_HALFWAY;
	
	
	/**
	 * 注文数量上限の設定
	 * **/
	public static void setMaxOrderQtyNewOpening(double value) {
		// The four cap setters store values as given; the getters further down return them.
		maxOrderQtyNewOpening = value;
	}
	/**
	 * 注文数量上限の設定
	 * **/
	public static void setMaxOrderQtyNewHalfway(double value) {
		maxOrderQtyNewHalfway = value;
	}
	/**
	 * 注文数量上限の設定
	 * **/
	public static void setMaxOrderQtyReverseOpening(double value) {
		maxOrderQtyReverseOpening = value;
	}
	/**
	 * 注文数量上限の設定
	 * **/
	public static void setMaxOrderQtyReverseHalfway(double value) {
		maxOrderQtyReverseHalfway = value;
	}
	
	/*
	 * 注文数量上限を低くするフラグ
	 **/
	private static boolean maxOrderQtyLow              = false;

	/**
	 * 注文数量上限を低くするフラグ
	 **/
	public static void setMaxOrderQtyLow(boolean value) {
		// Only stores the flag; within this class it is read back only through isMaxOrderQtyLow.
		maxOrderQtyLow = value;
	}

	/**
	 * 注文数量上限を低くするフラグ
	 **/
	public static boolean isMaxOrderQtyLow() {
		return maxOrderQtyLow;
	}
	
	/**
	 * 変動発注方式
	 * デフォルトオフ
	 */
	private static boolean variableMaxOrderQty = false;

	/** 変動発注方式
	 * @return
	 */
	public static boolean isVariableMaxOrderQty() {
		return variableMaxOrderQty;
	}

	/** 変動発注方式
	 * @param variableMaxOrderQty
	 */
	public static void setVariableMaxOrderQty(boolean variableMaxOrderQty) {
		// Off by default; switching it on does not change the four rate fields.
		KaburoboRule.variableMaxOrderQty = variableMaxOrderQty;
	}

	
	/** 変動発注方式の比率
	 */
	private static double maxOrderQtyRateEO = DEFAULT_MAX_ORDER_QTY_RATE_EO;
	private static double maxOrderQtyRateEC = DEFAULT_MAX_ORDER_QTY_RATE_EC;
	private static double maxOrderQtyRateLO = DEFAULT_MAX_ORDER_QTY_RATE_LO;
	private static double maxOrderQtyRateLC = DEFAULT_MAX_ORDER_QTY_RATE_LC;

	
	public static double getMaxOrderQtyRateEO() {
		return maxOrderQtyRateEO;
	}

	/**
	 * Each rate setter replaces one value; no range or sum check ties the four rates together.
	 */
	public static void setMaxOrderQtyRateEO(double value) {
		KaburoboRule.maxOrderQtyRateEO = value;
	}

	public static double getMaxOrderQtyRateEC() {
		return maxOrderQtyRateEC;
	}

	public static void setMaxOrderQtyRateEC(double value) {
		KaburoboRule.maxOrderQtyRateEC = value;
	}

	public static double getMaxOrderQtyRateLO() {
		return maxOrderQtyRateLO;
	}

	public static void setMaxOrderQtyRateLO(double value) {
		KaburoboRule.maxOrderQtyRateLO = value;
	}

	public static double getMaxOrderQtyRateLC() {
		return maxOrderQtyRateLC;
	}

	public static void setMaxOrderQtyRateLC(double value) {
		KaburoboRule.maxOrderQtyRateLC = value;
	}




	
	
	/**
	 * 日次モードのフラグ
	 */
	private static boolean dailyMode = false;

	
	/**
	 * 日次モードのフラグ
	 */
	public static void setDailyMode(boolean value) {
		// Daily mode defaults to off and is read back through isDailyMode.
		dailyMode = value;
	}

	/**
	 * 上場後の停止日数
	 */
	public static final int STOP_DATES_AFTER_LISTED = 20;
	
	
	/**
	 * 銘柄ごとの上限
	 */
	public static final int EACH_STOCK_LIMIT = 10 ;
	

	/**
	 * ETFの取引
	 */
	public static final boolean ETF = false;
	



	/**
	 * 日次モードのフラグ
	 */
	public static boolean isDailyMode() {
		return dailyMode;
	}

	public static double getMaxOrderQtyNewOpening() {
		return maxOrderQtyNewOpening;
	}

	public static double getMaxOrderQtyNewHalfway() {
		return maxOrderQtyNewHalfway;
	}

	public static double getMaxOrderQtyReverseOpening() {
		return maxOrderQtyReverseOpening;
	}

	public static double getMaxOrderQtyReverseHalfway() {
		return maxOrderQtyReverseHalfway;
	}




	/**
	 * VWAPモードを全体に適用するか
	 */
	private static boolean vwapModeAll = false;
	
	
	/**
	 * VWAPモードを全体に適用するか
	 */
	public static void setVwapModeAll(boolean vwapModeAll)
	{
		KaburoboRule.vwapModeAll = vwapModeAll;
	}
	
	
	/**
	 * VWAPモードを全体に適用するか
	 */
	public static boolean isVwapModeAll()
	{
		return KaburoboRule.vwapModeAll;
	}

	
	/**
	 * VWAPのスプレッド
	 */
	private static double vwapSpread = 0.1;
	
	
	/**
	 * VWAPのスプレッド
	 */
	public static double getVwapSpread()
	{
		return KaburoboRule.vwapSpread;
	}

	
	/**
	 * VWAPのスプレッド
	 */
	public static void setVwapSpread(double vwapSpread)
	{
		// The spread defaults to 0.1 and is stored without checks.
		KaburoboRule.vwapSpread = vwapSpread;
	}

	
	/**
	 * 制限を行うかのフラグ
	 */
	private static boolean dolimit = false;
	
	public static boolean isDolimit(){
		return KaburoboRule.dolimit;
	}

	/**
	 * Defaults to false; only stored and returned here.
	 */
	public static void setDolimit(boolean dolimit){
		KaburoboRule.dolimit = dolimit;
	}
	
	/**
	 * 注文のデバッグフラグ
	 */
	private static boolean debugorder = false;
	
	public static boolean isDebugorder(){
		return KaburoboRule.debugorder;
	}

	public static void setDebugorder(boolean debugorder){
		KaburoboRule.debugorder = debugorder;
	}
	

	/**
	 * 取引対象の銘柄コードの市場のフィルター
	 */
	private static ArrayList<String> stockUniverseType = new ArrayList<String>();
	
	
	/**
	 * ロボットのユニバース種別
	 */
	private static String robotUniverseType = null;


	/**
	 * 取引対象の銘柄コードの市場のフィルターを設定します。
	 */
	public static void setStockUniverseType(ArrayList<String> stockUniverseTypeList)
	{
		// Keeps the caller's list object itself, so later changes to that list show through
		// getStockUniverseType; passing null replaces the default empty list with null.
		KaburoboRule.stockUniverseType = stockUniverseTypeList;
	}
	
	
	/**
	 * 取引対象の銘柄コードの市場のフィルターを返します。
	 */
	public static ArrayList<String> getStockUniverseType() { 
		// Returns the stored list itself, so callers that modify it change the shared filter.
		return KaburoboRule.stockUniverseType;
	}


	/**
	 * ロボットのユニバース種別を設定します。
	 */
	public static void setRobotUniverseType(String robotUniverseType)
	{
		// Null until set.
		KaburoboRule.robotUniverseType = robotUniverseType;
	}
	
	
	/**
	 * ロボットのユニバース種別を返します。
	 */
	public static String getRobotUniverseType() { 
		return KaburoboRule.robotUniverseType;
	}

	
	
	
	
	/**
	 * 著作権表示の年
	 */
	public static final int COPY_RIGHT_YEAR	= 2008;
	
}
