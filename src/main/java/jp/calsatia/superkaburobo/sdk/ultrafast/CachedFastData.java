/*
 * Serializable holder for precomputed market data: the stock list, per-date stock data keyed by
 * integer code, per-date index data keyed by index type, split rates per integer code, and a set
 * of market holiday dates. Every field is public and starts null, so whoever reads an instance
 * must check or fill them first.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;

public class CachedFastData implements Serializable {

	private static final long serialVersionUID = 481791184443279110L;
	public ArrayList<SimpleStock> stockList = null;
	public HashMap<KaburoboCalendar, HashMap<Integer, SimpleData>> cachedStockDataMap = null;
	public HashMap<KaburoboCalendar, HashMap<EnumMarketIndexType, SimpleData>> cachedIndexDataMap = null;
	public HashMap<Integer, ArrayList<StockSplitRate>> splitRateMap = null;
	public HashSet<KaburoboCalendar> cachedMarketHolidaySet = null;

	public CachedFastData() {
	}

}
