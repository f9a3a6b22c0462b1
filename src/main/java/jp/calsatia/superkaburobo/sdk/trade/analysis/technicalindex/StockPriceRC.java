/*
 * Measures how far the latest closing price lies from the simple average of the first count
 * closes, as a percentage of that average. getStockPriceRC fetches the entries through the
 * inherited getStockDataList, optionally shifted by past, and getBaseIndexStockPriceRC does the
 * arithmetic.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class StockPriceRC extends AbstractTechnicalIndex {


	private int count = 0;

	public int getCount()                   {   return this.count; }	
	public void setCount(int count) {   this.count = count; }	

	public StockPriceRC() {
		this(EnumAnalysisSpan.DAILY,20);
	}
	
	public StockPriceRC(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}


	public Double getStockPriceRC(Stock stock) {
		return getBaseIndexStockPriceRC(getStockDataList(stock, getCount()), getCount());
	}

	public Double getStockPriceRC(Stock stock, int past) {
		return getBaseIndexStockPriceRC(getStockDataList(stock, getCount(), past), getCount());
	}


	/**
	 * Returns null for a missing list, a zero count or too few entries. Example: closes 110, 100,
	 * 90 with count 3 give average 100, difference 10 and a result of 10.0; a latest close below
	 * the average gives a negative value.
	 */
	public Double getBaseIndexStockPriceRC(ArrayList<StockData> dataList, int count) {
		if(dataList == null || count == 0 || dataList.size() < count) {
			return null;
		}
		
		double sum = 0;
		// Sums the first count entries in dataList, latest first, and divides by count.
		for (int i = 0; i < count; i++) {
			sum += dataList.get(i).getClosingPrice();
		}
		double average = (sum / count);

		// Index 0 is the entry the result is measured for.
		double rc = dataList.get(0).getClosingPrice() - average;

		return ((rc / average) * 100.0);
	}

}
