/*
 * Computes Bollinger-style band levels for a stock from its recent closing prices. Each getter
 * fetches count closes through the inherited getClosingPrices, optionally offset by past, and
 * passes them to getBaseIndex with a band multiplier. getBaseIndex scales the value from
 * Volatility by that multiplier and adds it to the result of MovingAverage.getBaseIndexSimple (the
 * average). A multiplier of 0 therefore yields the average itself, and signed multipliers yield
 * levels above or below it.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class BollingerBand extends AbstractTechnicalIndex {

	/**
	 * Defaults to the DAILY span and a 25-price window.
	 */
	public BollingerBand() {
		this(EnumAnalysisSpan.DAILY, 25);
	}

	public BollingerBand(final EnumAnalysisSpan span, final int count) {
		super(span);
		
		this.setCount(count);
	}

	/**
	 * Window length used both to fetch prices and to average them; at 0 every getter returns null.
	 */
	private int count = 0;

	public int getCount() {
		return this.count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public Double getIndexSMA(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 0.0d);
	}

	/**
	 * Same as the two-argument form, but on the window ending past steps earlier.
	 */
	public Double getIndex(final Stock stock, final double band,final int past) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), band);
	}

	public Double getIndex(final Stock stock, final double band) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), band);
	}

	/**
	 * Fixed multipliers +1 to +3 and -1 to -3: with an average of 1000 and a Volatility value of
	 * 20 they give 1020, 1040, 1060 and 980, 960, 940.
	 */
	public Double getIndexPlus1(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 1.0d);
	}

	public Double getIndexPlus2(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 2.0d);
	}

	public Double getIndexPlus3(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 3.0d);
	}

	public Double getIndexMinus1(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -1.0);
	}

	public Double getIndexMinus2(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -2.0);
	}

	public Double getIndexMinus3(final Stock stock) {
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -3.0);
	}

	
	
	/**
	 * The int multipliers in these past overloads widen to double, so they match the fixed getters
	 * above.
	 */
	public Double getIndexSMA(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 0);
	}
	public Double getIndexPlus1(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 1);
	}
	public Double getIndexPlus2(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 2);
	}
	public Double getIndexPlus3(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), 3);
	}
	public Double getIndexMinus1(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -1);
	}
	public Double getIndexMinus2(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -2);
	}
	public Double getIndexMinus3(Stock stock,int past){
		return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(),past), this.getCount(), -3);
	}
	
	
	
	/**
	 * Returns null when prices is null, count is 0 or fewer prices than count are given; otherwise
	 * MovingAverage and Volatility get the same array and count.
	 */
	public Double getBaseIndex(final int[] prices, final int count, final double band) {
		if ((prices != null) && (count != 0) && (prices.length >= count)) {
			return (new MovingAverage().getBaseIndexSimple(prices, count) + (new Volatility().getBaseIndex(prices, count) * band));
		}
		else {
			return null;
		}
	}

	public Double getBaseIndex(final double[] prices, final int count, final double band) {
		if ((prices != null) && (count != 0) && (prices.length >= count)) {
			return (new MovingAverage().getBaseIndexSimple(prices, count) + (new Volatility().getBaseIndex(prices, count) * band));
		}
		else {
			return null;
		}
	}

}
