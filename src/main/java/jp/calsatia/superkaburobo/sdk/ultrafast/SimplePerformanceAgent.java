package jp.calsatia.superkaburobo.sdk.ultrafast;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * カブロボSimpleExecutorの結果集計に用いるインスタンスです。
 * 
 *
 */
public class SimplePerformanceAgent {

	/**
	 * 立会日数
	 */
	private static int length = 0;

	/**
	 * カブロボデータfor UltraFast : 期間パフォーマンスデータ.
	 * 
	 * 初期値\
	 */
	private static long initialAsset = 0;

	/**
	 * カブロボデータfor UltraFast : 期間パフォーマンスデータ.
	 * 
	 * 最終総資産額\
	 */
	private static long lastAsset = 0;

	/**
	 * カブロボデータfor UltraFast : 期間パフォーマンスデータ.
	 * 
	 * 取引開始日
	 */
	private static KaburoboCalendar startDate = null;

	/**
	 * カブロボデータfor UltraFast : 期間パフォーマンスデータ.
	 * 
	 * 取引終了日
	 */
	private static KaburoboCalendar endDate = null;

	/**
	 * カブロボデータfor UltraFast : 統計データ.
	 * 
	 * 新規取引回数
	 */
	private static int totalNewTradeCount = 0;

	/**
	 * カブロボデータfor UltraFast : 統計データ.
	 * 
	 * 返済取引回数
	 */
	private static int totalReturnTradeCount = 0;

	/**
	 * カブロボデータfor UltraFast : 統計データ.
	 * 
	 * 約定金額
	 */
	private static long totalExecValue = 0;

	/**
	 * カブロボデータfor UltraFast : 統計データ.
	 * 
	 * 勝率
	 */
	private static double tradeWinRatio = 0;

	/**
	 * カブロボデータfor UltraFast : 統計データ.
	 * 
	 * 平均損益率
	 */
	private static double tradeAvgProfitRate = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 総純損益率
	 */
	private static double totalProfitRate = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 年率換算平均利回り率
	 */
	private static double totalProfitRateAvgYear = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 最大DD
	 */
	private static double indexMaxDD = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 年率SR
	 */
	private static double indexSharpRatio = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 年率HV
	 */
	private static double indexVolatility = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * 売買回転率
	 */
	private static double indexTurnover = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * アルファ
	 */
	private static double indexAlpha = 0;

	/**
	 * カブロボデータfor UltraFast : パフォーマンスデータ.
	 * 
	 * ベータ
	 */
	private static double indexBeta = 0;

	/**
	 * データ文字列を返します。
	 * <p>
	 * データ項目順に、コンマ区切りの一行の文字列を返します。
	 * <p>
	 * 
	 * @return データ文字列
	 */
	public static String toStringData() {
		// The two dates must be set before this is called, or it throws a NullPointerException.
		// The values are written in the same order and count as the headers in toStringColumn, 18
		// fields with no trailing comma, so any field added or moved here must be matched there.
		StringBuffer sb = new StringBuffer();
		sb.append(startDate.toStringDate());
		sb.append(",");// 取引開始日
		sb.append(endDate.toStringDate());
		sb.append(",");// 取引終了日
		sb.append(SimplePerformanceAgent.length);
		sb.append(",");// 立会日数
		sb.append(SimplePerformanceAgent.initialAsset);
		sb.append(",");// 初期資産額
		sb.append(SimplePerformanceAgent.lastAsset);
		sb.append(",");// 最終資産額
		sb.append(SimplePerformanceAgent.totalNewTradeCount);
		sb.append(",");// 新規取引回数
		sb.append(SimplePerformanceAgent.totalReturnTradeCount);
		sb.append(",");// 返済取引回数
		sb.append(SimplePerformanceAgent.totalExecValue);
		sb.append(",");// 約定金額
		// Only the double values are rounded to two decimals. Dates, counts and amounts are
		// written as they are stored.
		sb.append(roundDouble(SimplePerformanceAgent.tradeWinRatio));
		sb.append(",");// 勝率
		sb.append(roundDouble(SimplePerformanceAgent.tradeAvgProfitRate));
		sb.append(",");// 平均損益率
		sb.append(roundDouble(SimplePerformanceAgent.totalProfitRate));
		sb.append(",");// 総純損益率
		sb.append(roundDouble(SimplePerformanceAgent.totalProfitRateAvgYear));
		sb.append(",");// 年率換算平均利回り率
		sb.append(roundDouble(SimplePerformanceAgent.indexMaxDD));
		sb.append(",");// 最大DD
		sb.append(roundDouble(SimplePerformanceAgent.indexSharpRatio));
		sb.append(",");// 年率SR
		sb.append(roundDouble(SimplePerformanceAgent.indexVolatility));
		sb.append(",");// 年率HV
		sb.append(roundDouble(SimplePerformanceAgent.indexTurnover));
		sb.append(",");// 売買回転率
		sb.append(roundDouble(SimplePerformanceAgent.indexAlpha));
		sb.append(",");// アルファ
		sb.append(roundDouble(SimplePerformanceAgent.indexBeta));
		return sb.toString();
	}

