/*
 * Computes the rank correlation index of closing prices. The first count entries are ranked twice,
 * once by list position and once by closing price, and the Spearman formula turns the squared rank
 * differences into a score where 100 means identical rankings and -100 means fully reversed ones.
 * Both getIndex methods fetch the window through the inherited getStockDataList, optionally
 * shifted by past, and pass it to getBaseIndexRCI. Both rankings are keyed by each entry's closing
 * date, and that date is what pairs a position rank with a price rank.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class RCI extends AbstractTechnicalIndex {


	private int count = 0;

	public RCI() {
		this(EnumAnalysisSpan.DAILY, 26);
	}

	public RCI(EnumAnalysisSpan span, int count) {
		super(span);
		setCount(count);
	}


	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public Double getIndex(Stock stock) {
		return getBaseIndexRCI(getStockDataList(stock, getCount()), getCount());
	}

	public Double getIndex(Stock stock, int past) {
		return getBaseIndexRCI(getStockDataList(stock, getCount(), past), getCount());
	}


	/**
	 * Returns null when the list is missing, count is not positive or there are fewer than count
	 * entries; otherwise only the first count entries are used. Example: with 3 entries whose
	 * price ranks match their position ranks, d is 0 and the result is 100; fully reversed ranks
	 * give d = 4+0+4 = 8, denominator 3*8 = 24, and (1 - 48/24)*100 = -100.
	 */
	public Double getBaseIndexRCI(ArrayList<StockData> dataList, int count) {
		if (dataList == null || count <= 0 || dataList.size() < count) {
			return null;
		}

		List<StockData> subDataList = dataList.subList(0, count);
		ArrayList<Calendar> closingList = new ArrayList<Calendar>();
		HashMap<Calendar, Double> dateRankingMap = new HashMap<Calendar, Double>();
		for (int i = 0; i < subDataList.size(); i++) {
			StockData data = subDataList.get(i);
			closingList.add(data.getClosingDate());
			// Position rank: the entry at index i gets i+1.
			dateRankingMap.put(data.getClosingDate(), (i + 1.0));
		}

		HashMap<Calendar, Double> priceRankingMap = new HashMap<Calendar, Double>();
		// Collections.sort on the subList view also reorders those entries inside dataList;
		// closingList and dateRankingMap were filled beforehand, so position ranks still follow
		// the original order.
		Collections.sort(subDataList, new StockDataSorter());
		for (int i = 0; i < subDataList.size(); i++) {
			StockData data = subDataList.get(i);
			// After sorting, index i gets rank size - i, so the last entry in sorter order gets
			// rank 1.
			priceRankingMap.put(data.getClosingDate(), (subDataList.size() - i) * 1.0);
		}
		
		// equal closing prices share the average of their ranks
		for (int i = 0; i < subDataList.size(); i++) {
			
			ArrayList<Calendar> calList = new ArrayList<Calendar>();
			StockData data = subDataList.get(i);
			calList.add(data.getClosingDate());
			// Gathers the run of adjacent entries whose closing prices match as ints and moves i
			// past them, so the outer loop resumes after the run. Example: with 5 entries, equal
			// prices at sorted indexes 1 and 2 hold ranks 4 and 3, and both become 3.5.
			while (i < subDataList.size() - 1)
			{
				if (data.getClosingPrice().intValue() == subDataList.get(i + 1).getClosingPrice().intValue())
				{
					calList.add(subDataList.get(i + 1).getClosingDate());
					i++;
				}
				else
				{
					break;
				}
			}
			
			double ranking = 0.0;
			for (Calendar cal : calList) {
				ranking += priceRankingMap.get(cal);
			}
			for (Calendar cal : calList) {
				priceRankingMap.put(cal, ranking / calList.size());
			}
		}

		double d = 0;
		for (Calendar cal : closingList) {
			Double rank1 = dateRankingMap.get(cal);
			Double rank2 = priceRankingMap.get(cal);
			d += Math.pow(rank1 - rank2, 2);
		}
		// n(n^2 - 1) is the Spearman denominator, computed in int arithmetic.
		int bunnbo = count * ((count * count) - 1);
		double rci = (1.0 - 6.0 * d / bunnbo) * 100.0;

		return rci;
	}

}
