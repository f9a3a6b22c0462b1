/*
 * Computes envelope lines for a stock, each a fixed percentage above or below the result of
 * MovingAverage.getBaseIndexSimple (the average) over recent closing prices. Getters fetch count
 * closes through the inherited getClosingPrices, optionally offset by past, and call getBaseIndex
 * with a signed rate. getBaseIndex multiplies the average by 1 + rate. The instance stores the
 * window length and a step rate, which the numbered band getters multiply by 1 to 4.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class Envelope extends AbstractTechnicalIndex {

	/**
	 * Defaults to DAILY, a 25-price window and a 0.05 step.
	 */
	public Envelope() {
		this(EnumAnalysisSpan.DAILY, 25, 0.05);
	}

	public Envelope(final EnumAnalysisSpan span, final int count, final double rate) {
		super(span);
		
		this.setCount(count);
		this.setRate(rate);
	}

	private int count = 0;
	/**
	 * Step between adjacent bands; band n uses n times this value, negated for the lower bands.
	 */
	private double rate = 0.0d;

	public double getRate() {
		return this.rate;
	}

	public void setRate(final double rate) {
		this.rate = rate;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	/**
	 * Takes the rate directly instead of the stored step; for example, range 0.1 on an average of
	 * 1000 gives 1100.
	 */
	public Double getIndexBand(final Stock stock, final double range) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), range);
	}

	public Double getIndexBand(final Stock stock, final double range,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), range);
	}

	/**
	 * 0.0 * rate makes the factor 1.0, so this returns the plain average.
	 */
	public Double getIndexSMA(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 0.0d * this.rate);
	}

	/**
	 * With the default 0.05 and an average of 1000, UpBand1 to UpBand4 give 1050, 1100, 1150 and
	 * 1200, and LowBand1 to LowBand4 give 950, 900, 850 and 800.
	 */
	public Double getIndexUpBand1(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 1.0d * this.rate);
	}

	public Double getIndexUpBand2(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 2.0d * this.rate);
	}

	public Double getIndexUpBand3(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 3.0d * this.rate);
	}

	public Double getIndexUpBand4(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 4.0d * this.rate);
	}

	public Double getIndexLowBand1(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -1.0 * this.rate);
	}

	public Double getIndexLowBand2(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -2.0 * this.rate);
	}

	public Double getIndexLowBand3(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -3.0 * this.rate);
	}

	public Double getIndexLowBand4(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -4.0 * this.rate);
	}

	
	
	
	
	
	/**
	 * These past overloads repeat the set above on the window ending past steps earlier.
	 */
	public Double getIndexSMA(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 0.0d * this.rate);
	}

	public Double getIndexUpBand1(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 1.0d * this.rate);
	}

	public Double getIndexUpBand2(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 2.0d * this.rate);
	}

	public Double getIndexUpBand3(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 3.0d * this.rate);
	}

	public Double getIndexUpBand4(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 4.0d * this.rate);
	}

	public Double getIndexLowBand1(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -1.0 * this.rate);
	}

	public Double getIndexLowBand2(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -2.0 * this.rate);
	}

	public Double getIndexLowBand3(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -3.0 * this.rate);
	}

	public Double getIndexLowBand4(final Stock stock,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -4.0 * this.rate);
	}

	
	
	
	
	/**
	 * The rate parameter shadows the field, so only the value passed in applies. Null is returned
	 * for null prices, a count of 0 or fewer prices than count.
	 */
	public Double getBaseIndex(final int[] prices, final int count, final double rate) {
		if ((prices != null) && (count != 0) && prices.length >= count) {
			return (1.0 + rate) * new MovingAverage().getBaseIndexSimple(prices, count);
		}
		else {
			return null;
		}
	}

	/**
	 * double overload with the same guard and formula.
	 */
	public Double getBaseIndex(final double[] prices, final int count, final double rate) {
		if ((prices != null) && (count != 0) && prices.length >= count) {
			return (1.0 + rate) * new MovingAverage().getBaseIndexSimple(prices, count);
		}
		else {
			return null;
		}
	}

}
