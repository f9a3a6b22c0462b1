/*
 * Computes the population standard deviation of the first count prices: first the mean, then the
 * mean of the squared deviations from it, then its square root. getIndex fetches closing prices
 * through the inherited getClosingPrices, optionally shifted by past. The int[] and double[]
 * overloads of getBaseIndex do the same arithmetic.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class Volatility extends AbstractTechnicalIndex {


	private int count = 0;

	public int getCount()                   {   return this.count; }	
	public void setCount(int count) {   this.count = count; }	

	public Volatility() {
		this(EnumAnalysisSpan.DAILY,14);
	}

	public Volatility(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}


	public Double getIndex(Stock stock) {
		return getBaseIndex(getClosingPrices(stock, getCount()), getCount());
	}

	public Double getIndex(Stock stock, int past) {
		return getBaseIndex(getClosingPrices(stock, getCount(), past), getCount());
	}


	/**
	 * Returns null for missing prices, a zero count or fewer prices than count. Example: 10, 12,
	 * 14 give mean 12, variance (4+0+4)/3 = 2.667 and a result of about 1.633, in price units.
	 */
	public Double getBaseIndex(int[] prices, int count)
	{
		if(prices == null || count == 0 || prices.length < count) {
			return null;
		}

		double average = 0;

		double volatility = 0;

		for (int i = 0; i < count; i++) {
			// The cast keeps the division fractional; without it, integer division would truncate
			// each term.
			average += (double)prices[i] / count;
		}

		for (int i = 0; i < count; i++) {
			volatility += Math.pow(prices[i] - average,2.0) / count;
		}

		return Math.sqrt(volatility);
	}

	public Double getBaseIndex(double[] prices, int count)
	{
		if(prices == null || count == 0 || prices.length < count) {
			return null;
		}

		double average = 0;

		double volatility = 0;

		for (int i = 0; i < count; i++) {
			average += prices[i] / count;
		}

		for (int i = 0; i < count; i++) {
			volatility += Math.pow(prices[i] - average,2.0) / count;
		}

		return Math.sqrt(volatility);
	}



}
