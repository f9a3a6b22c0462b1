package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * Compares a short and a long simple moving average at past and at past + 1 to detect a crossing
 * between those two periods.
 */
public class GoldenCross extends AbstractTechnicalIndex {
	/** 短期移動平均日数 */
	private int shortCount = 0;
	/** 長期移動平均日数 */
	private int longCount = 0;

	/**
	 * コンストラクタ.<br>
	 */
	public GoldenCross() {
		// Default is 13 and 26 periods on the weekly span.
		this(EnumAnalysisSpan.WEEKLY, 13, 26);
	}

	/**
	 * コンストラクタ.<br>
	 *
	 * @param span 分析期間
	 * @param shortCount 短期移動平均日数
	 * @param longCount 長期移動平均日数
	 */
	public GoldenCross(EnumAnalysisSpan span, int shortCount, int longCount) {
		super(span);
		this.setShortCount(shortCount);
		this.setLongCount(longCount);
	}

	/**
	 * 長期移動平均日数を返します.<br>
	 *
	 * @return 長期移動平均日数
	 */
	public int getLongCount() {
		return longCount;
	}

	/**
	 * 長期移動平均日数を設定します.<br>
	 *
	 * @param longCount 長期移動平均日数
	 */
	public void setLongCount(int longCount) {
		this.longCount = longCount;
	}

	/**
	 * 短期移動平均日数を返します.<br>
	 *
	 * @return 短期移動平均日数
	 */
	public int getShortCount() {
		return shortCount;
	}

	/**
	 * 短期移動平均日数を設定します.<br>
	 *
	 * @param shortCount 短期移動平均日数
	 */
	public void setShortCount(int shortCount) {
		this.shortCount = shortCount;
	}

	/**
	 * プロパティに設定されている前提で、ゴールデンクロスを返します.<br>
	 *
	 * @param stock 対象銘柄
	 * @return ゴールデンクロス
	 */
	public Double getIndexGoldenCross(Stock stock) {
		return getGoldenCross(stock, this.getShortCount(), this.getLongCount(), 0);
	}

	/**
	 * プロパティに設定されている前提で、ゴールデンクロスを返します.<br>
	 *
	 * @param stock 対象銘柄
	 * @param past 起点時刻
	 * @return ゴールデンクロス
	 */
	public Double getIndexGoldenCross(Stock stock, int past) {
		return getGoldenCross(stock, this.getShortCount(), this.getLongCount(), past);
	}

	/**
	 * 指定された移動平均日数で、ゴールデンクロスを返します.<br>
	 *
	 * @param stock 対象銘柄
	 * @param past 起点時刻
	 * @param shortCount 短期移動平均日数
	 * @param longCount 長期移動平均日数
	 * @return ゴールデンクロス
	 */
	private Double getGoldenCross(Stock stock, int shortCount, int longCount, int past) {
		// Either count at zero, or short not strictly below long, returns null rather than a
		// signal. Negative counts are not rejected here.
		if (stock == null || shortCount == 0 || longCount == 0 || shortCount >= longCount) {
			return null;
		}

		double goldCross = .0;

		// short-term
		MovingAverage smav = new MovingAverage(this.getSpan(), shortCount);

		// long-term
		MovingAverage lmav = new MovingAverage(this.getSpan(), longCount);

		Double shortIndex = smav.getIndexSimple(stock, past);
		Double longIndex = lmav.getIndexSimple(stock, past);

		// past + 1 is the period before past, so this is the state just before the one being
		// tested.
		Double pastShortIndex = smav.getIndexSimple(stock, (past + 1));
		Double pastLongIndex = lmav.getIndexSimple(stock, (past + 1));

		if (shortIndex == null || longIndex == null || pastShortIndex == null || pastLongIndex == null) {
			return null;
		}

		// 1 means short moved from at or below long to above it. -1 means it moved from above to
		// at or below. 0 means no crossing. Equality counts as below, so touching and then rising
		// counts as a golden cross.
		if (pastShortIndex <= pastLongIndex  && shortIndex > longIndex) {
			goldCross = 1;
		} else if (pastShortIndex > pastLongIndex  && shortIndex <= longIndex) {
			goldCross = -1;
		} else {
			goldCross = 0;
		}

		return goldCross;

	}

}
