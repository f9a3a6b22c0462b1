/*
 * Computes Williams %R: how far the latest close sits below the highest high of a window, as a
 * percentage of that window's high-low range. This gives values from -100 to 0 when the close lies
 * within the range. Every index method fetches data through the inherited getStockDataList,
 * optionally shifted by past, and hands it to a getBaseIndex method together with count.
 * getBaseIndexCH finds the close minus the highest high, and the high-low range comes from a fresh
 * Stochastics instance, so both classes share one range calculation. The deprecated %K and %D
 * variants reuse the same numerator, and %D pools countSet shifted windows.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class ROscillator extends AbstractTechnicalIndex {



	private int count = 0;

	/**
	 * Number of shifted windows pooled by the deprecated %D methods; the two-argument constructor
	 * fixes it at 3.
	 */
	private int countSet = 0;

	public ROscillator() {
		this(EnumAnalysisSpan.DAILY, 20, 3);
	}

	public ROscillator(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
		setCountSet(3);
	}

	@Deprecated
	public ROscillator(EnumAnalysisSpan span, int count, int countset) {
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

	@Deprecated
	public int getCountSet() {
		return this.countSet;
	}

	@Deprecated
	public void setCountSet(int countset) {
		this.countSet = countset;
	}


	public Double getIndexROscillatorR(Stock stock) {
		return getBaseIndexPercentR(getStockDataList(stock, getCount()), getCount());
	}

	@Deprecated
	public Double getIndexROscillatorK(Stock stock) {
		return getBaseIndexPercentK(getStockDataList(stock, getCount()), getCount());
	}

	@Deprecated
	public Double getIndexROscillatorD(Stock stock) {
		// Requests count + countSet entries so that each shifted window has enough entries behind
		// it.
		return getBaseIndexPercentD(getStockDataList(stock, getCount() + getCountSet()), getCount(), getCountSet());
	}

	@Deprecated
	public Double getIndexROscillatorK(Stock stock, int past) {
		return getBaseIndexPercentK(getStockDataList(stock, getCount(), past), getCount());
	}

	@Deprecated
	public Double getIndexROscillatorD(Stock stock, int past) {
		return getBaseIndexPercentD(getStockDataList(stock, getCount() + getCountSet(), past), getCount(),
				getCountSet());
	}

	public Double getIndexROscillatorR(Stock stock, int past) {
		return getBaseIndexPercentR(getStockDataList(stock, getCount(), past), getCount());
	}


	@Deprecated
	public Double getBaseIndexPercentK(ArrayList<StockData> dataList, int count) {
		if (dataList == null || count == 0 || dataList.size() < count) {
			return null;
		}

		// This gives the same value as %R.
		return getBaseIndexCH(dataList, count, 0) / getBaseIndexHL(dataList, count, 0) * 100;
	}

	@Deprecated
	public Double getBaseIndexPercentD(ArrayList<StockData> dataList, int count, int countset) {
		if (dataList == null || count == 0 || dataList.size() < count + countset) {
			return null;
		}

		double ch = 0;
		double hl = 0;
		for (int i = 0; i < countset; i++) {
			ch += getBaseIndexCH(dataList, count, i);
			hl += getBaseIndexHL(dataList, count, i);
		}

		return ch / hl * 100;
	}

	public Double getBaseIndexPercentR(ArrayList<StockData> dataList, int count) {
		if (dataList == null || count == 0 || dataList.size() < count) {
			return null;
		}

		// Example: close 95, high 100, low 80 gives ((95-100)/20)*100 = -25; the numerator is
		// already zero or negative.
		return (getBaseIndexCH(dataList, count, 0) / getBaseIndexHL(dataList, count, 0)) * 100;
	}

	@Deprecated
	public Double getBaseIndexCH(ArrayList<StockData> dataList, int count, int countset) {
		if (dataList == null || count == 0 || dataList.size() < count + countset) {
			return null;
		}

		double ch = 0;
		double highestPrice = dataList.get(countset).getHighPrice();
		double currentClosingPrice = dataList.get(countset).getClosingPrice();
		for (int i = countset; i < count + countset; i++) {
			highestPrice = Math.max(highestPrice, dataList.get(i).getHighPrice());
		}
		ch = currentClosingPrice - highestPrice;

		return ch;
	}

	@Deprecated
	public Double getBaseIndexHL(ArrayList<StockData> dataList, int count, int countset) {
		// A new Stochastics is built on each call only to reach its range calculation; that
		// calculation reads only the arguments, so the instance's own span and counts play no
		// part.
		return new Stochastics().getBaseIndexHL(dataList, count, countset);
	}

	/**
	 * The two-argument forms fix the window offset at 0, which is the window that starts with the
	 * first list entry.
	 */
	public Double getBaseIndexCH(ArrayList<StockData> dataList, int count) {
		return getBaseIndexCH(dataList, count, 0);
	}

	public Double getBaseIndexHL(ArrayList<StockData> dataList, int count) {
		return getBaseIndexHL(dataList, count, 0);
	}

}
