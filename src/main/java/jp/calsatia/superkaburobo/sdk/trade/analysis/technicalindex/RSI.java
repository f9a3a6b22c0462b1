/*
 * Computes a relative strength index from the sum of price rises and the sum of price drops
 * between neighbouring entries over count steps. The getIndexSimple methods feed closing prices,
 * and the getIndexHLAverage methods feed prices from the inherited getHLAveragePrices. Each
 * requests count + 1 values, because count differences need one more price than steps. The int[]
 * and double[] overloads of getBaseIndex share the same logic.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class RSI extends AbstractTechnicalIndex {


	private int count = 0;

	public int getCount()                   {   return this.count; }    
	public void setCount(int count) {   this.count = count; }

	public RSI() {
		this(EnumAnalysisSpan.DAILY,14);
	}

	public RSI(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}


	public Double getIndexSimple(Stock stock) {
		return getBaseIndex(getClosingPrices(stock,getCount() + 1), getCount());
	}

	public Double getIndexSimple(Stock stock, int past) {
		return getBaseIndex(getClosingPrices(getStockDataList(stock,getCount() + 1, past)), getCount());
	}

	public Double getIndexHLAverage(Stock stock) {
		return getBaseIndex(getHLAveragePrices(stock,getCount() + 1,0), getCount());
	}

	/**
	 * The second argument is ignored; this behaves exactly like getIndexHLAverage(stock), with
	 * past 0.
	 */
	public Double getIndexHLAverage(Stock stock, Object ignored) {
		return getBaseIndex(getHLAveragePrices(stock,getCount() + 1,0), getCount());
	}

	public Double getIndexHLAverage(Stock stock, int past) {
		return getBaseIndex(getHLAveragePrices(stock,getCount() + 1, past), getCount());
	}

	/**
	 * Needs more than count prices, because step i compares prices[i] with prices[i+1]; otherwise
	 * it returns null. The result is 100 * rises / (rises + drops), which lies between 0 and 100.
	 * Example: prices 12, 10, 11 with count 2 give differences 2 and -1, so rises 2, drops 1 and a
	 * result of 66.67.
	 */
	public Double getBaseIndex(int[] prices, int count) {
		if(prices == null) return null;
		if(prices.length <= count) return null;

		double risePrice = 0;
		double dropPrice = 0;

		for (int i = 0; i < count; i++) {
			double range = prices[i] - prices[i+1];
			if(range > 0) {
				risePrice += range;
			} else if(range < 0) {
				dropPrice += -(range);
			}
		}

		if(risePrice + dropPrice != 0) {
			return (100 * risePrice) / (risePrice + dropPrice);
		}

		// When every difference is zero, the result is the neutral 50 instead of a division by
		// zero.
		return 50.0;
	}

	/**
	 * Same as the int[] form, for fractional prices such as high-low averages.
	 */
	public Double getBaseIndex(double[] prices, int count) {
		if(prices == null) return null;
		if(prices.length <= count) return null;

		double risePrice = 0;
		double dropPrice = 0;

		for (int i = 0; i < count; i++) {
			double range = prices[i] - prices[i+1];
			if(range > 0) {
				risePrice += range;
			} else if(range < 0) {
				dropPrice += -(range);
			}
		}

		if(risePrice + dropPrice != 0) {
			return (100 * risePrice) / (risePrice + dropPrice);
		}

		return 50.0;
	}

}
