/*
 * Computes a volume ratio for a stock over a window of count days. Volume on days whose close rose
 * is set against volume on days whose close fell, unchanged days are split evenly between the two
 * sides, and the result is scaled by 100. The getIndex methods fetch count+1 closing prices and
 * volumes through the superclass and pass them to getBaseIndex. getBaseIndex holds the arithmetic
 * and comes in int and double price forms.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class VolumeRatio extends AbstractTechnicalIndex {

	/**
	 * Window length in days, read through getCount by both getIndex methods.
	 */
	private int count = 0;

	public VolumeRatio() {
		// Defaults to a daily span over a 25-day window.
		this(EnumAnalysisSpan.DAILY, 25);
	}

	public VolumeRatio(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param stock
	 *            対象の銘柄。
	 * @return 計算した指標
	 */
	public Double getIndex(Stock stock) {
		// Fetches count+1 values so that the oldest day in the window still has an earlier close
		// to compare with.
		return VolumeRatio.this.getBaseIndex(getClosingPrices(stock,
				getCount() + 1), getTradingVolumes(stock, getCount() + 1, 0),
				getCount());
	}

	public Double getIndex(Stock stock, int past) {
		// Same as getIndex(Stock), but it hands past to both fetches instead of the fixed
		// arguments used there.
		return VolumeRatio.this.getBaseIndex(getClosingPrices(stock,
				getCount() + 1, past), getTradingVolumes(stock,
				getCount() + 1, past), getCount());
	}

	/**
	 * 
	 * @param prices
	 *            対象の終値。
	 * @param volume
	 *            対象の出来高。
	 * @param count
	 *            計算期間。例えば５日ならcount=5にしdate[5]からdate[0]に向けて計算される。
	 * @return 計算した指標。条件を満たさない場合はnull。
	 */
	public Double getBaseIndex(int[] prices, long[] volume, int count) {
		// A null array or a count of zero yields null rather than a ratio.
		if (prices == null || volume == null || count == 0) {
			return null;
		}

		// Each array needs at least count+1 entries, since prices up to index count and volumes up
		// to index count-1 are read; shorter data returns null.
		if ((prices.length > count) && (volume.length > count)) {
			double sumPlus = 0;
			double sumEven = 0;
			double sumMinus = 0;

			// Index 0 is the newest day, and prices[i+1] is the day before prices[i].
			for (int i = 0; i < count; i++) {
				// For int prices exactly one of the three tests matches each day, so each day's
				// volume lands in one sum.
				if (prices[i] > prices[i + 1]) {
					sumPlus += (double) volume[i];
				}
				if (prices[i] == prices[i + 1]) {
					sumEven += (double) volume[i];
				}
				if (prices[i] < prices[i + 1]) {
					sumMinus += (double) volume[i];
				}
			}

			// Example with count=2, prices {110,100,100} and volumes {500,300}: day 0 rose
			// (sumPlus=500) and day 1 was flat (sumEven=300), giving 100*(500+150)/(0+150), about
			// 433.3. Equal rising and falling volume gives 100. With no falling or flat day the
			// divisor is 0, so double division gives Infinity, or NaN if the numerator is also 0.
			return 100 * (sumPlus + sumEven / 2)
					/ (sumMinus + sumEven / 2);

		} else {
			return null;
		}
	}

	/**
	 * @param prices
	 *            対象の終値。
	 * @param volume
	 *            対象の出来高。
	 * @param count
	 *            計算期間。例えば５日ならcount=5にしdate[5]からdate[0]に向けて計算される。
	 * @return 計算した指標。条件を満たさない場合はnull。
	 */
	public Double getBaseIndex(double[] prices, long[] volume, int count) {
		// Same rules and arithmetic as the int[] form, for prices held as doubles. Flat days are
		// found by exact == comparison.
		if (prices == null || volume == null || count == 0) {
			return null;
		}

		if ((prices.length > count) && (volume.length > count)) {
			double sumPlus = 0;
			double sumEven = 0;
			double sumMinus = 0;

			for (int i = 0; i < count; i++) {
				if (prices[i] > prices[i + 1]) {
					sumPlus += (double) volume[i];
				}
				if (prices[i] == prices[i + 1]) {
					sumEven += (double) volume[i];
				}
				if (prices[i] < prices[i + 1]) {
					sumMinus += (double) volume[i];
				}
			}

			return 100 * (sumPlus + sumEven / 2)
					/ (sumMinus + sumEven / 2);
		} else {
			return null;
		}
	}
}