	/**
	 * Rounds to two decimals, with ties going toward positive infinity: 0.125 becomes 12.5, then
	 * 13, then 0.13, while -0.125 becomes -12.5, then -12, then -0.12. Because the value is scaled
	 * by 100 in binary floating point, a tie may land just below .5. NaN prints as 0.0, since
	 * Math.round returns 0 for NaN.
	 */
	private static double roundDouble(double d) {
		return Math.round(d * 100) / 100d;
	}

	/**
	 * データ項目名の文字列を返します。
	 * <p>
	 * データ列名をコンマ区切りの一行の文字列を返します。
	 * <p>
	 * 
	 * @return データ項目名の文字列
	 */
	public static String toStringColumn() {
		// This header line has to stay column-for-column with toStringData, so a CSV made from one
		// header and many data lines lines up. Some labels here are worded a little differently
		// from the field comments, but the position is what pairs them.
		StringBuffer sb = new StringBuffer();
		sb.append("取引開始日");
		sb.append(",");// 取引開始日
		sb.append("取引終了日");
		sb.append(",");// 取引終了日
		sb.append("立会日数");
		sb.append(",");// 立会日数
		sb.append("初期資産額");
		sb.append(",");// 初期資産額
		sb.append("最終資産額");
		sb.append(",");// 最終資産額
		sb.append("新規取引数");
		sb.append(",");// 新規取引数
		sb.append("返済取引数");
		sb.append(",");// 返済取引数
		sb.append("総約定金額");
		sb.append(",");// 総約定金額
		sb.append("勝率");
		sb.append(",");// 勝率
		sb.append("平均損益率");
		sb.append(",");// 平均損益率
		sb.append("総純損益率");
		sb.append(",");// 総純損益率
		sb.append("年率換算利回り率");
		sb.append(",");// 年率換算利回り率
		sb.append("最大DD");
		sb.append(",");// 最大DD
		sb.append("年率SR");
		sb.append(",");// 年率SR
		sb.append("年率HV");
		sb.append(",");// 年率HV
		sb.append("売買回転率");
		sb.append(",");// 売買回転率
		sb.append("アルファ");
		sb.append(",");// アルファ
		sb.append("ベータ");
		return sb.toString();
	}

	/**
	 * 初期化メソッド.
	 */
	@Deprecated
	public static void init() {
		// All state is static, so the whole JVM shares one set of results and only one run can be
		// collected at a time. This reset puts every number back to zero and clears both dates, so
		// toStringData throws until the dates are set again.
		initialAsset = 0;
		lastAsset = 0;
		startDate = null;// カレンダー
		endDate = null;
		length = 0;
		totalNewTradeCount = 0;
		totalReturnTradeCount = 0;
		totalExecValue = 0;
		tradeWinRatio = 0;
		tradeAvgProfitRate = 0;
		totalProfitRate = 0;
		totalProfitRateAvgYear = 0;
		indexMaxDD = 0;
		indexSharpRatio = 0;
		indexVolatility = 0;
		indexTurnover = 0;
		indexAlpha = 0;
		indexBeta = 0;
	}

