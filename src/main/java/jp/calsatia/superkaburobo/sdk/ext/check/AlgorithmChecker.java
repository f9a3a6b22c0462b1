/*
 * Records which technical-indicator classes a robot reaches from its order() and screening()
 * methods by reading the current stack trace. check() records only when it is called while both an
 * indicator class and one of the robot's methods are on the call stack. Each call filters the
 * trace, picks at most one indicator through checkTechnical, and counts it in orderReport or
 * screeningReport depending on which robot method the trace shows. All state is static and shared.
 * setActive(true) and setRobotName must be called, and init() must run, before check() or
 * getReport() can record or report anything.
 */
package jp.calsatia.superkaburobo.sdk.ext.check;

/**
 * アルゴリズムチェッカです。
 * ロボットの order() および screening() メソッドにて使用されるテクニカル指標を抽出し、レポートとして出力します。
 * 
 *
 */
public class AlgorithmChecker {
	/**
	 * 
	 * アルゴリズムチェックを実行します。
	 * 
	 * @param args なし
	 */
	public static void main(String[] args) {
		// Called here, no robot or indicator frame is on the stack and active is still false, so
		// check() returns at once and records nothing.
		check();
	}

	/**
	 * Gates both check and getReport; while false, check records nothing and getReport returns
	 * null.
	 */
	private static boolean active = false;
	/**
	 * Matched as a substring of the trace text followed by ".order(" or ".screening(", so it must
	 * match the class name as StackTraceElement prints it in each frame.
	 */
	private static String robotName = null;

	/** orderメソッドレポート */
	private static AlgorithmReport orderReport = null;
	/** screeningメソッドレポート */
	private static AlgorithmReport screeningReport = null;

	/**
	 * アルゴリズムチェッカーの起動設定を行います。
	 * 
	 * @param active チェッカーを起動させる場合は true
	 */
	@Deprecated
	public static void setActive(boolean active) {
		AlgorithmChecker.active = active;
	}

	/**
	 * ロボットクラス名を設定します。
	 *
	 * @param robotName ロボットクラス名
	 */
	@Deprecated
	public static void setRobotName(String robotName) {
		AlgorithmChecker.robotName = robotName;
	}

	/**
	 * 初期化を行います。
	 */
	public static void init() {
		/** orderメソッドレポート */
		orderReport = new AlgorithmReport();
		/** screeningメソッドレポート */
		screeningReport = new AlgorithmReport();
	}

	/**
	 * アルゴリズムチェックを実行します。
	 */
	public static void check() {
		check(null);
	}

	/**
	 * アルゴリズムレポートを取得します。
	 * 
	 * @return レポート
	 */
	public static String getReport() {
		// Returns null while inactive rather than empty tables; once active, init() must already
		// have run, because the reports start as null and toString() is called on them.
		if(active==false)
			return null;
		return "■order()\n" + orderReport.toString() + "\n"
				+ "■screening()\n" + screeningReport.toString();
	}

	/**
	 * アルゴリズムチェックを実行します。
	 * 
	 * @param data 任意の文字列
	 */
	public static void check(String data) {
		// Inactive calls return before the stack trace is taken.
		if(active==false)
			return;

		// スタックトレース取得
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

		// スタックトレース文字整形
		StringBuilder sb = new StringBuilder();
		// Drops the getStackTrace frame and every AlgorithmChecker frame, so only caller frames,
		// one per line, remain in the searched text; indicator and robot frames are kept.
		for (StackTraceElement st : stackTrace) {
			String line = st.toString();
			// 無駄なトレースを飛ばす
			if (line.contains("java.lang.Thread.getStackTrace") ||
					line.contains("jp.calsatia.superkaburobo.sdk.ext.check.AlgorithmChecker"))
				continue;
			sb.append(line + "\n");
		}
		// The order( test runs before the screening( test, so a trace that shows both methods
		// counts toward orderReport only; a trace with neither method, or with no indicator,
		// records nothing.
		String trace = sb.toString();

		// テクニカル指標チェック
		EnumTechnicalIndex technical = checkTechnical(trace);
		// メソッド判定・記録
		if (trace.contains(robotName + ".order(") == true) {
			// order()メソッド内
			if (technical != null)
				orderReport.addTechnical(technical);
		} else if (trace.contains(robotName + ".screening(") == true) {
			// screening()メソッド内
			if (technical != null)
				screeningReport.addTechnical(technical);
		}
	}

	// スタックトレースに含まれるテクニカル指標クラスを判定する（名前が前方一致するものは長い方を先に判定）
	private static EnumTechnicalIndex checkTechnical(String trace) {
		// Only the first match in this chain is returned, so when frames from two indicator
		// classes are on the stack, the earlier branch wins; both spellings tested here map to
		// BollingerBand.
		if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.BollingerBand") == true ||
				trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.BolingerBand") == true) {
			return EnumTechnicalIndex.BollingerBand;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.DMI") == true) {
			return EnumTechnicalIndex.DMI;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Envelope") == true) {
			return EnumTechnicalIndex.Envelope;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.FunctionInMovingAverage") == true) {
			return EnumTechnicalIndex.FunctionInMovingAverage;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.GoldenCross") == true) {
			return EnumTechnicalIndex.GoldenCross;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.HLBand") == true) {
			return EnumTechnicalIndex.HLBand;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Ichimoku") == true) {
			return EnumTechnicalIndex.Ichimoku;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.MACD") == true) {
			return EnumTechnicalIndex.MACD;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Momentum") == true) {
			return EnumTechnicalIndex.Momentum;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.PsychologicalLine") == true) {
			return EnumTechnicalIndex.PsychologicalLine;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.RCI") == true) {
			return EnumTechnicalIndex.RCI;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.ROscillator") == true) {
			return EnumTechnicalIndex.ROscillator;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.RSI") == true) {
			return EnumTechnicalIndex.RSI;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Stochastics") == true) {
			return EnumTechnicalIndex.Stochastics;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.StockPriceRC") == true) {
			return EnumTechnicalIndex.StockPriceRC;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolatilityRate") == true) {
			// "technicalindex.Volatility" is a prefix of "technicalindex.VolatilityRate", so a
			// VolatilityRate frame would also pass the Volatility test below; testing
			// VolatilityRate first keeps it from being counted as Volatility.
			return EnumTechnicalIndex.VolatilityRate;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Volatility") == true) {
			return EnumTechnicalIndex.Volatility;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolumeRatio") == true) {
			return EnumTechnicalIndex.VolumeRatio;
		} else if (trace.contains("jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.MovingAverage") == true) {
			return EnumTechnicalIndex.MovingAverage;
		}

		// No listed indicator class is on the stack, and check() then records nothing for this
		// call.
		return null;
	}
}
