/*
 * Wraps a PerformanceAnalyzer and exposes its trading-performance figures under fixed getter
 * names, then prints a selection of them as a text report in toString. Each getter forwards to one
 * analyzer method, sometimes passing a TradeType to choose all, win, lose, buy or sell trades. A
 * few getters reshape the result, either rounding or truncating it to Integer or replacing
 * infinite and NaN ratios with 0.0. The only state is the analyzer set by a constructor, and
 * nothing is cached here, so each call asks the analyzer again; because toString reads these same
 * getters, changing a getter also changes the report.
 */
package jp.calsatia.superkaburobo.sdk.performance;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Javaキャラクター用パフォーマンスエンジンエージェント
 * <p>
 * エンジンを使うためのインターフェースを実装する
 * </p>
 */
public class PerformanceAgent {
	/**
	 * Every getter dereferences this field, so it must be non-null after construction; the
	 * analyzer constructor stores whatever reference it is given, including null.
	 */
	private PerformanceAnalyzer analyzer = null;

	/**
	 * コンストラクタ
	 * 
	 * @deprecated コンストラクタはデフォルト使用を指定
	 * @param customerId
	 *            顧客ID
	 * @param connection
	 *            DBコネクション
	 */
	@Deprecated
	public PerformanceAgent(Integer customerId, Connection connection) {
		// Builds the analyzer from a CustomerData for the given customer and connection; the agent
		// itself keeps no reference to the connection.
		analyzer = new PerformanceAnalyzer(new CustomerData(customerId, connection));
	}

	/**
	 * コンストラクタ(分析処理を指定)
	 * 
	 * @deprecated コンストラクタはデフォルト使用を指定
	 * @param analyzer
	 *            分析処理
	 */
	@Deprecated
	public PerformanceAgent(PerformanceAnalyzer analyzer) {
		// Stores the caller's reference, so this agent and the caller share one analyzer.
		this.analyzer = analyzer;
	}

	/**
	 * 取引開始日を取得する
	 * 
	 * @return 取引開始日
	 */
	public Calendar getStartDate() {
		return analyzer.getStartDate();
	}

	/**
	 * 取引終了日を取得する
	 * 
	 * @return 取引終了日
	 */
	public Calendar getEndDate() {
		return analyzer.getEndDate();
	}

	/**
	 * 経過日数を取得する
	 * 
	 * @return 経過日数
	 */
	public Integer getLength() {
		return analyzer.getLength();
	}

	/**
	 * 運用日数を取得する
	 * 
	 * @return 運用日数
	 */
	public Integer getLengthOperation() {
		return analyzer.getLengthOperation();
	}

	/**
	 * 総利回りを取得する
	 * 
	 * @return 総利回り
	 */
	public Double getProfitAll() {
		// TradeType.ALL selects every trade; the buy, sell, win and lose getters below call
		// getProfit with a different TradeType.
		return analyzer.getProfit(PerformanceAnalyzer.TradeType.ALL);
	}

	/**
	 * 総取引額を取得する
	 * 
	 * @return 総取引額
	 */
	public Long getTradeOrderValueAll() {
		return analyzer.getTotalOrderValue();
	}

	/**
	 * 買い利回りを取得する
	 * 
	 * @return 買い利回り
	 */
	public Double getProfitAllBuy() {
		return analyzer.getProfit(PerformanceAnalyzer.TradeType.BUY);
	}

	/**
	 * 売り利回りを取得する
	 * 
	 * @return 売り利回り
	 */
	public Double getProfitAllSell() {
		return analyzer.getProfit(PerformanceAnalyzer.TradeType.SELL);
	}

