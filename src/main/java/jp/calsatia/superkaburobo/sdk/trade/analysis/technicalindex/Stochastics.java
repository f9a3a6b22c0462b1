/*
 * Computes the stochastic oscillator. %K places the latest close within the window's low-high
 * range, giving 0 to 100 when the close lies inside that range, and %D pools the same figures
 * across countSet windows shifted one entry apart. The public index methods fetch entries through
 * the inherited getStockDataList, optionally shifted by past, and call the matching getBaseIndex
 * method. getBaseIndexCL supplies the close minus the lowest low and getBaseIndexHL the high minus
 * the low. ROscillator also calls getBaseIndexHL through a new instance, so changing it changes %R
 * too.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class Stochastics extends AbstractTechnicalIndex {


	/**
	 * Window length for each calculation; the no-argument constructor uses 9.
	 */
	private int count = 0;

	/**
	 * Number of shifted windows pooled for %D; the no-argument constructor uses 3.
	 */
	private int countSet = 0;

	public Stochastics() {
		this(EnumAnalysisSpan.DAILY, 9, 3);
	}

	public Stochastics(EnumAnalysisSpan span, int count, int countset) {
		super(span);
		setCount(count);
		setCountSet(countset);
	}


	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCountSet() {
		return this.countSet;
	}

	public void setCountSet(int countset) {
		this.countSet = countset;
	}


	public Double getIndexPercentK(Stock stock) {
		return getBaseIndexPercentK(getStockDataList(stock, getCount()), getCount());
	}

	public Double getIndexPercentD(Stock stock) {
		// Asks for count + countSet entries so that each shifted %D window can be filled.
		return getBaseIndexPercentD(getStockDataList(stock, getCount() + getCountSet()), getCount(), getCountSet());
	}

	public Double getIndexPercentK(Stock stock, int past) {
		return getBaseIndexPercentK(getStockDataList(stock, getCount(), past), getCount());
	}

	public Double getIndexPercentD(Stock stock, int past) {
		return getBaseIndexPercentD(getStockDataList(stock, getCount() + getCountSet(), past), getCount(),
				getCountSet());
	}


	/**
	 * Example: close 95, high 100 and low 80 give (95-80)/(100-80)*100 = 75.
	 */
	public Double getBaseIndexPercentK(ArrayList<StockData> dataList, int count) {
		if (dataList == null || count == 0 || dataList.size() < count) {
			return null;
		}

		return getBaseIndexCL(dataList, count, 0) / getBaseIndexHL(dataList, count, 0) * 100;
	}

	/**
	 * Adds up the numerators and the ranges of windows starting at offsets 0 to countset-1, then
	 * divides once. With countset 3, this is the sum of three close-minus-low figures over the sum
	 * of three ranges.
	 */
	public Double getBaseIndexPercentD(ArrayList<StockData> dataList, int count, int countset) {
		if (dataList == null || count == 0 || dataList.size() < count + countset) {
			return null;
		}

		double cl = 0;
		double hl = 0;
		for (int i = 0; i < countset; i++) {
			cl += getBaseIndexCL(dataList, count, i);
			hl += getBaseIndexHL(dataList, count, i);
		}

		return cl / hl * 100;
	}

	/**
	 * The window covers entries countset through countset+count-1, and the close is taken from its
	 * first entry.
	 */
	public Double getBaseIndexCL(ArrayList<StockData> dataList, int count, int countset) {
		if (dataList == null || count == 0 || dataList.size() < count + countset) {
			return null;
		}

		double cl = 0;
		double lowestPrice = dataList.get(countset).getLowPrice();
		double currentClosingPrice = dataList.get(countset).getClosingPrice();
		for (int i = countset; i < count + countset; i++) {
			lowestPrice = Math.min(lowestPrice, dataList.get(i).getLowPrice());
		}
		cl = currentClosingPrice - lowestPrice;

		return cl;
	}

	/**
	 * Both extremes are seeded from the window's first entry, so the loop first compares that
	 * entry with itself. The result is zero only when the whole window trades at one price.
	 */
	public Double getBaseIndexHL(ArrayList<StockData> dataList, int count, int countset) {
		if (dataList == null || count == 0 || dataList.size() < count + countset) {
			return null;
		}

		double hl = 0;
		double highestPrice = 0;
		double lowestPrice = 0;

		highestPrice = dataList.get(countset).getHighPrice();
		lowestPrice = dataList.get(countset).getLowPrice();
		for (int i = countset; i < count + countset; i++) {
			highestPrice = Math.max(highestPrice, dataList.get(i).getHighPrice());
			lowestPrice = Math.min(lowestPrice, dataList.get(i).getLowPrice());
		}
		hl = highestPrice - lowestPrice;

		return hl;
	}

}
