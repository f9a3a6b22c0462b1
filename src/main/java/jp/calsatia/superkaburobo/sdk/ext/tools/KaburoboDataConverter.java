/*
 * Collects daily price rows and stock split records through the add methods, then convert() turns
 * them into daily, weekly and monthly bars, per-day trading-unit details and one stock record per
 * code, all readable through the getters. Every add call must come before convert(), which reads
 * dataList and ssrList and appends to the output lists, so calling it twice appends a second copy
 * of everything. Weekly and monthly bars are adjusted for splits only inside the period being
 * built. Split dates and daily closing dates are both set to 15:00, so they compare on the same
 * footing.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 超かぶろぼ用データ変換ツール
 * 
 * 日足データと分割補正データを元に、分割補正した１週間，１ヶ月データと
 * 詳細データ，銘柄データを生成
 * 
 *
 */
public class KaburoboDataConverter {
	/**
	 * Reads the fixed sample file line by line and feeds each row to addStockData, then converts
	 * and prints the size of each output list. A read error only prints a stack trace, and
	 * convert() still runs on whatever rows were loaded.
	 */
	public static void main(String[] args) {
		KaburoboDataConverter c = new KaburoboDataConverter();
		
		try {
			FileInputStream is = new FileInputStream(new File("C:\\Documents and Settings\\Administrator\\デスクトップ\\sample\\sample.txt"));
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while((line = br.readLine()) != null) {
				String[] split = line.split(",");
				
				// Keeps columns 0, 1 and 3 to 7 and drops column 2, giving the
				// date,code,open,high,low,close,volume order that addStockData(String) expects; a
				// line with fewer than eight fields throws ArrayIndexOutOfBoundsException.
				c.addStockData(split[0] + "," + split[1] + "," + split[3] + "," + split[4] + "," + split[5] + "," + split[6] + "," + split[7]);
			}
			
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// If no rows were accepted, convert() fails when it reads the last daily row.
		c.convert();
		
		System.out.println("---------------------------");
		System.out.println("銘柄データ数：" + c.getStockAll().size());
		System.out.println("日足データ数：" + c.getStockDaily().size());
		System.out.println("詳細データ数：" + c.getStockDetail().size());
		System.out.println("週足データ数：" + c.getStockWeekly().size());
		System.out.println("月足データ数：" + c.getStockMonthly().size());
		System.out.println("---------------------------");
	}

	/**
	 * Parses dates written without separators, such as 20080314; dates containing '-' go through
	 * KaburoboCalendar.valueOf instead.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Raw daily rows in the order they were added; duplicates for the same code and day are
	 * resolved only in convert().
	 */
	private ArrayList<StockDataImpl> dataList = new ArrayList<StockDataImpl>();
	/**
	 * Split records in the order added; convert() groups them by code and sorts them by date.
	 */
	private ArrayList<StockSplitRate> ssrList = new ArrayList<StockSplitRate>();
	/**
	 * Filled by convert() in ascending closing date, then ascending stock code.
	 */
	private ArrayList<StockData> stockDaily = new ArrayList<StockData>();
	/**
	 * One bar per code and week, ordered by the bar's closing date, then by code.
	 */
	private ArrayList<StockData> stockWeekly = new ArrayList<StockData>();
	/**
	 * One bar per code and month, ordered by the month's last day, then by code.
	 */
	private ArrayList<StockData> stockMonthly = new ArrayList<StockData>();
	/**
	 * One entry per daily row, in the same order as stockDaily.
	 */
	private ArrayList<StockDetail> stockDetail = new ArrayList<StockDetail>();
	/**
	 * One entry per code, in ascending code order.
	 */
	private ArrayList<StockAll> stockAll = new ArrayList<StockAll>();

	public ArrayList<StockData> getStockDaily() {
		return stockDaily;
	}

	public ArrayList<StockData> getStockWeekly() {
		return stockWeekly;
	}

	public ArrayList<StockData> getStockMonthly() {
		return stockMonthly;
	}

	public ArrayList<StockDetail> getStockDetail() {
		return stockDetail;
	}

	public ArrayList<StockAll> getStockAll() {
		return stockAll;
	}

	/**
	 * Each line is date,code,beforeRate,afterRate; quotes are removed from the date and anything
	 * after its first space, such as a time, is dropped.
	 */
	public void addSplitRate(String csv) {
		String[] lines = csv.split("\n");

		for (String line : lines) {
			String[] split = line.split(",");
			String date = split[0].replace("'", "").split(" ")[0].trim();
			int code = Integer.parseInt(split[1].trim());
			double before = Double.parseDouble(split[2].trim());
			double after = Double.parseDouble(split[3].trim());

			addSplitRate(date, code, before, after);
		}
	}

	/**
	 * The split's date is set to 15:00, the same time as each daily closing date, so a split dated
	 * on a trading day compares equal to that day in convert().
	 */
	public void addSplitRate(String date, int code, double beforeRate, double afterRate) {
		StockSplitRate ssr = new StockSplitRate();
		try {
			ssr.setUpdateDate(KaburoboCalendar.valueOf(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ssr.getUpdateDate().setHM(15, 0);
		ssr.setStockCode(code);
		ssr.setBeforeRate(beforeRate);
		ssr.setAfterRate(afterRate);


		ssrList.add(ssr);
	}

	/**
	 * Accepts one or more newline-separated rows in the order
	 * date,code,open,high,low,close,volume.
	 */
	public void addStockData(String csv) {
		String[] lines = csv.split("\n");

		for (String line : lines) {
			String[] split = line.split(",");
			String date = split[0].replace("'", "").split(" ")[0].trim();
			// 小数点以下が入ってるケースの救済
			int code = (Double.valueOf(split[1].trim())).intValue();
			int o = (Double.valueOf(split[2].trim())).intValue();
			int h = (Double.valueOf(split[3].trim())).intValue();
			int l = (Double.valueOf(split[4].trim())).intValue();
			int c = (Double.valueOf(split[5].trim())).intValue();
			// Volume goes through double too, so a value such as 1200.0 becomes 1200.
			long v = (Double.valueOf(split[6].trim())).longValue();

			addStockData(date, code, o, h, l, c, v);
		}
	}

	/**
	 * Rows that fail a check or whose date cannot be parsed are dropped silently, apart from a
	 * printed stack trace.
	 */
	public void addStockData(String date, int code, int o, int h, int l, int c, long v) {
		// Both bounds are kept: codes 1000 and 10000 pass, while 999 and 10001 are dropped.
		if (code > 10000 || code < 1000) {
			return; // 範囲外の銘柄コードは拾わない
		} else if (o == 0 || h == 0 || l == 0 || c == 0 || v == 0) {
			return; // 値が0のデータはエラーデータ扱い
		}

		KaburoboCalendar opening = null;

		// 区切りあり/なしの日付形式に対応し、時刻を揃える
		try {
			if (date.contains("-")) {
				opening = KaburoboCalendar.valueOf(date);
			} else {
				opening = new KaburoboCalendar(formatter.parse(date).getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		StockDataImpl data = new StockDataImpl();
		// The closing date is cloned before the times are set, so opening and closing are separate
		// objects on the same day.
		KaburoboCalendar closing = opening.clone();
		opening.setHM(9, 0);
		closing.setHM(15, 0);
		data.setOpeningDate(opening);
		data.setClosingDate(closing);
		data.setStockCode(code);
		data.setOpeningPrice(o);
		data.setHighPrice(h);
		data.setLowPrice(l);
		data.setClosingPrice(c);
		data.setTradingVolume(v);
		// Trading value is volume times closing price as a long, for example 1000 shares at 500
		// gives 500000.
		data.setTradingValue(v * c);

		dataList.add(data);
	}

	/**
	 * Runs in stages: deduplicate and order the daily rows, index splits by code, build weekly and
	 * then monthly bars, derive trading units and build stock records. calSet holds every trading
	 * day of every code, and the weekly and monthly loops walk it for each code.
	 */
	public void convert() {
		TreeSet<Integer> codeSet = new TreeSet<Integer>();
		TreeSet<KaburoboCalendar> calSet = new TreeSet<KaburoboCalendar>();
		TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>> map = new TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>>();

		// Rows are keyed by closing date and then by code, so a code with two rows on one day
		// keeps only one of them.
		for (StockDataImpl data : dataList) {
			KaburoboCalendar cal = data.getClosingDateKaburobo();
			calSet.add(cal);

			if (!map.containsKey(cal)) {
				map.put(cal, new TreeMap<Integer, StockDataImpl>());
			}
			TreeMap<Integer, StockDataImpl> map2 = map.get(cal);

			Integer code = data.getStockCode();
			codeSet.add(code);

			if (!map2.containsKey(code)) {
				map2.put(code, data);
			} else {
				StockDataImpl data2 = map2.get(code);

				// The row with the larger volume wins; on a tie the row added first is kept.
				if (data2.getTradingVolume() < data.getTradingVolume()) {
					map2.put(code, data);
				}
			}
		}
		// Walking the sorted dates and then the sorted codes produces the date-then-code order of
		// stockDaily.
		for (KaburoboCalendar key : calSet) {
			TreeMap<Integer, StockDataImpl> map2 = map.get(key);

			for (Integer code : map2.keySet()) {
				stockDaily.add(map2.get(code));
			}
		}


		// Codes with no split have no entry, so ssrMap.get returns null for them below.
		HashMap<Integer, ArrayList<StockSplitRate>> ssrMap = new HashMap<Integer, ArrayList<StockSplitRate>>();
		for (StockSplitRate ssr : ssrList) {
			if (!ssrMap.containsKey(ssr.getStockCode())) {
				ssrMap.put(ssr.getStockCode(), new ArrayList<StockSplitRate>());
			}

			ssrMap.get(ssr.getStockCode()).add(ssr);
		}
		// Sorting by date lets the per-day scan below stop at the first split dated after the
		// current day.
		Comparator<StockSplitRate> comparator = new Comparator<StockSplitRate>() {
			public int compare(StockSplitRate o1, StockSplitRate o2) {
				return o1.getUpdateDate().compareTo(o2.getUpdateDate());
			}
		};
		for (Integer code : ssrMap.keySet()) {
			ArrayList<StockSplitRate> list = ssrMap.get(code);
			Collections.sort(list, comparator);
		}
		// Weekly bars are keyed by their computed closing date and then by code.
		TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>> wmap = new TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>>();
		TreeSet<KaburoboCalendar> wClosingCal = new TreeSet<KaburoboCalendar>();
		// Each code keeps running open, high, low, close, volume and value for the current week;
		// an open of 0 means the code has not traded yet in that week.
		for (Integer code : codeSet) {
			ArrayList<StockSplitRate> split = ssrMap.get(code);
			int week = -1;
			int o = 0;
			int h = 0;
			int l = 0;
			int c = 0;
			long vo = 0;
			long va = 0;

			KaburoboCalendar pre = null;

			// The walk covers every trading day in calSet, including days this code did not trade,
			// so week changes and splits are seen on those days as well.
			for (KaburoboCalendar cal : calSet) {
				if (week == -1) {
					week = cal.getWeek();
					pre = cal;
				}
				// When the week number changes, the finished week is emitted if the code traded in
				// it, and the accumulators are reset with pre set to the new week's first trading
				// day.
				if (week != cal.getWeek()) {
					if (o != 0) {
						KaburoboCalendar opening = pre.clone();
						// The opening date is moved back from pre by ((dayOfWeek + 4) % 7) - 1
						// days, and the closing date is four days after it.
						int dw = (opening.getDayOfWeek() + 4) % 7;
						opening.addDate(-dw + 1);
						KaburoboCalendar closing = opening.clone();
						closing.addDate(4);
						opening.setHM(9, 0);
						closing.setHM(15, 0);

						StockDataImpl data = new StockDataImpl();
						data.setOpeningDate(opening);
						data.setClosingDate(closing);
						data.setStockCode(code);
						data.setOpeningPrice(o);
						data.setHighPrice(h);
						data.setLowPrice(l);
						data.setClosingPrice(c);
						data.setTradingVolume(vo);
						data.setTradingValue(va);

						if (!wmap.containsKey(closing)) {
							wmap.put(closing, new TreeMap<Integer, StockDataImpl>());
						}
						wmap.get(closing).put(code, data);
						wClosingCal.add(closing);
					}
					pre = cal;
					o = 0;
					h = 0;
					l = 0;
					c = 0;
					vo = 0;
					va = 0;
					week = cal.getWeek();
				}

				StockSplitRate ssr = null;

				if (split != null) {
					for (StockSplitRate ssrf : split) {
						// The scan runs over splits sorted by date and stops at the first one
						// after this day. It keeps a split dated after the period's first trading
						// day whose first trading day on or after it is this day, so each split
						// rescales the period once.
						if (ssrf.getUpdateDate().compareTo(cal) > 0) {
							break;
						} else {
							if (ssrf.getUpdateDate().compareTo(cal) <= 0 && ssrf.getUpdateDate().compareTo(pre) > 0 && cal.equals(calSet.ceiling(ssrf.getUpdateDate()))) {
								ssr = ssrf;
							}
						}
					}
				}
				// Only values already gathered in this period are rescaled, before today's row is
				// added; earlier bars stay as they were. With beforeRate 1 and afterRate 2, rate
				// is 0.5, so an open of 1000 becomes 500 and a volume of 10000 becomes 20000.
				if (ssr != null) {
					double rate = ssr.getBeforeRate() / ssr.getAfterRate();

					o = (int) Math.round(o * rate);
					h = (int) Math.round(h * rate);
					l = (int) Math.round(l * rate);
					c = (int) Math.round(c * rate);
					// Trading value is left alone because price times volume is unchanged by a
					// split.
					vo = Math.round(vo / rate);
				}

				// A missing row here means the code did not trade on this day, so nothing is added
				// to the running values.
				StockDataImpl data = map.get(cal).get(code);
				if (data == null) {
					continue;
				}
				// Zero is used as the "not set yet" mark, so the first traded day of the period
				// sets the open, high and low, and later days only widen the high and low.
				if (o == 0) {
					o = data.getNativeOpeningPrice();
				}
				if (h == 0) {
					h = data.getNativeHighPrice();
				} else {
					h = Math.max(h, data.getNativeHighPrice());
				}
				if (l == 0) {
					l = data.getNativeLowPrice();
				} else {
					l = Math.min(l, data.getNativeLowPrice());
				}
				// The close is overwritten on every traded day, so it ends as the last close of
				// the period.
				c = data.getNativeClosingPrice();
				vo += data.getNativeTradingVolume();
				va += data.getNativeTradingValue();
			}

			// The last period is never closed by a week change, so it is emitted here after the
			// loop.
			if (o != 0) {
				KaburoboCalendar opening = pre.clone();
				int dw = (opening.getDayOfWeek() + 4) % 7;
				opening.addDate(-dw + 1);
				KaburoboCalendar closing = opening.clone();
				closing.addDate(4);
				opening.setHM(9, 0);
				closing.setHM(15, 0);

				StockDataImpl data = new StockDataImpl();
				data.setOpeningDate(opening);
				data.setClosingDate(closing);
				data.setStockCode(code);
				data.setOpeningPrice(o);
				data.setHighPrice(h);
				data.setLowPrice(l);
				data.setClosingPrice(c);
				data.setTradingVolume(vo);
				data.setTradingValue(va);

				if (!wmap.containsKey(closing)) {
					wmap.put(closing, new TreeMap<Integer, StockDataImpl>());
				}
				wmap.get(closing).put(code, data);
				wClosingCal.add(closing);
			}
		}

		// Walking the closing dates in order, then the codes, gives stockWeekly its date-then-code
		// order.
		for (KaburoboCalendar key : wClosingCal) {
			TreeMap<Integer, StockDataImpl> map2 = wmap.get(key);

			for (Integer code : map2.keySet()) {
				stockWeekly.add(map2.get(code));
			}
		}

		// The monthly pass repeats the weekly logic, but it groups by getMonth and the bars span
		// calendar months.
		TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>> mmap = new TreeMap<KaburoboCalendar, TreeMap<Integer, StockDataImpl>>();
		TreeSet<KaburoboCalendar> mClosingCal = new TreeSet<KaburoboCalendar>();
		for (Integer code : codeSet) {
			ArrayList<StockSplitRate> split = ssrMap.get(code);
			int month = -1;
			int o = 0;
			int h = 0;
			int l = 0;
			int c = 0;
			long vo = 0;
			long va = 0;

			KaburoboCalendar pre = null;

			for (KaburoboCalendar cal : calSet) {
				if (month == -1) {
					month = cal.getMonth();
					pre = cal;
				}
				if (month != cal.getMonth()) {
					if (o != 0) {
						KaburoboCalendar opening = pre.clone();
						// For pre on the 10th of a month, opening becomes the 1st and closing
						// becomes the 1st of the next month minus one day, which is the month's
						// last day.
						opening.setDate(1);
						KaburoboCalendar closing = opening.clone();
						closing.addMonth(1);
						closing.addDate(-1);
						opening.setHM(9, 0);
						closing.setHM(15, 0);

						StockDataImpl data = new StockDataImpl();
						data.setOpeningDate(opening);
						data.setClosingDate(closing);
						data.setStockCode(code);
						data.setOpeningPrice(o);
						data.setHighPrice(h);
						data.setLowPrice(l);
						data.setClosingPrice(c);
						data.setTradingVolume(vo);
						data.setTradingValue(va);

						if (!mmap.containsKey(closing)) {
							mmap.put(closing, new TreeMap<Integer, StockDataImpl>());
						}
						mmap.get(closing).put(code, data);
						mClosingCal.add(closing);
					}
					pre = cal;
					o = 0;
					h = 0;
					l = 0;
					c = 0;
					vo = 0;
					va = 0;
					month = cal.getMonth();
				}

				StockSplitRate ssr = null;

				if (split != null) {
					for (StockSplitRate ssrf : split) {
						if (ssrf.getUpdateDate().compareTo(cal) > 0) {
							break;
						} else {

							// This is the same split selection as in the weekly pass: the last
							// split, in date order, dated after the month's first trading day
							// whose first trading day on or after its date is this day.
							if (ssrf.getUpdateDate().compareTo(cal) <= 0 && ssrf.getUpdateDate().compareTo(pre) > 0 && cal.equals(calSet.ceiling(ssrf.getUpdateDate()))) {
								ssr = ssrf;
							}
						}
					}
				}
				// The rescaling matches the weekly pass: prices are multiplied by before/after,
				// volume is divided by it, and value is kept.
				if (ssr != null) {
					double rate = ssr.getBeforeRate() / ssr.getAfterRate();

					o = (int) Math.round(o * rate);
					h = (int) Math.round(h * rate);
					l = (int) Math.round(l * rate);
					c = (int) Math.round(c * rate);
					vo = Math.round(vo / rate);
				}

				// Days this code did not trade add nothing, but a split found on such a day has
				// already rescaled the running values.
				StockDataImpl data = map.get(cal).get(code);
				if (data == null) {
					continue;
				}
				if (o == 0) {
					o = data.getNativeOpeningPrice();
				}
				if (h == 0) {
					h = data.getNativeHighPrice();
				} else {
					h = Math.max(h, data.getNativeHighPrice());
				}
				if (l == 0) {
					l = data.getNativeLowPrice();
				} else {
					l = Math.min(l, data.getNativeLowPrice());
				}
				c = data.getNativeClosingPrice();
				vo += data.getNativeTradingVolume();
				va += data.getNativeTradingValue();
			}

			if (o != 0) {
				KaburoboCalendar opening = pre.clone();
				opening.setDate(1);
				KaburoboCalendar closing = opening.clone();
				closing.addMonth(1);
				closing.addDate(-1);
				opening.setHM(9, 0);
				closing.setHM(15, 0);

				StockDataImpl data = new StockDataImpl();
				data.setOpeningDate(opening);
				data.setClosingDate(closing);
				data.setStockCode(code);
				data.setOpeningPrice(o);
				data.setHighPrice(h);
				data.setLowPrice(l);
				data.setClosingPrice(c);
				data.setTradingVolume(vo);
				data.setTradingValue(va);

				if (!mmap.containsKey(closing)) {
					mmap.put(closing, new TreeMap<Integer, StockDataImpl>());
				}
				mmap.get(closing).put(code, data);
				mClosingCal.add(closing);
			}
		}

		// Gives stockMonthly its order by month-end date, then by code.
		for (KaburoboCalendar key : mClosingCal) {
			TreeMap<Integer, StockDataImpl> map2 = mmap.get(key);

			for (Integer code : map2.keySet()) {
				stockMonthly.add(map2.get(code));
			}
		}





		// These are the allowed trading units, in ascending order.
		int[] unitArray = new int[]{1, 10, 100, 1000};
		HashMap<Integer, ArrayList<Long>> volumeList = new HashMap<Integer, ArrayList<Long>>();
		// Because stockDaily is in date order, each code's volume list holds its recent daily
		// volumes from oldest to newest.
		for (StockData sd : stockDaily) {
			StockDetailLightImpl detail = new StockDetailLightImpl();
			detail.setStockCode(((StockDataImpl) sd).getStockCode());
			// The detail's update date is the trading day at 00:00.
			KaburoboCalendar up = ((StockDataImpl) sd).getClosingDateKaburobo().clone();
			up.setHM(0, 0);
			detail.setUpdateDate(up);

			if (!volumeList.containsKey(detail.getStockCode())) {
				volumeList.put(detail.getStockCode(), new ArrayList<Long>());
			}

			ArrayList<Long> list = volumeList.get(detail.getStockCode());
			list.add(sd.getTradingVolume());

			// 直近の出来高がすべて割り切れる最大の単位を売買単位とする
			int unit = 1;
			// index limits which units are still tested and only ever shrinks. With volumes 3000
			// and then 2500, 3000 leaves unit 1000; 2500 fails at 1000, so index becomes 3 and
			// unit becomes 100. Index 0, unit 1, divides every volume, so i - 1 is never negative.
			int index = unitArray.length;
			for (Long volume : list) {
				for (int i = 0; i < index; i++) {
					unit = unitArray[i];

					if (volume % unit != 0) {
						index = i;
						unit = unitArray[i - 1];
						break;
					}
				}
			}
			// The unit is computed before trimming, so it covers up to the 20 most recent volumes
			// including today's; the list then drops to 19.
			if (list.size() >= 20) {
				list.remove(0);
			}
			detail.setUnit(unit);
			stockDetail.add(detail);
		}

		// The newest date is the last daily row, and maxCal is two months before it. An empty
		// stockDaily makes this read index -1 and throw.
		KaburoboCalendar maxCal = ((StockDataImpl) stockDaily.get(stockDaily.size() - 1)).getClosingDateKaburobo().clone();
		maxCal.addMonth(-2);
		for (Integer code : codeSet) {
			StockAll stock = new StockAll();

			stock.setStockCode(code);
			stock.setStockName(code.toString()); // 銘柄名の代わりにコードを使用
			stock.setUnit(1);

			KaburoboCalendar disable = null;
			// Walks backwards to reach this code's newest daily row first.
			for (int i = stockDaily.size() - 1; i >= 0; i--) {
				StockDataImpl stockData = (StockDataImpl) stockDaily.get(i);
				if (stockData.getStockCode().intValue() == code.intValue()) {
					KaburoboCalendar date = stockData.getClosingDateKaburobo();
					// A code whose newest row is after maxCal traded within the last two months
					// and gets no disable date.
					if (date.compareTo(maxCal) > 0) {
						break;
					} else {
						// Otherwise the disable date is one month before the code's last trading
						// day. If data ends on June 30, a code last seen on March 15 gets February
						// 15.
						disable = date.clone();
						disable.addMonth(-1);
						// the newest row decides
						break;
					}
				}
			}

			if (disable != null) {
				stock.setDisableDate(disable.getCalendar());
			}

			stockAll.add(stock);
		}
	}
}