	/**
	 * 最大勝ちトレード利回りを取得する
	 * 
	 * @return 最大勝ちトレード利回り
	 */
	public Double getProfitMaxWin() {
		return analyzer.getMaxProfit(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 最大負けトレード利回りを取得する
	 * 
	 * @return 最大負けトレード利回り
	 */
	public Double getProfitMaxLose() {
		return analyzer.getMaxProfit(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 平均利回り(全トレード)を取得する
	 * 
	 * @return 平均利回り
	 */
	public Double getProfitAverageAll() {
		return analyzer.getProfitAverage(PerformanceAnalyzer.TradeType.ALL);
	}

	/**
	 * 平均利回り(勝トレード)を取得する
	 * 
	 * @return 平均利回り
	 */
	public Double getProfitAverageWin() {
		return analyzer.getProfitAverage(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 平均利回り(負けトレード)を取得する
	 * 
	 * @return 平均利回り
	 */
	public Double getProfitAverageLose() {
		return analyzer.getProfitAverage(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 年率換算利回りを取得する
	 * 
	 * @return 年率換算利回り
	 */
	public Double getProfitAverageYear() {
		return analyzer.getProfitAverageYear();
	}

	/**
	 * 総勝ちトレード利回りを取得する
	 * 
	 * @return 利回り
	 */
	public Double getProfitAllWin() {
		return analyzer.getProfit(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 総負けトレード利回りを取得する
	 * 
	 * @return 利回り
	 */
	public Double getProfitAllLose() {
		return analyzer.getProfit(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 総トレード数を取得する
	 * 
	 * @return 総トレード数
	 */
	public Integer getTradeCountAll() {
		return analyzer.getTradeCount(PerformanceAnalyzer.TradeType.ALL);
	}

	/**
	 * 総勝ちトレード数を取得する
	 * 
	 * @return 総勝ちトレード数
	 */
	public Integer getTradeCountAllWin() {
		return analyzer.getTradeCount(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 総負けトレード数を取得する
	 * 
	 * @return 総負けトレード数
	 */
	public Integer getTradeCountAllLose() {
		return analyzer.getTradeCount(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 連勝トレード数を取得する
	 * 
	 * @return 連勝トレード数
	 */
	public Integer getTradeCountContinueWin() {
		return analyzer.getContinueCount(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 連敗トレード数を取得する
	 * 
	 * @return 連敗トレード数
	 */
	public Integer getTradeCountContinueLose() {
		return analyzer.getContinueCount(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 平均年トレード数を取得する
	 * 
	 * @return 平均トレード数
	 */
	public Integer getTradeCountAverageYear() {
		// Math.round rounds half up before the narrowing cast, so 12.5 trades a year reports 13
		// and 12.4 reports 12.
		return (int) Math.round(analyzer.getYearTradeCount());
	}

	/**
	 * 勝率を取得する
	 * 
	 * @return 勝率
	 */
	public Double getRatioWin() {
		return analyzer.getWinRatio();
	}

	/**
	 * 平均年勝率(月)を取得する
	 * 
	 * @return 平均月勝率(月)
	 */
	public Double getRatioYearWin() {
		return analyzer.getAvgWinMonthRatio();
	}

	/**
	 * 最高月勝率を取得する
	 * 
	 * @return 最高月勝率
	 */
	public Double getRatioYearMaxWin() {
		return analyzer.getMaxWinMonthRatio();
	}

	/**
	 * 最低月勝率を取得する
	 * 
	 * @return 最低月勝率
	 */
	public Double getRatioYearMinWin() {
		return analyzer.getMinWinMonthRatio();
	}

	/**
	 * 平均全トレード期間を取得する
	 * 
	 * @return 平均全トレード期間
	 */
	public Integer getTradeLengthAverageAll() {
		// The cast drops any fractional part instead of rounding, so an average of 4.9 days
		// reports 4. This differs from getTradeCountAverageYear, which rounds.
		return (int) analyzer.getAvgTradeLength(PerformanceAnalyzer.TradeType.ALL);
	}

	/**
	 * 平均勝ちトレード期間を取得する
	 * 
	 * @return 平均勝ちトレード期間
	 */
	public Integer getTradeLengthAverageWin() {
		return (int) analyzer.getAvgTradeLength(PerformanceAnalyzer.TradeType.WIN);
	}

	/**
	 * 平均負けトレード期間を取得する
	 * 
	 * @return 平均負けトレード期間
	 */
	public Integer getTradeLengthAverageLose() {
		return (int) analyzer.getAvgTradeLength(PerformanceAnalyzer.TradeType.LOSE);
	}

	/**
	 * 最長フラットトレード期間を取得する
	 * 
	 * @return フラットトレード期間
	 */
	public Integer getTradeLengthMaxFlat() {
		return analyzer.getMaxFlatLength();
	}

	/**
	 * プロフィットファクターを取得する
	 * 
	 * @return プロフィットファクター
	 */
	public Double getIndexProfitFactor() {
		// Infinite and NaN ratios come back as 0.0, so the report prints 0 instead of
		// DecimalFormat's infinity or NaN symbol; callers therefore cannot tell a true 0.0 from a
		// non-finite result.
		Double data = analyzer.getProfitFactor();
		if (data.isInfinite() || data.isNaN())
			return 0.0;
		return data;
	}

	/**
	 * 利益ペイオフレシオを取得する
	 * 
	 * @return 利益ペイオフレシオ
	 */
	public Double getIndexPayoffRatio() {
		// Applies the same non-finite-to-0.0 rule as getIndexProfitFactor.
		Double payoffRatio = analyzer.getPayoffRatio();
		if (payoffRatio.isInfinite() || payoffRatio.isNaN())
			return 0.0;
		return payoffRatio;
	}

	/**
	 * 最大ドローダウンを取得する
	 * 
	 * @return 最大ドローダウン
	 */
	public Double getIndexDrawdownMax() {
		// The value is passed through unchanged; unlike the profit factor, payoff ratio and risk
		// ratio, a non-finite value here reaches the caller and the report as is.
		return analyzer.getMaxDrawdownRatio();
	}

	/**
	 * 平均ドローダウンを取得する
	 * 
	 * @return 平均ドローダウン
	 */
	public Double getIndexDrawdownAverage() {
		return analyzer.getAvgDrawdownRatio();
	}

	/**
	 * リスクレシオを取得する
	 * 
	 * @return リスクレシオ
	 */
	public Double getIndexRiskRatio() {
		// Applies the same non-finite-to-0.0 rule as getIndexProfitFactor.
		Double data = analyzer.getRiskRatio();
		if (data.isInfinite() || data.isNaN())
			return 0.0;
		return data;
	}

	/**
	 * 年率シャープレシオを取得する
	 * 
	 * @return 年率シャープレシオ
	 */
	public Double getIndexSharpRatioYear() {
		return analyzer.getYearSharpRatio();
	}

	/**
	 * 月率シャープレシオを取得する
	 * 
	 * @return 月率シャープレシオ
	 */
	public Double getIndexSharpRatioMonth() {
		return analyzer.getMonthSharpRatio();
	}

	/**
	 * 年間新規シグナル頻度を取得する
	 * 
	 * @return 年間新規シグナル頻度
	 */
	public Double getIndexSignalFrequencyNew() {
		return analyzer.getNewSignalFrequency();
	}

	/**
	 * 年間リターンシグナル頻度を取得する
	 * 
	 * @return 年間リターンシグナル頻度
	 */
	public Double getIndexSignalFrequencyReturn() {
		return analyzer.getReturnSignalFrequency();
	}

	/**
	 * 年率ボラティリティを取得する
	 * 
	 * @return 年率ボラティリティ
	 */
	public Double getIndexVolatility() {
		return analyzer.getVolatility();
	}

	/**
	 * 取引銘柄数を取得する
	 * 
	 * @return 取引銘柄数
	 */
	public Integer getTradeStocks() {
		return analyzer.getTradeStocks();
	}

	/**
	 * 平均約定金額を取得する
	 * 
	 * @return 平均約定金額
	 */
	public Double getAverageContractValue() {
		return analyzer.getAverageContractValue();
	}

	/**
	 * 取引開始時の資産を取得する
	 * 
	 * @return 資産
	 */
	public Long getAssetAmountOnStart() {
		return analyzer.getAssetAmountOnStartOriginal();
	}

	/**
	 * 取引終了時の資産を取得する
	 * 
	 * @return 資産
	 */
	public Long getAssetAmountOnEnd() {
		return analyzer.getAssetAmountOnEndOriginal();
	}

	/**
	 * 年間ターンオーバーを取得する
	 * 
	 * @return 年間ターンオーバー
	 */
	public Double getIndexTurnoverYear() {
		return analyzer.getYearTurnover();
	}

	/**
	 * 平均エクスポジャーを取得する
	 * 
	 * @return 平均エクスポジャー
	 */
	public Double getAverageExposure() {
		return analyzer.getAverageExposure();
	}

	/**
	 * 平均エクスポジャー(売り)を取得する
	 * 
	 * @return 平均エクスポジャー(売り)
	 */
	public Double getAverageExposureSell() {
		return analyzer.getAverageExposureSell();
	}

	/**
	 * Builds a three-section report (trade data, profit and loss, indicators) between two banner
	 * lines, with one label, colon and value line per figure. Labels are padded with full-width
	 * spaces to a common length so the values start in the same column. Only some getters are
	 * printed: the monthly Sharpe ratio, signal frequencies, turnover, exposure, stock count,
	 * average contract value, run counts and monthly win ratios are not.
	 */
	@Override
	public String toString() {
		// 日付フォーマット
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// フォーマッタ
		DecimalFormat decimalFormat = new DecimalFormat("##.##");

		// 桁数の長い方の金額を参照
		long digits = Math
				.round(Math.log10((double) Math.max(getAssetAmountOnStart(), getAssetAmountOnEnd())) + 0.5);
		// Adds room for thousands separators so that %,Nd right-aligns both amounts in one width.
		// For 7 digits the width is 7 + 7/3 = 9, exactly the length of "1,000,000"; for 6 digits
		// it is 8, one more than "999,999".
		long assetLen = digits + digits / 3;

		StringBuilder record = new StringBuilder();
		record.append("\u25a0\u25a0\u6700\u7d42\u6210\u7e3e\u8868\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\n");
		// 取引データ
		record.append("--●取引データ●--------------------------------------\n");
		// The width is spliced into the format string, for example "%,9d" when assetLen is 9, and
		// the same width is used on both lines so the start and end amounts line up.
		record.append("初期資産額(円)　　　　　　：" + String.format("%," + assetLen + "d", getAssetAmountOnStart()) + "\n");
		record.append("最終資産額(円)　　　　　　：" + String.format("%," + assetLen + "d", getAssetAmountOnEnd()) + "\n");
		record.append("取引開始日　　　　　　　　：" + format.format(getStartDate().getTime()) + "\n");
		record.append("取引終了日　　　　　　　　：" + format.format(getEndDate().getTime()) + "\n");
		record.append("経過日数(日)　　　　　　　：" + getLength() + "\n");
		record.append("運用日数(日)　　　　　　　：" + getLengthOperation() + "\n");
		// %,d inserts the default locale's grouping separators, so 12345 becomes "12,345" where
		// that locale uses commas.
		record.append("総トレード数　　　　　　　：" + String.format("%,d", getTradeCountAll()) + "\n");
		record.append("勝ちトレード数　　　　　　：" + String.format("%,d", getTradeCountAllWin()) + "\n");
		record.append("負けトレード数　　　　　　：" + String.format("%,d", getTradeCountAllLose()) + "\n");
		record.append("勝率(％)　　　　　　　　　：" + decimalFormat.format(getRatioWin()) + "\n");
		record.append("年間平均トレード数　　　　：" + getTradeCountAverageYear() + "\n");
		record.append("全トレード平均期間(日)　　：" + getTradeLengthAverageAll() + "\n");
		record.append("勝ちトレード平均期間(日)　：" + getTradeLengthAverageWin() + "\n");
		record.append("負けトレード平均期間(日)　：" + getTradeLengthAverageLose() + "\n");
		record.append("最長フラット期間(日)　　　：" + getTradeLengthMaxFlat() + "\n");
		record.append("トータル約定金額(円)　　　：" + String.format("%,d", getTradeOrderValueAll()) + "\n");

		// 損益データ
		record.append("--●損益データ●--------------------------------------\n");
		record.append("トータル純損益(％)　　　　：" + decimalFormat.format(getProfitAll()) + "\n");

		// The same four getters feed both branches, and only the formatting and the unit in the
		// label change. When isMoneyFlow is false the values print as percentages with up to two
		// decimals; when it is true they print as whole yen.
		if (analyzer.isMoneyFlow() == false) {
			record.append("勝ちトレード純利益(％)　　：" + decimalFormat.format(getProfitAllWin()) + "\n");
			record.append("負けトレード純損失(％)　　：" + decimalFormat.format(getProfitAllLose()) + "\n");
			record.append("買いトレード純損益(％)　　：" + decimalFormat.format(getProfitAllBuy()) + "\n");
			record.append("売りトレード純損益(％)　　：" + decimalFormat.format(getProfitAllSell()) + "\n");
		} else {
			// longValue truncates toward zero before grouping, so -1234.9 prints as -1,234.
			record.append("勝ちトレード純利益(円)　　：" + String.format("%,d", getProfitAllWin().longValue()) + "\n");
			record.append("負けトレード純損失(円)　　：" + String.format("%,d", getProfitAllLose().longValue()) + "\n");
			record.append("買いトレード純損益(円)　　：" + String.format("%,d", getProfitAllBuy().longValue()) + "\n");
			record.append("売りトレード純損益(円)　　：" + String.format("%,d", getProfitAllSell().longValue()) + "\n");
		}
		// From here every value prints as a percentage or ratio, whatever isMoneyFlow returns.
		record.append("平均損益(％)　　　　　　　：" + decimalFormat.format(getProfitAverageAll()) + "\n");
		record.append("平均利益(％)　　　　　　　：" + decimalFormat.format(getProfitAverageWin()) + "\n");
		record.append("平均損失(％)　　　　　　　：" + decimalFormat.format(getProfitAverageLose()) + "\n");
		record.append("年率換算利回り(％)　　　　：" + decimalFormat.format(getProfitAverageYear()) + "\n");
		record.append("最大勝ちトレード(％)　　　：" + decimalFormat.format(getProfitMaxWin()) + "\n");
		record.append("最大負けトレード(％)　　　：" + decimalFormat.format(getProfitMaxLose()) + "\n");

		// 指標
		record.append("--●指標データ●--------------------------------------\n");
		record.append("平均ドローダウン(％)　　　：" + decimalFormat.format(getIndexDrawdownAverage()) + "\n");
		record.append("最大ドローダウン(％)　　　：" + decimalFormat.format(getIndexDrawdownMax()) + "\n");
		record.append("損益レシオ(倍)　　　　　　：" + decimalFormat.format(getIndexPayoffRatio()) + "\n");
		record.append("プロフィットファクター(倍)：" + decimalFormat.format(getIndexProfitFactor()) + "\n");
		record.append("リスクレシオ(倍)　　　　　：" + decimalFormat.format(getIndexRiskRatio()) + "\n");
		record.append("年率シャープレシオ(倍)　　：" + decimalFormat.format(getIndexSharpRatioYear()) + "\n");
		record.append("年率ボラティリティ(％)　　：" + decimalFormat.format(getIndexVolatility()) + "\n");

		// This is the closing banner line, and the report ends with a newline.
		record.append("\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\n");

		return record.toString();
	}

}
