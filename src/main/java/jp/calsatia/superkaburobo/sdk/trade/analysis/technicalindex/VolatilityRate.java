/*
 * Computes the standard deviation of log ratios between neighbouring closing prices, and can scale
 * it to a yearly figure. getIndex fetches count closes through the inherited getClosingPrices,
 * optionally shifted by past, so count prices yield count-1 ratios. KaburoboMath.calcStdDev turns
 * those ratios into the result. getIndexYearly multiplies that result by the square root of the
 * number of periods per year for the object's span.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboMath;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class VolatilityRate extends AbstractTechnicalIndex {


	private int count = 0;

	public int getCount()                   {   return this.count; }	
	public void setCount(int count) {   this.count = count; }	

	public VolatilityRate() {
		this(EnumAnalysisSpan.DAILY,14);
	}

	public VolatilityRate(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}


	public Double getIndex(Stock stock) {
		return getBaseIndex(getClosingPrices(stock, getCount()), getCount());
	}

	public Double getIndex(Stock stock, int past) {
		return getBaseIndex(getClosingPrices(stock, getCount(), past), getCount());
	}

	public Double getIndexYearly(Stock stock) {

		Double value = getIndex(stock);
		if(value == null) return null;

		// Periods per year are 490 sessions, 245 days, 52 weeks or 12 months. Example: a daily
		// value of 0.01 becomes 0.01 * sqrt(245), about 0.157. Any other span returns null.
		switch(getSpan())
		{
		case SESSION:
			return value * Math.sqrt(490);
		case DAILY:
			return value * Math.sqrt(245);
		case WEEKLY:
			return value * Math.sqrt(52);
		case MONTHLY:
			return value * Math.sqrt(12);
		}

		return null;
	}

	/**
	 * Same scaling as the one-argument form, applied to the value shifted by past.
	 */
	public Double getIndexYearly(Stock stock, int past) {

		Double value = getIndex(stock, past);
		if(value == null) return null;

		switch(getSpan())
		{
		case SESSION:
			return value * Math.sqrt(490);
		case DAILY:
			return value * Math.sqrt(245);
		case WEEKLY:
			return value * Math.sqrt(52);
		case MONTHLY:
			return value * Math.sqrt(12);
		}

		return null;
	}


	/**
	 * Each element is ln(prices[i+1] / prices[i]); for 100 followed by 110, that is ln(1.1), about
	 * 0.0953. The casts avoid integer division, which would truncate the ratio.
	 */
	public Double getBaseIndex(int[] prices, int count)
	{
		if(prices == null || count == 0 || prices.length < count) {
			return null;
		}

		double[] tmp = new double[count - 1];
		for (int i = 0; i < count - 1; i++) {
			tmp[i] = Math.log((double)prices[i+1] / (double)prices[i]);
		}

		return KaburoboMath.calcStdDev(tmp);
	}

	/**
	 * Same as the int[] form, for prices already held as doubles.
	 */
	public Double getBaseIndex(double[] prices, int count)
	{
		if(prices == null || count == 0 || prices.length < count) {
			return null;
		}

		double[] tmp = new double[count - 1];
		for (int i = 0; i < count - 1; i++) {
			tmp[i] = Math.log(prices[i+1] / prices[i]);
		}

		return KaburoboMath.calcStdDev(tmp);
	}

}
