/*
 * Serves stock lists, daily stock and index quotes, portfolio and asset state to trading code. The
 * static fastMode flag picks the source: preloaded caches keyed by business day, or the live
 * InformationManager, TimeManager, PortfolioManager and AssetManager singletons. All state is
 * static and shared. In fast mode the calls must run in order: setData, then setDate, then
 * setPortfolio, then init. getBusinessDay, split adjustment and the per-day stock caches read the
 * date index, split map and current day that these calls set. Quotes returned in fast mode are
 * rescaled for stock splits dated between the quote's day and the current day.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

public class SimpleDataManager {

	/**
	 * Chooses between cached data (true) and the live SDK managers (false) for every accessor
	 * below; it starts as true.
	 */
	private static boolean fastMode = true;

	/**
	 * Current day; getCurrentDate and split adjustment read it, so it must be set through setDate
	 * or init before either runs.
	 */
	private static KaburoboCalendar date = null;

	private static ArrayList<SimplePortfolio> portfolio = null;
	private static AssetHistory asset = null;

	/**
	 * Per-day caches built lazily by getStockList and getStock; init clears them in fast mode so
	 * they are rebuilt for the new day.
	 */
	private static ArrayList<SimpleStock> currentStockList = null;
	private static HashMap<Integer, SimpleStock> currentStockMap = null;

	private static ArrayList<SimpleStock> stockList = null; // All
	/**
	 * Quotes keyed by business day, then by stock code; its key set alone defines the business-day
	 * list that setData builds.
	 */
	private static HashMap<KaburoboCalendar, HashMap<Integer, SimpleData>> cachedStockDataMap = new HashMap<>();
	private static HashMap<KaburoboCalendar, HashMap<EnumMarketIndexType, SimpleData>> cachedIndexDataMap = new HashMap<>();
	private static HashSet<KaburoboCalendar> cachedMarketHolidaySet = null;
	/**
	 * Split history per stock code; updateStockSplit stops at the first entry dated after the
	 * current day, so each list is read in its stored order.
	 */
	private static HashMap<Integer, ArrayList<StockSplitRate>> splitRateMap = null;

	/**
	 * Sorted business days plus the reverse map from day to position; currentDateIndex is the
	 * current day's position, and getBusinessDay offsets from it.
	 */
	private static ArrayList<KaburoboCalendar> stockDataDateList = null;
	private static HashMap<KaburoboCalendar, Integer> stockDataDateIndex = null;
	private static int currentDateIndex = 0;


	@Deprecated
	public static void setData(CachedFastData data, boolean add) {

		stockList = data.stockList;
		// Adding merges each day's map entry by entry, so an incoming quote replaces a cached one
		// with the same code; otherwise the incoming maps replace the caches outright. The stock
		// list, holiday set and split map are replaced in both cases.
		if (add) {
			Set<KaburoboCalendar> keySet = data.cachedStockDataMap.keySet();
			for (KaburoboCalendar key : keySet) {
				if (!cachedStockDataMap.containsKey(key))
					cachedStockDataMap.put(key, new HashMap<>());

				cachedStockDataMap.get(key).putAll(data.cachedStockDataMap.get(key));
			}
			keySet = data.cachedIndexDataMap.keySet();
			for (KaburoboCalendar key : keySet) {
				if (!cachedIndexDataMap.containsKey(key))
					cachedIndexDataMap.put(key, new HashMap<>());

				cachedIndexDataMap.get(key).putAll(data.cachedIndexDataMap.get(key));
			}
		} else {
			cachedStockDataMap = data.cachedStockDataMap;
			cachedIndexDataMap = data.cachedIndexDataMap;
		}
		cachedMarketHolidaySet = data.cachedMarketHolidaySet;
		splitRateMap = data.splitRateMap;

		// The day list is rebuilt after every load, so it covers every cached day, including days
		// from earlier additive loads.
		Set<KaburoboCalendar> keySet = cachedStockDataMap.keySet();
		stockDataDateList = new ArrayList<KaburoboCalendar>(keySet);
		Collections.sort(stockDataDateList);

		stockDataDateIndex = new HashMap<KaburoboCalendar, Integer>();
		for (int i = 0; i < stockDataDateList.size(); i++)
			stockDataDateIndex.put(stockDataDateList.get(i), i);

	}

	@Deprecated
	public static void setDate(KaburoboCalendar date) {
		SimpleDataManager.date = date;
		// The day must be a key of the cached stock map; otherwise get returns null and unboxing
		// it throws NullPointerException.
		currentDateIndex = stockDataDateIndex.get(date);
	}

	@Deprecated
	public static void setFastMode(boolean fastMode) {
		SimpleDataManager.fastMode = fastMode;
	}

	@Deprecated
	public static boolean isFastMode() {
		return fastMode;
	}

	@Deprecated
	public static void setStockList(ArrayList<SimpleStock> stockList) {
		SimpleDataManager.stockList = stockList;
	}

	@Deprecated
	public static void setPortfolio(ArrayList<SimplePortfolio> portfolio) {
		SimpleDataManager.portfolio = portfolio;
	}

	@Deprecated
	public static void setAsset(AssetHistory asset) {
		SimpleDataManager.asset = asset;
	}

	@Deprecated
	public static void init() {

		// Fast mode rescales holdings for splits on the current day and drops the per-day stock
		// caches; live mode rebuilds holdings, asset and day from the SDK managers.
		if (fastMode) {
			ArrayList<SimplePortfolio> nextPortfolio = new ArrayList<SimplePortfolio>();
			for (SimplePortfolio p : portfolio)
				nextPortfolio.add(updatePortfolio(p));
			portfolio = nextPortfolio;

			currentStockList = null;
			currentStockMap = null;
		} else {
			portfolio = new ArrayList<SimplePortfolio>();
			PortfolioManager pm = PortfolioManager.getInstance();
			// Rows for the same Stock are merged: quantities, absolute costs and stock values are
			// summed, so the average price is total cost over absolute net quantity. For rows of
			// 100 at 500 and 100 at 600 this gives 200 shares at (50000 + 60000) / 200 = 550.
			HashMap<Stock, Integer> qtyMap = new HashMap<Stock, Integer>();
			HashMap<Stock, Long> priceMap = new HashMap<Stock, Long>();
			HashMap<Stock, Long> valueMap = new HashMap<Stock, Long>();
			for (Portfolio p : pm.getPortfolio()) {
				if (!qtyMap.containsKey(p.getStock())) {
					qtyMap.put(p.getStock(), 0);
					priceMap.put(p.getStock(), (long)0);
					valueMap.put(p.getStock(), (long)0);
				}
				qtyMap.put(p.getStock(), qtyMap.get(p.getStock()) + p.getExecQty());
				// Casting to long before multiplying keeps price times quantity from overflowing
				// int.
				priceMap.put(p.getStock(), priceMap.get(p.getStock()) + Math.abs((long) p.getExecPrice() * p.getExecQty()));
				valueMap.put(p.getStock(), valueMap.get(p.getStock()) + p.getStockValue());
			}
			Set<Stock> keySet = qtyMap.keySet();
			for (Stock stock : keySet) {
				SimplePortfolio p = new SimplePortfolio(stock,
						(double)priceMap.get(stock) / Math.abs(qtyMap.get(stock)),
						qtyMap.get(stock),
						valueMap.get(stock));
				portfolio.add(p);
			}

			asset = AssetManager.getInstance().getAssetHistory();
			date = new KaburoboCalendar(TimeManager.getInstance().getCurrentDate());
			date.setHM(0, 0);
		}
	}

	public static ArrayList<SimpleStock> getStockList() {
		if (fastMode) {
			if (currentStockList == null) {
				currentStockList = new ArrayList<SimpleStock>();
				for (SimpleStock stock : stockList) {
					StockAll all = (StockAll)stock;
					// A stock whose disable date is still after the current day is listed as a
					// clone with that date cleared, so it shows as active while the shared master
					// list stays unchanged; every element must be a StockAll for the cast.
					if (all.getDisableDate() != null && date.compareTo(all.getDisableDate()) < 0) {
						StockAll clone = all.clone();
						clone.setDisableDate(null);
						currentStockList.add(clone);
					} else {
						currentStockList.add(stock);
					}
				}
			}

			// A copy is returned so callers can change it without touching the cache.
			return new ArrayList<SimpleStock>(currentStockList);
		} else {
			return new ArrayList<SimpleStock>(InformationManager.getInstance().getStockList());
		}
	}

	public static SimpleStock getStock(int code) {
		if (fastMode) {
			// Built from getStockList, so it follows the same disable-date handling; if a code
			// repeats, the last stock listed wins.
			if (currentStockMap == null) {
				ArrayList<SimpleStock> stockList = getStockList();
				currentStockMap = new HashMap<Integer, SimpleStock>();
				for (SimpleStock stock : stockList) {
					currentStockMap.put(stock.getStockCode(), stock);
				}
			}

			return currentStockMap.get(code);
		} else {
			Stock stock = InformationManager.getInstance().getStock(code);
			return stock;
	    }
	}

	public static SimpleData getStockData(SimpleStock stock) {
		return getStockData(stock, 0);
	}

	public static SimpleData getStockData(SimpleStock stock, int n) {

		if (n < 0) // Future data not supported.
			return null;

		if (fastMode) {
			// n counts business days back from the current day: 0 is the current day, and 2 is two
			// entries earlier in the sorted day list.
			SimpleData data = cachedStockDataMap.get(getBusinessDay(-1 * n)).get(stock.getStockCode());
			return updateStockSplit(data);
		} else {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();

			Calendar date = tm.getBusinessDay(-1 * n);
			// The quote is dated by the requested day's closing date, even when its detail comes
			// from an earlier day.
			KaburoboCalendar kcal = new KaburoboCalendar(tm.getDailyClosingDate(date));

			StockData daily = im.getStockDailyByDate(date, (Stock)stock);
			StockDetail detail = im.getStockDetailByDate(date, (Stock)stock);

			// look back over earlier business days for the latest available detail
			int count = 0;
			int i = -1 * n;
			// At most eleven earlier business days are tried; if none has a detail, createObject
			// fills the yearly range and VWAP from the closing price when daily data exists.
			while (detail == null) {
				i--;
				date = tm.getBusinessDay(i);

				detail = im.getStockDetailByDate(date, (Stock)stock);

				if (++count > 10)
					break;
			}

			return SimpleData.createObject(kcal, stock, daily, detail);
		}
	}

	/**
	 * Returns n + 1 quotes, newest first, for days 0 through n; a negative n gives an empty list.
	 */
	public static ArrayList<SimpleData> getStockDataList(SimpleStock stock, int n) {

		ArrayList<SimpleData> stockDataList = new ArrayList<SimpleData>();

		for (int i = 0; i <= n; i++)
			stockDataList.add(getStockData(stock, i));

		return stockDataList;
	}

	private static SimpleData getIndexData(EnumMarketIndexType type, int n) {

		if (n < 0) // Future data not supported.
			return null;

		if (fastMode) {
			// Index quotes have no stock, so updateStockSplit returns them unchanged.
			SimpleData data = cachedIndexDataMap.get(getBusinessDay(-1 * n)).get(type);
			return updateStockSplit(data);
		} else {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();

			Calendar date = tm.getBusinessDay(-1 * n);
			MarketIndex daily = im.getMarketIndexByDate(date, type);

			return SimpleData.createObject(daily);
		}
	}

	public static SimpleData getNikkeiData() {
		return getNikkeiData(0);

	}

	public static SimpleData getNikkeiData(int n) {
		return getIndexData(EnumMarketIndexType.NIKKEI225, n);
	}

	/**
	 * Returns n quotes, newest first, for days 0 through n - 1.
	 */
	public static ArrayList<SimpleData> getNikkeiDataList(int n) {

		ArrayList<SimpleData> stockDataList = new ArrayList<SimpleData>();

		for (int i = 0; i < n; i++)
			stockDataList.add(getNikkeiData(i));

		return stockDataList;
	}

	public static SimpleData getTopixData() {
		return getTopixData(0);

	}

	public static SimpleData getTopixData(int n) {
		return getIndexData(EnumMarketIndexType.TOPIX, n);
	}

	/**
	 * Same count rule as getNikkeiDataList: n quotes for days 0 through n - 1.
	 */
	public static ArrayList<SimpleData> getTopixDataList(int n) {

		ArrayList<SimpleData> stockDataList = new ArrayList<SimpleData>();

		for (int i = 0; i < n; i++)
			stockDataList.add(getTopixData(i));

		return stockDataList;
	}

	public static ArrayList<SimplePortfolio> getPortfolio() {
		// A copy is returned so callers cannot change the shared holdings list.
		return new ArrayList<SimplePortfolio>(portfolio);
	}

	public static AssetHistory getAsset() {
		return asset;
	}

	public static KaburoboCalendar getCurrentDate() {
		// A clone is returned so callers cannot move the shared current day.
		return date.clone();
	}

	public static KaburoboCalendar getBusinessDay(int n) {
		if (fastMode) {
			// currentDateIndex + n must lie within the cached day list, or get throws
			// IndexOutOfBoundsException; the clone keeps callers from changing a cached key.
			return stockDataDateList.get(currentDateIndex + n).clone();
		} else {
			Calendar businessDay = TimeManager.getInstance().getBusinessDay(n);
			KaburoboCalendar cal = new KaburoboCalendar(businessDay);
	    	cal.setHM(0, 0);
			return cal;
	    }
	}

	public static boolean isHoliday(KaburoboCalendar cal) {
		if (fastMode) {
			// The caller's calendar is cloned before being set to midnight, so it stays as it was,
			// while the lookup matches the holiday set's midnight entries.
			KaburoboCalendar clone = cal.clone();
			clone.setHM(0, 0);

			return cachedMarketHolidaySet.contains(clone);
		} else {
			return TimeManager.getInstance().isMarketHoliday(cal.getCalendar());
	    }
	}


	/**
	 * Rescales a quote to the current day's share basis. The rate is the product of the
	 * before/after ratios of every split dated after the quote's day and no later than the current
	 * day. For a net rate of 0.5, price 1000 becomes 500, volume 300 becomes 600, and year high,
	 * year low and VWAP are halved; PER, PBR, unit and date are kept.
	 */
	private static SimpleData updateStockSplit(SimpleData data) {
		if (data.getStock() == null) {
			return data;
		}

		Integer code = data.getStock().getStockCode();
		if (!splitRateMap.containsKey(code)) {
			return data;
		}

		ArrayList<StockSplitRate> splitList = splitRateMap.get(code);
		KaburoboCalendar currentDate = getCurrentDate();

		double rate = 1.0;
		for (StockSplitRate split : splitList) {
			if (split.getUpdateDate().compareTo(currentDate) > 0) {
				// future data
				break;
			}
			if (split.getUpdateDate().compareTo(data.getDate()) <= 0) {
				// out of scope
				continue;
			}

			rate *= split.getBeforeRate() / split.getAfterRate();
		}

		// When no split applies, the same object is returned rather than a copy.
		if (rate == 1.0) {
			return data;
		}

		return new SimpleData(data.getStock(),
				data.getDate(),
				(int)Math.round(data.getPrice() * rate),
				(int)Math.round(data.getVolume() / rate),
				(int)Math.round(data.getYearHigh() * rate),
				(int)Math.round(data.getYearLow() * rate),
				data.getPer(),
				data.getPbr(),
				data.getVwap() * rate,
				data.getUnit());
	}

	/**
	 * Applies only splits dated exactly on the current day; a split on any other day leaves
	 * holdings as they are. For a rate of 0.5, 100 shares at 800 become 200 shares at 400, and
	 * total value is unchanged.
	 */
	private static SimplePortfolio updatePortfolio(SimplePortfolio data) {
		Integer code = data.getStock().getStockCode();
		if (!splitRateMap.containsKey(code)) {
			return data;
		}

		ArrayList<StockSplitRate> splitList = splitRateMap.get(code);
		KaburoboCalendar currentDate = getCurrentDate();

		double rate = 1.0;
		for (StockSplitRate split : splitList) {
			if (split.getUpdateDate().compareTo(currentDate) == 0) {
				rate *= split.getBeforeRate() / split.getAfterRate();
			}
		}

		if (rate == 1.0) {
			return data;
		}

		return new SimplePortfolio(data.getStock(),
				data.getPrice() * rate,
				(int)Math.round(data.getQty() / rate),
				data.getValue());
	}
}