	/**
	 * 立会日数を取得します。
	 * 
	 * @return 立会日数
	 */
	public static int getLength() {
		return length;
	}

	/**
	 * 立会日数にセットします。
	 * 
	 * @param length
	 *            立会日数
	 */
	public static void setLength(int length) {
		// None of the setters check their input; negative or out-of-range values are stored and
		// printed as given.
		SimplePerformanceAgent.length = length;
	}

	/**
	 * 返済取引回数を取得します。
	 * 
	 * @return 返済取引回数
	 */
	public static int getTotalReturnTradeCount() {
		return totalReturnTradeCount;
	}

	/**
	 * 返済取引回数をセットします。
	 * 
	 * @param totalReturnTradeCount
	 *            返済取引回数
	 */
	public static void setTotalReturnTradeCount(int totalReturnTradeCount) {
		SimplePerformanceAgent.totalReturnTradeCount = totalReturnTradeCount;
	}


	/**
	 * 初期資産額を取得します。
	 * 
	 * @return 初期資産額
	 */
	public static long getInitialAsset() {
		return initialAsset;
	}

	/**
	 * 初期資産額をセットします。
	 * 
	 * @param initialAsset
	 *            初期資産額
	 */
	public static void setInitialAsset(long initialAsset) {
		SimplePerformanceAgent.initialAsset = initialAsset;
	}

	/**
	 * 最終資産額を取得します。
	 * 
	 * @return 最終資産額
	 */
	public static long getLastAsset() {
		return lastAsset;
	}

	/**
	 * 最終資産額をセットします。
	 * 
	 * @param lastAsset
	 *            最終資産額
	 */
	public static void setLastAsset(long lastAsset) {
		SimplePerformanceAgent.lastAsset = lastAsset;
	}

	/**
	 * 取引開始日を取得します。
	 * 
	 * @return 取引開始日
	 */
	public static KaburoboCalendar getStartDate() {
		return startDate;
	}

	/**
	 * 取引開始日をセットします。
	 * 
	 * @param startDate
	 *            取引開始日
	 */
	public static void setStartDate(KaburoboCalendar startDate) {
		SimplePerformanceAgent.startDate = startDate;
	}

	/**
	 * 取引終了日を取得します。
	 * 
	 * @return 取引終了日
	 */
	public static KaburoboCalendar getEndDate() {
		return endDate;
	}

	/**
	 * 取引終了日をセットします。
	 * 
	 * @param endDate
	 *            取引終了日
	 */
	public static void setEndDate(KaburoboCalendar endDate) {
		SimplePerformanceAgent.endDate = endDate;
	}

	/**
	 * 新規取引回数を取得します。
	 * 
	 * @return 新規取引回数
	 */
	public static int getTotalNewTradeCount(){
		return totalNewTradeCount;
	}

	/**
	 * 新規取引回数をセットします。
	 * 
	 * @param tradeCount
	 *            新規取引回数
	 */
	public static void setTotalNewTradeCount(int tradeCount){
		totalNewTradeCount = tradeCount;
	}

	/**
	 * 約定金額を取得します。
	 * 
	 * @return 約定金額
	 */
	public static long getTotalExecValue() {
		return totalExecValue;
	}

	/**
	 * 約定金額をセットします。
	 * 
	 * @param totalExecValue
	 *            約定金額
	 */
	public static void setTotalExecValue(long totalExecValue) {
		SimplePerformanceAgent.totalExecValue = totalExecValue;
	}

	/**
	 * 勝率を取得します。
	 * 
	 * @return 勝率
	 */
	public static double getTradeWinRatio() {
		return tradeWinRatio;
	}

	/**
	 * 勝率をセットします。
	 * 
	 * @param tradeWinRatio
	 *            勝率
	 */
	public static void setTradeWinRatio(double tradeWinRatio) {
		SimplePerformanceAgent.tradeWinRatio = tradeWinRatio;
	}

