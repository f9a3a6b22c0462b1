/*
 * Loads daily price bars for a set of stock codes from a database into a code-by-date grid once,
 * then answers lookups for one day, for a date range, or for one stock against that grid. init
 * fills the code list and map, the sorted closing and opening date lists, the date map and the
 * grid through abstract accessors that a subclass backs with its own storage, so init must run
 * before any getter reads them. Getters map a calendar date to the last loaded trading date on or
 * before it. They split-adjust each bar through StockActionCacher when splits are on, and they
 * drop stocks that are not in the information manager's current code set. The static load bounds
 * are shared by every subclass and are read during init.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboInformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboTimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public abstract class StockDataCacher {

	/**
	 * Optional load bounds as date strings, where null means no bound. When set, they override the
	 * default range in init and are pasted as literals into the SQL date filter, so they must both
	 * parse with KaburoboCalendar.valueOf and compare correctly against the closing_date column.
	 */
	protected static String dataLoadStart = null;
	protected static String dataLoadEnd = null;

	/**
	 * Takes effect only for a later init on an instance whose grid is still null, because init
	 * returns early once data is loaded.
	 */
	public static void setDataLoadStart(String value) {
		dataLoadStart = value;
	}

	public static void setDataLoadEnd(String value) {
		dataLoadEnd = value;
	}

	/**
	 * Returns one bar per loaded stock for the last trading date on or before date, or an empty
	 * list when date precedes every loaded date. A grid row is kept only if its stock is listing,
	 * is split-adjusted when splits are on, and is then filtered to the current code set.
	 * Gap-filled placeholder bars pass through as they are.
	 */
	@Deprecated
	public ArrayList<StockData> getStockData(Calendar date) {
		int index = getIndexByCalendar(date);
		if (index == -1) {
			return new ArrayList<StockData>();
		}
		ArrayList<StockData> dataList = new ArrayList<StockData>();

		// Both reference dates are fetched once per call and passed to every split adjustment, so
		// all bars in the result share the same current day and next business day.
		KaburoboCalendar currentDate = ((KaburoboTimeManager) TimeManager.getInstance()).getNativeCurrentKaburoboDate();
		KaburoboCalendar nextBusinessDate = ((KaburoboTimeManager) TimeManager
				.getInstance()).getBusinessDayKaburobo(1);

		for (int i = 0; i < getStockDataArray().length; i++) {
			StockDataImpl data = getStockDataArray()[i][index];
			if (InformationManager.getInstance().isListingStock(
					data.getStock())) {
				if (StockActionCacher.isStockSplit() == true) {
					dataList.add(StockActionCacher.updateStockDataByStockSplit(
							data, currentDate, nextBusinessDate));
				} else {
					dataList.add(data);
				}
			}
		}
		filterDisableStock(dataList);
		return dataList;
	}

	/**
	 * Wraps the date and delegates to the KaburoboCalendar overload.
	 */
	@Deprecated
	public StockData getStockData(Calendar date, Integer stockCode) {
		return getStockData(new KaburoboCalendar(date), stockCode);
	}

	/**
	 * Returns null when the date precedes the loaded range, when the code has no grid row, or when
	 * the stock is absent from the information manager's stock list.
	 */
	@Deprecated
	public StockData getStockData(KaburoboCalendar date, Integer stockCode) {
		int index = getIndexByCalendar(date);
		if (index == -1) {
			return null;
		}
		Integer codeIndex = getCodeMap().get(stockCode);
		if (codeIndex == null) return null;
		InformationManager im = InformationManager.getInstance();
		ArrayList<Stock> stockList = im.getStockList();
		if (stockList.contains(im.getStock(stockCode)) == false) return null;
		KaburoboCalendar currentDate = ((KaburoboTimeManager) TimeManager.getInstance()).getNativeCurrentKaburoboDate();
		KaburoboCalendar nextBusinessDate = ((KaburoboTimeManager) TimeManager.getInstance()).getBusinessDayKaburobo(1);

		StockDataImpl data = getStockDataArray()[codeIndex][index];
		// A bar whose opening and closing prices are both zero is a placeholder that init made
		// before the stock's first real row, while the carried closing price was still 0, so it
		// counts as no data. Placeholders after the first real row carry the last close and are
		// returned.
		if (data.getOpeningPrice().intValue() == 0 && data.getClosingPrice().intValue() == 0) {
			return null;
		}

		if (StockActionCacher.isStockSplit() == true) {
			return StockActionCacher.updateStockDataByStockSplit(data, currentDate, nextBusinessDate);
		} else {
			return data;
		}
	}

	/**
	 * Turns the bounds into grid indices so the range covers trading dates from the first date on
	 * or after startDate to the last date on or before endDate. Example with loaded dates Jan 5,
	 * Jan 6 and Jan 9: startDate Jan 7 maps to index 1 (Jan 6), which is earlier, so the start
	 * moves to 2; endDate Jan 9 maps to 2, which leaves only Jan 9.
	 */
	@Deprecated
	public ArrayList<ArrayList<StockData>> getStockData(Calendar startDate, Calendar endDate) {
		int startindex = this.getIndexByCalendar(startDate);
		int endindex = this.getIndexByCalendar(endDate);
		// A start before every loaded date yields -1, so index 0 is used instead; because that
		// date is later than startDate, it is not advanced.
		if (startindex == -1) {
			startindex = 0;
		}
		if (getDateList().get(startindex).compareTo(startDate) < 0) {
			startindex++;
		}
		return getStockData(startindex, endindex);
	}

	/**
	 * Applies the same index adjustment as the Calendar overload, without wrapping the dates.
	 */
	@Deprecated
	public ArrayList<ArrayList<StockData>> getStockData(KaburoboCalendar startDate, KaburoboCalendar endDate) {
		int startindex = this.getIndexByCalendar(startDate);
		int endindex = this.getIndexByCalendar(endDate);
		if (startindex == -1) {
			startindex = 0;
		}
		if (getDateList().get(startindex).compareTo(startDate) < 0) {
			startindex++;
		}
		return getStockData(startindex, endindex);
	}

	/**
	 * Builds one filtered list per trading date while walking from endindex down to startindex, so
	 * the outer list is newest first. An endindex of -1, or one below startindex, gives an empty
	 * result.
	 */
	private ArrayList<ArrayList<StockData>> getStockData(int startindex,
			int endindex) {

		KaburoboCalendar currentDate = ((KaburoboTimeManager) TimeManager
				.getInstance()).getNativeCurrentKaburoboDate();
		KaburoboCalendar nextBusinessDate = ((KaburoboTimeManager) TimeManager
				.getInstance()).getBusinessDayKaburobo(1);

		ArrayList<ArrayList<StockData>> dataListList = new ArrayList<ArrayList<StockData>>();

		for (int i = endindex; i >= startindex; i--) {
			ArrayList<StockData> dataList = new ArrayList<StockData>();
			for (int s = 0; s < getStockDataArray().length; s++) {
				StockDataImpl data = getStockDataArray()[s][i];
				if (InformationManager.getInstance().isListingStock(
						data.getStock())) {
					if (StockActionCacher.isStockSplit() == true) {
						dataList.add(StockActionCacher
								.updateStockDataByStockSplit(data, currentDate,
										nextBusinessDate));
					} else {
						dataList.add(data);
					}
				}
			}
			filterDisableStock(dataList);
			dataListList.add(dataList);
		}
		return dataListList;
	}

	/**
	 * Returns one stock's bars over the same date window that the other range methods use.
	 */
	@Deprecated
	public ArrayList<StockData> getStockData(Calendar startDate, Calendar endDate, Stock stock) {
		int startindex = this.getIndexByCalendar(startDate);
		int endindex = this.getIndexByCalendar(endDate);
		if (startindex == -1) {
			startindex = 0;
		}
		if (getDateList().get(startindex).compareTo(startDate) < 0) {
			startindex++;
		}
		return getStockData(startindex, endindex, stock);
	}

	@Deprecated
	public ArrayList<StockData> getStockData(KaburoboCalendar startDate, KaburoboCalendar endDate, Stock stock) {
		int startindex = this.getIndexByCalendar(startDate);
		int endindex = this.getIndexByCalendar(endDate);
		if (startindex == -1) {
			startindex = 0;
		}
		if (getDateList().get(startindex).compareTo(startDate) < 0) {
			startindex++;
		}
		return getStockData(startindex, endindex, stock);
	}

	/**
	 * Returns an empty list at once when the stock has no grid row, is not listing, or is not in
	 * the current code set. Otherwise it copies the stock's row from endindex down to startindex,
	 * newest first, placeholder cells included.
	 */
	private ArrayList<StockData> getStockData(int startindex,
			int endindex, Stock stock) {
		InformationManager im = InformationManager.getInstance();
		HashSet<Integer> stockSet = ((KaburoboInformationManager) im)
				.getCurrentCodeSet();
		Integer codeIndex = this.getCodeMap().get(stock.getStockCode());
		if (codeIndex == null
				|| InformationManager.getInstance().isListingStock(stock) == false
				|| stockSet.contains(stock.getStockCode()) == false) {
			return new ArrayList<StockData>();
		}

		KaburoboCalendar currentDate = ((KaburoboTimeManager) TimeManager
				.getInstance()).getNativeCurrentKaburoboDate();
		KaburoboCalendar nextBusinessDate = ((KaburoboTimeManager) TimeManager
				.getInstance()).getBusinessDayKaburobo(1);

		ArrayList<StockData> dataList = new ArrayList<StockData>();

		for (int i = endindex; i >= startindex; i--) {
			if (StockActionCacher.isStockSplit() == true) {
				dataList.add(StockActionCacher.updateStockDataByStockSplit(
						getStockDataArray()[codeIndex][i], currentDate,
						nextBusinessDate));
			} else {
				dataList.add(getStockDataArray()[codeIndex][i]);
			}
		}
		// Every entry here belongs to one stock, so the all-or-nothing filter applies.
		filterDisableStockAll(dataList);
		return dataList;
	}

	private int getIndexByCalendar(Calendar date) {
		KaburoboCalendar cal = new KaburoboCalendar(date);
		return getIndexByCalendar(cal);
	}

	/**
	 * Finds the position of the last loaded date that is not after cal. The date map answers exact
	 * trading dates from init and any date looked up before; otherwise a linear scan of the sorted
	 * list stops at the first later date. Example with dates Jan 5, Jan 6 and Jan 9: Jan 8 scans
	 * indices 0 and 1, breaks at Jan 9 and returns 1. The result, including -1 for a date before
	 * all data, is cached in the same map that init uses for grid columns.
	 */
	private int getIndexByCalendar(KaburoboCalendar cal) {
		int index = -1;
		HashMap<KaburoboCalendar, Integer> dateMap = getDateMap();
		Integer integer = dateMap.get(cal);
		if (integer != null) return integer;
		for (int i = 0; i < getDateList().size(); i++) {
			if (getDateList().get(i).compareTo(cal) > 0) break;
			index = i;
		}
		dateMap.put(cal, index);
		return index;
	}

	/**
	 * Loads everything in one pass on the given connection and reads price rows from the table
	 * named databaseName, whose id column is databaseName followed by _id. Does nothing if the
	 * grid already exists or if the connection is null or closed. A SQL error is printed and stops
	 * the load, leaving in place whatever state was set up to that point.
	 */
	@Deprecated
	protected void init(Connection connection, String databaseName) {
		try {
			if (this.getStockDataArray() != null)
				return;
			if (connection == null || connection.isClosed()) {
				return;
			}
		} catch (SQLException e1) {
			return;
		}
		Statement stmt = null;
		try {
			stmt = connection.createStatement();

			KaburoboCalendar datastart = null;
			KaburoboCalendar dataend = null;

			// The default range starts at a fixed date and ends two months past the current
			// calendar. It only feeds the history windows below and does not limit the price
			// queries.
			try {
				datastart = KaburoboCalendar.valueOf("2003-01-01");
				dataend = new KaburoboCalendar();
				dataend.addMonth(2);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			try {
				if (StockDataCacher.dataLoadStart != null)
					datastart = KaburoboCalendar.valueOf(StockDataCacher.dataLoadStart);
				if (StockDataCacher.dataLoadEnd != null)
					dataend = KaburoboCalendar.valueOf(StockDataCacher.dataLoadEnd);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// The code list and code map are rebuilt here and filled from the stockall query
			// below; a code's position in the list is its grid row.
			this.setCodeList(new ArrayList<Integer>());
			this.setCodeMap(new HashMap<Integer, Integer>());

			String sql = "select * from stockall";
			String sqlwhere = "";
			
			// A lone KABUROBO_300 universe keeps only active stockall rows, and a lone
			// KABUROBO_500 universe takes every stockall row. Any other universe list gets a code
			// set built from stockall_history.
			ArrayList<String> universeList = KaburoboRule.getStockUniverseType();
			if (universeList.size() == 1 &&
					universeList.get(0).equals("KABUROBO_300")) {
				sqlwhere = " WHERE active = 1"; 
			} else if ((universeList.size() == 1 &&
						universeList.get(0).equals("KABUROBO_300")) ||
					(universeList.size() == 1 &&
						universeList.get(0).equals("KABUROBO_500"))) {
			} else {
				// Window points: robotstart is datastart plus 24 months, robotstart2 is one month
				// earlier than robotstart, and robotend is one month before dataend. With
				// datastart 2003-01-01, robotstart is 2005-01-01 and robotstart2 is 2004-12-01.
				KaburoboCalendar robotstart = datastart.clone();
				robotstart.addMonth(24);
				KaburoboCalendar robotstart2 = datastart.clone();
				robotstart2.addMonth(23);
				KaburoboCalendar robotend = dataend.clone();
				robotend.addMonth(-1);

				// The TreeSet unions codes across all universes and all three queries, dropping
				// duplicates and keeping ascending order.
				TreeSet<Integer> codeSet = new TreeSet<Integer>();
				// 基点より前に登録され基点時は登録状態
				for (String universe : universeList) {
					// Summing active over all history up to robotstart and keeping only sums of
					// exactly 1 selects codes whose net state at the base point is registered.
					ResultSet set = stmt
							.executeQuery("select stock_code,sum(active)as a"
									+ " from stockall_history where type = '"
									+ universe
									+ "' and active is not null"
									+ " and update_date <= '"
									+ robotstart.toStringDate()
									+ "' group by stock_code having a = 1");
					while (set.next()) {
						codeSet.add(set.getInt("stock_code"));
					}
					set.close();

					// 基点より後、終点の1か月前までに登録
					set = stmt.executeQuery("select stock_code"
							+ " from stockall_history"
							+ " where type = '" + universe + "' and active = 1"
							+ " and update_date > '" + robotstart.toStringDate() + "'"
							+ " and update_date <= '" + robotend.toStringDate() + "'"
							+ " group by stock_code");
					while (set.next()) {
						codeSet.add(set.getInt("stock_code"));
					}
					set.close();

					// 基点の1か月前から基点までに削除
					set = stmt.executeQuery("select stock_code"
							+ " from stockall_history"
							+ " where type = '" + universe + "' and active = -1"
							+ " and update_date <= '" + robotstart.toStringDate() + "'"
							+ " and update_date >= '" + robotstart2.toStringDate() + "'"
							+ " group by stock_code");
					while (set.next()) {
						codeSet.add(set.getInt("stock_code"));
					}
					set.close();
				}

				// The union becomes an IN list, and the trailing comma is removed before the
				// parenthesis is closed.
				StringBuilder sb = new StringBuilder();
				sb.append(" stock_code in (");
				for (Integer code : codeSet) {
					sb.append(code).append(',');
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(") ");

				sqlwhere = " WHERE (" + sb.toString() + ") ";
			}

			if (0 < sqlwhere.length()) {
				sql += sqlwhere;
			}
			// Ordering by stock_code makes the code list, and therefore the grid rows, ascend by
			// code.
			sql += " ORDER BY stock_code";

			// Each stockall row gives the next grid row index to its code.
			ResultSet set = stmt.executeQuery(sql);
			int index = 0;
			while (set.next()) {
				int code = set.getInt("stock_code");
				this.getCodeList().add(code);
				this.getCodeMap().put(code, index);
				index++;
			}
			set.close();

			// Splices the static bounds into the SQL as literals, inclusive at both ends. The
			// resulting filter is reused for the two date queries and for the price query.
			String datewhere = "";
			if (StockDataCacher.dataLoadStart != null && StockDataCacher.dataLoadEnd != null) {
				datewhere = " where '" + StockDataCacher.dataLoadStart + "' <= closing_date AND closing_date <= '"
						+ StockDataCacher.dataLoadEnd + "' ";
			} else if (StockDataCacher.dataLoadStart != null) {
				datewhere = " where '" + StockDataCacher.dataLoadStart + "' <= closing_date ";
			} else if (StockDataCacher.dataLoadEnd != null) {
				datewhere = " where closing_date <= '" + StockDataCacher.dataLoadEnd + "' ";
			}

			// 全日付取得
			this.setDateList(new ArrayList<KaburoboCalendar>());
			this.setOpeningDateList(new ArrayList<KaburoboCalendar>());
			this.setDateMap(new HashMap<KaburoboCalendar, Integer>());

			// Distinct closing dates in ascending order define the grid columns, and dateMap maps
			// each date to its column. A date string that fails to parse is printed and skipped
			// without taking an index.
			String sql1 = "select distinct closing_date from " + databaseName
					+ datewhere + " order by closing_date";
			ResultSet set1 = stmt.executeQuery(sql1);

			int index1 = 0;
			while (set1.next()) {
				String datestr = set1.getString(1);
				try {
					KaburoboCalendar date = KaburoboCalendar.valueOf(datestr);
					this.getDateList().add(date);
					this.getDateMap().put(date, index1);
					index1++;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			set1.close();

			// Opening dates are kept in a separate list and later paired with closing dates by
			// position, so both distinct lists must line up one to one.
			sql1 = "select distinct opening_date from " + databaseName
					+ datewhere + " order by opening_date";
			set1 = stmt.executeQuery(sql1);

			index1 = 0;
			while (set1.next()) {
				String datestr = set1.getString(1);
				try {
					KaburoboCalendar date = KaburoboCalendar.valueOf(datestr);
					this.getOpeningDateList().add(date);
					index1++;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			set1.close();

			// 全市場データ取得
			this.setStockDataArray(new StockDataImpl[this.getCodeList().size()][this.getDateList().size()]);

			// Codes are queried in batches of 100. The loop runs size/100+1 times, and the check
			// below stops it when a batch would be empty; for example, 200 codes give batches 0
			// and 1 and break at 2.
			for (int i = 0; i < (this.getCodeList().size() / 100) + 1; i++) {
				if (i * 100 == Math.min((i + 1) * 100,
						this.getCodeList().size()))
					break;

				String sql2 = "select * from " + databaseName + datewhere;

				StringBuilder sb = new StringBuilder();
				sb.append(" stock_code in (");
				for (Integer code : this.getCodeList().subList(i * 100,
						Math.min((i + 1) * 100, this.getCodeList().size()))) {
					sb.append(code).append(',');
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(") ");

				// With no static bound the date filter is empty, so the code filter must open the
				// WHERE clause; otherwise it extends the existing clause with AND.
				if (StockDataCacher.dataLoadStart == null && StockDataCacher.dataLoadEnd == null) {
					sql2 += " where (" + sb.toString() + ") ";
				} else {
					sql2 += " AND (" + sb.toString() + ") ";
				}
				sql2 += " order by closing_date";

				ResultSet resultSet = stmt.executeQuery(sql2);

				while (resultSet.next()) {
					int code = resultSet.getInt("stock_code");
					String datestr = resultSet.getString("closing_date");
					try {
						KaburoboCalendar date = KaburoboCalendar.valueOf(datestr);
						// Rows for codes outside the code map are skipped. The date index comes
						// from dateMap, which holds every closing date that the same filter
						// returned.
						Integer codeIndex = this.getCodeMap().get(code);
						if (codeIndex == null)
							continue;
						Integer dateIndex = this.getDateMap().get(date);

						StockDataImpl stockData = new StockDataImpl();
						stockData.setStockDataId(resultSet.getInt(databaseName
								+ "_id"));
						stockData.setStockCode(resultSet.getInt("stock_code"));
						stockData.setOpeningDate(resultSet
								.getString("opening_date"));
						stockData.setClosingDate(resultSet
								.getString("closing_date"));
						stockData.setOpeningPrice(resultSet
								.getInt("opening_price"));
						stockData.setHighPrice(resultSet.getInt("high_price"));
						stockData.setLowPrice(resultSet.getInt("low_price"));
						stockData.setClosingPrice(resultSet
								.getInt("closing_price"));
						stockData
								.setTradingVolume(resultSet
										.getLong("trading_volume"));
						stockData.setTradingValue(resultSet
								.getLong("trading_value"));

						this.getStockDataArray()[codeIndex][dateIndex] = stockData;

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				resultSet.close();
			}

			// 上場廃止データを無理やり埋める
			this.setListedDateMap(new HashMap<Integer, KaburoboCalendar>(this.getCodeList().size()));

			// Fills every empty cell with a zero-volume placeholder priced at the last real close
			// seen earlier in that row, or at 0 before the first real row, and records each code's
			// first real date. Example: a row with real bars only at columns 2 (close 100) and 5
			// gets price 0 at columns 0 and 1 and price 100 at columns 3 and 4. A code with no
			// real bar maps to null.
			for (int i = 0; i < this.getStockDataArray().length; i++) {
				int closing = 0;
				KaburoboCalendar listedDate = null;
				for (int s = 0; s < this.getStockDataArray()[i].length; s++) {
					// 空白セル
					StockDataImpl data = this.getStockDataArray()[i][s];
					if (data == null) {
						StockDataImpl stockData = new StockDataImpl();
						stockData.setStockDataId(0);
						stockData.setStockCode(this.getCodeList().get(i));
						// The opening date comes from the opening list at the same column as the
						// closing date.
						stockData.setOpeningDate(getOpeningDateList().get(s));
						stockData.setClosingDate(getDateList().get(s));
						stockData.setOpeningPrice(closing);
						stockData.setHighPrice(closing);
						stockData.setLowPrice(closing);
						stockData.setClosingPrice(closing);
						stockData.setTradingVolume(0L);
						stockData.setTradingValue(0L);
						this.getStockDataArray()[i][s] = stockData;
					} else {
						if (listedDate == null) {
							listedDate = this.getDateList().get(s);
						}
						closing = data.getClosingPrice();
					}
				}
				this.getListedDateMap().put(this.getCodeList().get(i),
						listedDate);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The statement is closed whether or not loading failed; the result sets opened on it
			// are closed explicitly above.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Subclasses supply the storage for the loaded state. init writes it through the setters and
	 * reads it back through the getters, and a non-null grid marks the state as loaded.
	 */
	protected abstract ArrayList<Integer> getCodeList();

	protected abstract void setCodeList(ArrayList<Integer> list);

	protected abstract HashMap<Integer, Integer> getCodeMap();

	protected abstract void setCodeMap(HashMap<Integer, Integer> map);

	protected abstract ArrayList<KaburoboCalendar> getDateList();

	protected abstract void setDateList(ArrayList<KaburoboCalendar> list);

	protected abstract ArrayList<KaburoboCalendar> getOpeningDateList();

	protected abstract void setOpeningDateList(ArrayList<KaburoboCalendar> list);

	protected abstract HashMap<KaburoboCalendar, Integer> getDateMap();

	protected abstract void setDateMap(HashMap<KaburoboCalendar, Integer> map);

	protected abstract StockDataImpl[][] getStockDataArray();

	protected abstract void setStockDataArray(StockDataImpl[][] array);

	protected abstract HashMap<Integer, KaburoboCalendar> getListedDateMap();

	protected abstract void setListedDateMap(
			HashMap<Integer, KaburoboCalendar> map);

	/**
	 * Returns the map that init built from each code to the date of its first real bar; codes that
	 * never traded map to null.
	 */
	@Deprecated
	public HashMap<Integer, KaburoboCalendar> getListedDate() {
		return this.getListedDateMap();
	}

	/**
	 * Removes in place every bar whose code is not in the current code set. The index advances
	 * only when nothing is removed, because a removal shifts the next entry into the current
	 * position.
	 */
	private void filterDisableStock(ArrayList<StockData> list) {
		InformationManager im = InformationManager.getInstance();
		HashSet<Integer> stockSet = ((KaburoboInformationManager) im)
				.getCurrentCodeSet();
		for (int i = 0; i < list.size();) {
			if (stockSet.contains(((StockDataImpl) list.get(i)).getStockCode()) == false) {
				list.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * Checks only the first entry, since callers pass bars of a single stock, and clears the whole
	 * list if that code is not current. An empty list is left as it is.
	 */
	private void filterDisableStockAll(ArrayList<StockData> list) {
		InformationManager im = InformationManager.getInstance();
		HashSet<Integer> stockSet = ((KaburoboInformationManager) im)
				.getCurrentCodeSet();
		if (list.size() > 0
				&& stockSet.contains(((StockDataImpl) list.get(0)).getStockCode()) == false) {
			list.clear();
		}
	}
}
