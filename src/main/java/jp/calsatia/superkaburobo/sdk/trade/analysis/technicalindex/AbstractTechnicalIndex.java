/*
 * Base for technical indexes. It fetches a window of price bars for a stock at the configured
 * span, forces it to the requested length, replaces bars with a zero opening price by flat bars
 * built from earlier list elements, and exposes per-field int or long arrays for subclasses.
 * Closing-date lists are cached per requested count, and the cache is dropped whenever the current
 * date moves or the span changes. Offsets into the past are applied by dropping leading elements,
 * so index 0 holds the bar nearest the current date.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.ext.check.AlgorithmChecker;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboTimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockMonthlyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockSessionCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockWeeklyCacher;

abstract class AbstractTechnicalIndex
{
	/**
	 * Bar span that selects both the closing-date list and the cacher; while null every data
	 * request returns null.
	 */
	private EnumAnalysisSpan span = null;

	/**
	 * Date the cached date lists were built for; each fetch compares it with the current date and
	 * rebuilds the cache on any difference.
	 */
	private KaburoboCalendar current = null;

	/**
	 * Closing-date lists keyed by requested bar count, each asked for with count + 1 dates.
	 */
	private HashMap<Integer, ArrayList<KaburoboCalendar>> dateListMap = null;

	protected AbstractTechnicalIndex(final EnumAnalysisSpan span)
	{
		this.span = span;
		this.current = null;
		this.dateListMap = new HashMap<Integer, ArrayList<KaburoboCalendar>>();
	}

	public EnumAnalysisSpan getSpan()
	{
		return this.span;
	}

	/**
	 * Date lists depend on the span, so changing it discards the cache.
	 */
	public void setSpan(final EnumAnalysisSpan span)
	{
		this.span = span;
		this.current = null;
		this.dateListMap = new HashMap<Integer, ArrayList<KaburoboCalendar>>();
	}

	/**
	 * Fetches count + pastindex bars and drops the first pastindex, e.g. count 5 and pastindex 2
	 * fetch 7 and return elements 2 to 6 as a new list; a negative offset or a list no longer than
	 * the offset gives null.
	 */
	protected ArrayList<StockData> getStockDataList(final Stock stock, final int count, final int pastindex)
	{
		if (pastindex < 0)
		{
			return null;
		}

		final ArrayList<StockData> stockDataList = this.getStockDataList(stock, count + pastindex);

		if (stockDataList != null && stockDataList.size() > pastindex)
		{
			return new ArrayList<StockData>(stockDataList.subList(pastindex, stockDataList.size()));
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns exactly count bars ending at the current date, or null when the span is unset, too
	 * few closing dates exist or the cacher finds no data.
	 */
	protected ArrayList<StockData> getStockDataList(final Stock stock, final int count)
	{
		// records the index class on the call stack for the -check report
		AlgorithmChecker.check();

		if (this.span == null)
		{
			return null;
		}

		KaburoboCalendar startDate = null;
		KaburoboCalendar endDate = ((KaburoboTimeManager)TimeManager.getInstance()).getNativeCurrentKaburoboDate();

		// A new date makes every cached list stale, so the whole map is replaced rather than
		// patched.
		if (this.current == null || endDate.compareTo(this.current) != 0)
		{
			this.current = endDate;
			this.dateListMap = new HashMap<Integer, ArrayList<KaburoboCalendar>>();
		}

		ArrayList<KaburoboCalendar> dateList = null;
		ArrayList<StockData> stockDataList = null;

		dateList = this.dateListMap.get(count);
		if (dateList == null)
		{
			// Asks for count + 1 dates; the entry at index count becomes the start date and index
			// 0 the end date of the cacher query.
			dateList = ((KaburoboTimeManager)TimeManager.getInstance()).getClosingDateList(this.getSpan(), endDate, 0, count + 1);
			this.dateListMap.put(count, dateList);
		}

		// Too little history, e.g. 10 dates available for count 20, yields null instead of a
		// shorter window.
		if (dateList.size() < count + 1)
		{
			return null;
		}
		
		startDate = dateList.get(count);
		endDate = dateList.get(0);

		// A span with no case here leaves the list null, which the next check turns into a null
		// result.
		switch (this.span)
		{
			case SESSION:
				stockDataList = new StockSessionCacher().getStockData(startDate, endDate, stock);
				break;
			case DAILY:
				stockDataList = new StockDailyCacher().getStockData(startDate, endDate, stock);
				break;
			case WEEKLY:
				stockDataList = new StockWeeklyCacher().getStockData(startDate, endDate, stock);
				break;
			case MONTHLY:
				stockDataList = new StockMonthlyCacher().getStockData(startDate, endDate, stock);
				break;
			default:
				break;
		}

		if (null == stockDataList || stockDataList.size() == 0)
		{
			return null;
		}

		// A short list is padded by repeating its last element, e.g. 3 bars for count 5 become
		// those 3 plus two copies of the third; a long list is trimmed from the end, so the caller
		// always gets count elements.
		if (stockDataList.size() < count)
		{
			final StockData data = stockDataList.get(stockDataList.size() - 1);

			final int size = stockDataList.size();

			for (int i = 0; i < count - size; i++)
			{
				stockDataList.add(data);
			}
		}
		else if (stockDataList.size() > count)
		{
			while (stockDataList.size() != count)
			{
				stockDataList.remove(stockDataList.size() - 1);
			}
		}

		int opening = 0;

		long volume = 0;

		long value = 0;

		// Bars with a zero opening price become flat bars whose four prices are the last non-zero
		// opening price seen earlier in the list, with that bar's volume and value; dates and
		// stock code are kept. Zero bars at the start of the list get all zeros.
		for (int i = 0; i < count; i++)
		{
			final StockData data = stockDataList.get(i);

			if (data.getOpeningPrice() == 0)
			{
				final StockDataImpl newData = new StockDataImpl();
				newData.setOpeningPrice(opening);
				newData.setHighPrice(opening);
				newData.setLowPrice(opening);
				newData.setClosingPrice(opening);
				newData.setTradingVolume(volume);
				newData.setTradingValue(value);
				newData.setOpeningDate(data.getOpeningDate());
				newData.setClosingDate(data.getClosingDate());
				newData.setStockCode(((StockDataImpl)data).getStockCode());
				// Remove then add at the same index replaces the element without shifting the
				// rest.
				stockDataList.remove(i);
				stockDataList.add(i, newData);
			}
			else
			{
				opening = data.getOpeningPrice();
				volume = data.getTradingVolume();
				value = data.getTradingValue();
			}
		}

		return stockDataList;
	}

	protected int[] getClosingPrices(final Stock stock, final int days, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, days, past);
		return getClosingPrices(stockDataList);
	}

	protected int[] getClosingPrices(final Stock stock, final int days)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, days, 0);
		return getClosingPrices(stockDataList);
	}

	/**
	 * The array helpers below share one pattern: null list gives null, otherwise one element per
	 * bar in list order read through StockDataImpl getters, so every element must be a
	 * StockDataImpl or the cast throws ClassCastException.
	 */
	protected int[] getClosingPrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			prices[i] = ((StockDataImpl)stockDataList.get(i)).getNativeClosingPrice();
		}

		return prices;
	}

	protected int[] getOpeningPrices(final Stock stock, final int count, final int pastDay)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, pastDay);
		return getOpeningPrices(stockDataList);
	}

	protected int[] getOpeningPrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			prices[i] = ((StockDataImpl)stockDataList.get(i)).getNativeOpeningPrice();
		}

		return prices;
	}

	protected int[] getHighPrices(final Stock stock, final int count, final int pastDay)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, pastDay);
		return getHighPrices(stockDataList);
	}

	protected int[] getHighPrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			prices[i] = ((StockDataImpl)stockDataList.get(i)).getNativeHighPrice();
		}

		return prices;
	}

	protected int[] getLowPrices(final Stock stock, final int count, final int pastDay)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, pastDay);
		return getLowPrices(stockDataList);
	}

	protected int[] getLowPrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			prices[i] = ((StockDataImpl)stockDataList.get(i)).getNativeLowPrice();
		}

		return prices;
	}

	protected int[] getOHLCAveragePrices(final Stock stock, final int count, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, past);
		return getOHLCAveragePrices(stockDataList);
	}

	protected int[] getOHLCAveragePrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			// Integer division truncates, e.g. 100 + 105 + 98 + 102 = 405, and 405 / 4 gives 101.
			prices[i] = (((StockDataImpl)stockDataList.get(i)).getNativeOpeningPrice() + ((StockDataImpl)stockDataList.get(i)).getNativeHighPrice() + ((StockDataImpl)stockDataList.get(i))
					.getNativeLowPrice() + ((StockDataImpl)stockDataList.get(i)).getNativeClosingPrice()) / 4;
		}

		return prices;
	}

	protected int[] getHLAveragePrices(final Stock stock, final int count, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, past);
		return getHLAveragePrices(stockDataList);
	}

	protected int[] getHLAveragePrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			// The unsigned shift halves the sum, e.g. 105 + 98 = 203 -> 101, and still gives the
			// right midpoint of two non-negative prices if their sum overflows int.
			prices[i] = (((StockDataImpl)stockDataList.get(i)).getNativeHighPrice() + ((StockDataImpl)stockDataList.get(i)).getNativeLowPrice()) >>> 1;
		}

		return prices;
	}

	protected int[] getOCAveragePrices(final Stock stock, final int count, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, past);
		return getOCAveragePrices(stockDataList);
	}

	protected int[] getOCAveragePrices(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final int[] prices = new int[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			prices[i] = (((StockDataImpl)stockDataList.get(i)).getNativeOpeningPrice() + ((StockDataImpl)stockDataList.get(i)).getNativeClosingPrice()) >>> 1;
		}

		return prices;
	}

	protected long[] getTradingVolumes(final Stock stock, final int count, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, past);
		return getTradingVolumes(stockDataList);
	}

	protected long[] getTradingVolumes(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final long[] volumes = new long[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			// Volumes and values are returned as long arrays, unlike the int price arrays.
			volumes[i] = ((StockDataImpl)stockDataList.get(i)).getNativeTradingVolume();
		}

		return volumes;
	}

	protected long[] getTradingValues(final Stock stock, final int count, final int past)
	{
		final ArrayList<StockData> stockDataList = getStockDataList(stock, count, past);
		return getTradingValues(stockDataList);
	}

	protected long[] getTradingValues(final ArrayList<StockData> stockDataList)
	{
		if (stockDataList == null)
		{
			return null;
		}

		final long[] values = new long[stockDataList.size()];
		for (int i = 0; i < stockDataList.size(); i++)
		{
			values[i] = ((StockDataImpl)stockDataList.get(i)).getNativeTradingValue();
		}

		return values;
	}

	/**
	 * Orders bars by ascending native closing price, e.g. 980 sorts before 1010 because 980 - 1010
	 * is negative; being Serializable lets sorted collections built with it be serialized.
	 */
	protected static class StockDataSorter implements Serializable, Comparator<StockData>
	{
		private static final long serialVersionUID = -7610325797988042923L;

		public int compare(final StockData o1, final StockData o2)
		{
			return ((StockDataImpl)o1).getNativeClosingPrice() - ((StockDataImpl)o2).getNativeClosingPrice();
		}
	}

}