	/**
	 * 平均損益率を取得します。
	 * 
	 * @return 平均損益率
	 */
	public static double getTradeAvgProfitRate() {
		return tradeAvgProfitRate;
	}

	/**
	 * 平均損益率をセットします。
	 * 
	 * @param tradeAvgProfitRate
	 *            平均損益率
	 */
	public static void setTradeAvgProfitRate(double tradeAvgProfitRate) {
		SimplePerformanceAgent.tradeAvgProfitRate = tradeAvgProfitRate;
	}

	/**
	 * 総純損益率を取得します。
	 * 
	 * @return 総純損益率
	 */
	public static double getTotalProfitRate() {
		return totalProfitRate;
	}

	/**
	 * 総純損益率をセットします。
	 * 
	 * @param totalProfitRate
	 *            総純損益率
	 */
	public static void setTotalProfitRate(double totalProfitRate) {
		SimplePerformanceAgent.totalProfitRate = totalProfitRate;
	}

	/**
	 * 年率換算平均利回り率を取得します。
	 * 
	 * @return 年率換算平均利回り率
	 */
	public static double getTotalProfitRateAvgYear() {
		return totalProfitRateAvgYear;
	}

	/**
	 * 年率換算平均利回り率をセットします。
	 * 
	 * @param totalProfitRateAvgYear
	 *            年率換算平均利回り率
	 */
	public static void setTotalProfitRateAvgYear(double totalProfitRateAvgYear) {
		SimplePerformanceAgent.totalProfitRateAvgYear = totalProfitRateAvgYear;
	}

	/**
	 * 最大DDを取得します。
	 * 
	 * @return 最大DD
	 */
	public static double getIndexMaxDD() {
		return indexMaxDD;
	}

	/**
	 * 最大DDをセットします。
	 * 
	 * @param indexMaxDD
	 *            最大DD
	 */
	public static void setIndexMaxDD(double indexMaxDD) {
		SimplePerformanceAgent.indexMaxDD = indexMaxDD;
	}

	/**
	 * 年率SRを取得します。
	 * 
	 * @return 年率SR
	 */
	public static double getIndexSharpRatio() {
		return indexSharpRatio;
	}

	/**
	 * 年率SRをセットします。
	 * 
	 * @param indexSharpRatio
	 *            年率SR
	 */
	public static void setIndexSharpRatio(double indexSharpRatio) {
		SimplePerformanceAgent.indexSharpRatio = indexSharpRatio;
	}

	/**
	 * 年率HVを取得します。
	 * 
	 * @return 年率HV
	 */
	public static double getIndexVolatility() {
		return indexVolatility;
	}

	/**
	 * 年率HVをセットします。
	 * 
	 * @param indexVolatility
	 *            年率HV
	 */
	public static void setIndexVolatility(double indexVolatility) {
		SimplePerformanceAgent.indexVolatility = indexVolatility;
	}

	/**
	 * 売買回転率を取得します。
	 * 
	 * @return 売買回転率
	 */
	public static double getIndexTurnover() {
		return indexTurnover;
	}

	/**
	 * 売買回転率をセットします。
	 * 
	 * @param indexTurnover
	 *            売買回転率
	 */
	public static void setIndexTurnover(double indexTurnover) {
		SimplePerformanceAgent.indexTurnover = indexTurnover;
	}

	/**
	 * アルファを取得します。
	 * 
	 * @return アルファ
	 */
	public static double getIndexAlpha() {
		return indexAlpha;
	}

	/**
	 * アルファをセットします。
	 * 
	 * @param indexAlpha
	 *            アルファ
	 */
	public static void setIndexAlpha(double indexAlpha) {
		SimplePerformanceAgent.indexAlpha = indexAlpha;
	}

	/**
	 * ベータを取得します。
	 * 
	 * @return ベータ
	 */
	public static double getIndexBeta() {
		return indexBeta;
	}

	/**
	 * ベータをセットします。
	 * 
	 * @param indexBeta
	 *            ベータ
	 */
	public static void setIndexBeta(double indexBeta) {
		SimplePerformanceAgent.indexBeta = indexBeta;
	}

}
