/*
 * Builds per-stock market rankings for one target date from data loaded through InformationManager
 * and TimeManager. create() first calls init(), which loads holidays, about twenty days of stock
 * details and session prices, and financial statements into maps that every ranking method reads.
 * It then works out the current day, the previous trading day and the previous session, and calls
 * each ranking method in turn. Each ranking method keys one metric per stock in a TreeMap, reads
 * the sorted keys from both ends to assign ranks 1..n, and appends MarketRankingImpl entries to
 * rankingList. createMap() runs last and groups that list by ranking type into the map returned by
 * getRankingMap().
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketHolidayImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketHoliday;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * Holds state between create() and getRankingMap(). Each create() call rebuilds all collections in
 * init(), so an instance can be reused for another target date after setTargetDate().
 */
class RankingCreater implements IRankingCreater {

	/**
	 * Earliest date of the loaded window: the target's session closing date minus 20 days.
	 * create() gives up if the walk back over holidays passes it.
	 */
	private KaburoboCalendar startDate = null;
	/**
	 * Session closing date of the target date. It bounds the loaded window and is the update date
	 * stamped on the price- and volume-based rankings.
	 */
	private KaburoboCalendar endDate = null;
	private KaburoboCalendar targetDate = null;

	/**
	 * Stock details grouped by their update date. The detail-based rankings look up the day at
	 * 00:00, so keys must match that time.
	 */
	private TreeMap<KaburoboCalendar, ArrayList<StockDetail>> detailMap = null;
	/**
	 * Session price records grouped by session closing date and time. A day can have an 11:00 key
	 * and a 15:00 key.
	 */
	private TreeMap<KaburoboCalendar, ArrayList<StockData>> sessionMap = null;
	/**
	 * Financial statements per stock code, each code mapping to a TreeMap ordered by statement
	 * date. The dividend and growth-rate rankings walk these maps.
	 */
	private HashMap<Integer, TreeMap<KaburoboCalendar, StockAccount>> accountMapMap = null;
	private ArrayList<KaburoboCalendar> holidayList = null;
	/**
	 * Flat list every ranking method appends to, in call order. createMap() turns it into
	 * rankingMap.
	 */
	private ArrayList<MarketRankingImpl> rankingList = null;

	/**
	 * Upper bound on entries per ranking type. For paired types such as RISE_RATE and DROP_RATE
	 * the bound applies to each side separately.
	 */
	private static final int DEFAULT_RANKING_COUNT = 2000;
	private int rankingCount = 0;

	/**
	 * Result of the last create(). It is null until create() runs, and empty if loading fails or
	 * no previous trading day is found within the window.
	 */
	private HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> rankingMap = null;

	public RankingCreater() {
		this.rankingCount = DEFAULT_RANKING_COUNT;
	}

	/**
	 * Stores a clone of the given date, so a null argument throws NullPointerException. Without a
	 * call, init() falls back to the current date.
	 */
	@Override
	public void setTargetDate(KaburoboCalendar targetDate) {
		this.targetDate = targetDate.clone();
	}

	/**
	 * Runs the whole pipeline. The ranking methods only append to rankingList, so createMap() has
	 * to come after all of them. A load failure returns quietly, which leaves rankingMap as the
	 * empty map init() created before its first query.
	 */
	@Override
	public void create() {
		try {
			init();
		} catch (SQLException e) {
			return;
		}

		TimeManager tm = TimeManager.getInstance();
		KaburoboCalendar prevDate = null;
		KaburoboCalendar currentDate = null;
		KaburoboCalendar prevSession = null;
		KaburoboCalendar currentSession = null;
		// Current day taken from the daily closing date and cut to 00:00 below, because detailMap
		// keys and holidayList entries are compared against midnight values.
		currentDate = new KaburoboCalendar(tm.getDailyClosingDate(targetDate.getCalendar()));
		if (currentDate == null) {
			return;
		}
		currentDate.setHM(0, 0);
		// Previous trading day: one day back, then further back for each listed holiday. For
		// example, when the day before is in holidayList, prevDate moves two days back.
		prevDate = currentDate.clone();
		prevDate.addDate(-1);
		prevDate.setHM(0, 0);
		while (holidayList.contains(prevDate)) {
			prevDate.addDate(-1);
			// If the walk goes past startDate, no detail or session data could exist for that day,
			// so every ranking is skipped and rankingMap stays empty.
			if (startDate.compareTo(prevDate) > 0) {
				return;
			}
		}
		// The current session keeps its closing time, because sessionMap keys carry the 11:00 or
		// 15:00 closing hour.
		currentSession = new KaburoboCalendar(tm.getSessionClosingDate(targetDate.getCalendar()));
		// When the target's session closes at 11:00, the comparison session is taken on
		// currentDate; otherwise it is taken on the previous trading day.
		if (endDate.getHour() == 11) {
			prevSession = currentDate.clone();
		} else {
			prevSession = prevDate.clone();
		}
		// Prefers the 15:00 session of the chosen day and falls back to its 11:00 session when
		// sessionMap has no 15:00 key. If neither exists, the session-based rankings find no data
		// and add nothing.
		prevSession.setHM(15, 0);
		if (!sessionMap.containsKey(prevSession)) {
			prevSession.setHM(11, 0);
		}

		// Detail-based rankings take day keys. The credit-change rankings also take the previous
		// trading day and step a week back from it.
		createPer(currentDate);
		createPbr(currentDate);
		createCreditRatio(currentDate);
		createCreditBuying(prevDate, currentDate);
		createCreditSale(prevDate, currentDate);
		// Session-based rankings compare two sessionMap keys or read only the current one. The
		// dividend and growth-rate rankings read sessions and statements up to currentSession.
		createRate(prevSession, currentSession);
		createRange(prevSession, currentSession);
		createVolumeRate(prevSession, currentSession);
		createVolume(currentSession);
		createValue(currentSession);
		createDividend(currentSession);
		createSalesRate(currentSession);
		createOrdinaryProfitRate(currentSession);
		createNetProfitRate(currentSession);
		createMap();
	}

	/**
	 * Returns the stored map itself, not a copy. Types that produced no entries have no key rather
	 * than an empty list.
	 */
	@Override
	public HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> getRankingMap() {
		return rankingMap;
	}

	/**
	 * Resets every collection first, so a second create() never mixes old and new rankings. Any
	 * SQLException from the managers reaches create(), which aborts.
	 */
	private void init() throws SQLException {
		this.detailMap = new TreeMap<KaburoboCalendar, ArrayList<StockDetail>>();
		this.sessionMap = new TreeMap<KaburoboCalendar, ArrayList<StockData>>();
		this.accountMapMap = new HashMap<Integer, TreeMap<KaburoboCalendar, StockAccount>>();
		this.rankingList = new ArrayList<MarketRankingImpl>();
		this.holidayList = new ArrayList<KaburoboCalendar>();
		this.rankingMap = new HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>>();

		TimeManager tm = TimeManager.getInstance();
		InformationManager im = InformationManager.getInstance();

		// Without setTargetDate(), the current date is used and kept in targetDate for the later
		// calls in create().
		if (this.targetDate == null) {
			this.targetDate = new KaburoboCalendar(tm.getCurrentDate());
		}
		this.startDate = new KaburoboCalendar(tm.getSessionClosingDate(this.targetDate.getCalendar()));
		this.endDate = this.startDate.clone();

		// 短期記録は過去20日間に限定
		this.startDate.addDate(-20);
		// Loads holidays across the full past-to-future range TimeManager allows, not only the
		// 20-day window. This keeps the holiday walks in create() and the credit methods working
		// for dates before startDate.
		for (MarketHoliday holiday : tm.getMarketHolidayList(tm.getMarketHolidayPastLimitDate(),
				tm.getMarketHolidayFutureLimitDate())) {
			this.holidayList.add(((MarketHolidayImpl) holiday).getUpdateDateKaburobo());
		}

		// Results come back as nested lists and are flattened into day buckets keyed by each
		// detail's update date. The cast assumes every StockDetail here is a StockDetailLightImpl.
		for (ArrayList<StockDetail> detailList : im.getStockDetailByInterval(this.startDate.getCalendar(),
				this.endDate.getCalendar())) {
			for (StockDetail detail : detailList) {
				StockDetailLightImpl impl = (StockDetailLightImpl) detail;
				if (!this.detailMap.containsKey(impl.getUpdateDateKaburobo())) {
					this.detailMap.put(impl.getUpdateDateKaburobo(), new ArrayList<StockDetail>());
				}
				this.detailMap.get(impl.getUpdateDateKaburobo()).add(detail);
			}
		}
		// Flattens session records into buckets keyed by closing date and time. For example, a
		// record closing at 15:00 goes into a different bucket from one closing at 11:00 on the
		// same day.
		for (ArrayList<StockData> sessionList : im.getStockSessionByInterval(this.startDate.getCalendar(),
				this.endDate.getCalendar())) {
			for (StockData session : sessionList) {
				StockDataImpl impl = (StockDataImpl) session;
				if (!this.sessionMap.containsKey(impl.getClosingDateKaburobo())) {
					this.sessionMap.put(impl.getClosingDateKaburobo(), new ArrayList<StockData>());
				}
				this.sessionMap.get(impl.getClosingDateKaburobo()).add(session);
			}
		}
		// Statements are bucketed per stock code. A second statement with an equal update date
		// replaces the first in that stock's TreeMap.
		ArrayList<StockAccount> accountList = im.getStockAccount();
		for (StockAccount stockAccount : accountList) {
			StockAccountImpl account = (StockAccountImpl) stockAccount;
			if (!this.accountMapMap.containsKey(account.getStock().getStockCode())) {
				this.accountMapMap.put(account.getStock().getStockCode(),
						new TreeMap<KaburoboCalendar, StockAccount>());
			}
			this.accountMapMap.get(account.getStock().getStockCode()).put(account.getUpdateDateKaburobo(), account);
		}
		// 12か月前時点の決算情報も取得
		KaburoboCalendar prevDate = this.endDate.clone();
		// The 12-months-earlier load adds older statements to the same per-stock maps, which gives
		// the growth-rate rankings an earlier period to compare against.
		prevDate.addMonth(-12);
		accountList = im.getStockAccountByDate(prevDate.getCalendar());
		for (StockAccount stockAccount : accountList) {
			StockAccountImpl account = (StockAccountImpl) stockAccount;
			if (!this.accountMapMap.containsKey(account.getStock().getStockCode())) {
				this.accountMapMap.put(account.getStock().getStockCode(),
						new TreeMap<KaburoboCalendar, StockAccount>());
			}
			this.accountMapMap.get(account.getStock().getStockCode()).put(account.getUpdateDateKaburobo(), account);
		}
	}

	/**
	 * Groups entries by type in list order. Each method appends one type in rank order, so every
	 * resulting list runs from rank 1 upward even when two types were built in alternation.
	 */
	private void createMap() {
		for (MarketRankingImpl ranking : this.rankingList) {
			if (!this.rankingMap.containsKey(ranking.getRankingType())) {
				this.rankingMap.put(ranking.getRankingType(), new ArrayList<MarketRankingImpl>());
			}
			this.rankingMap.get(ranking.getRankingType()).add(ranking);
		}
	}

	/**
	 * Ranks the percentage change in closing price between two sessions. Only stocks present in
	 * both sessions with non-null prices and a non-zero previous price take part. The highest
	 * changes become RISE_RATE and the lowest DROP_RATE.
	 */
	private void createRate(KaburoboCalendar prevSessionDate, KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		KaburoboCalendar prevDate = prevSessionDate.clone();
		ArrayList<StockData> prevDataList = this.sessionMap.get(prevDate);
		if (prevDataList == null) {
			return;
		}
		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}

		// The previous session is indexed by stock code so each current record finds its
		// counterpart in one lookup. A duplicate code keeps the last record.
		HashMap<Integer, StockData> prevDataMap = new HashMap<Integer, StockData>();
		TreeMap<Double, StockData> map = new TreeMap<Double, StockData>();
		for (StockData data : prevDataList) {
			prevDataMap.put(data.getStock().getStockCode(), data);
		}
		for (StockData data : dataList) {
			if (prevDataMap.containsKey(data.getStock().getStockCode()) == false) {
				continue;
			}
			Integer index1 = data.getClosingPrice();
			Integer index2 = prevDataMap.get(data.getStock().getStockCode()).getClosingPrice();
			if (index1 == null || index2 == null || index2 == 0) {
				continue;
			}
			// For example, a close of 1100 against 1000 gives 100 * 1.1 - 100, about 10.0. A drop
			// from 1000 to 900 gives about -10.0.
			Double index = 100.0 * (index1.doubleValue() / index2.doubleValue()) - 100.0;
			// 同じ値のキーが重複しないよう少しずらす
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		// Non-finite keys are dropped from the index list before ranks are numbered, so ranks stay
		// consecutive. The map entries themselves are left in place and are never read.
		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		// Rank i + 1 takes the key at size - i - 1 for the rising side and the key at i for the
		// falling side. With 3 keys, rank 1 rising is index 2 and rank 1 falling is index 0, so
		// with few stocks one stock can appear in both lists.
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.RISE_RATE);
			// Equal metrics were nudged upward in insertion order, so among tied stocks the one
			// seen later in dataList ranks higher on the rising side. Two ties at 5.0 become 5.0
			// and 5.0001, and a third value of 5.0001 would then move to 5.0002.
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.DROP_RATE);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the absolute change in closing price between two sessions, with the same pairing rules
	 * as createRate. For example, 1100 against 1000 gives a data value of 100.
	 */
	private void createRange(KaburoboCalendar prevSessionDate, KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		KaburoboCalendar prevDate = prevSessionDate.clone();
		ArrayList<StockData> prevDataList = this.sessionMap.get(prevDate);
		if (prevDataList == null) {
			return;
		}
		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}

		HashMap<Integer, StockData> prevDataMap = new HashMap<Integer, StockData>();
		TreeMap<Double, StockData> map = new TreeMap<Double, StockData>();
		for (StockData data : prevDataList) {
			prevDataMap.put(data.getStock().getStockCode(), data);
		}
		for (StockData data : dataList) {
			if (prevDataMap.containsKey(data.getStock().getStockCode()) == false) {
				continue;
			}
			Integer index1 = data.getClosingPrice();
			Integer index2 = prevDataMap.get(data.getStock().getStockCode()).getClosingPrice();
			// A zero previous price is skipped here too, although no division happens, so the set
			// of stocks ranked matches createRate.
			if (index1 == null || index2 == null || index2 == 0) {
				continue;
			}
			Double index = index1.doubleValue() - index2.doubleValue();
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.RISE_RANGE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.DROP_RANGE);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the percentage change in trading volume between two sessions, highest first, under
	 * VOLUME_RATE only. No falling-side list is built.
	 */
	private void createVolumeRate(KaburoboCalendar prevSessionDate, KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		KaburoboCalendar prevDate = prevSessionDate.clone();
		ArrayList<StockData> prevDataList = this.sessionMap.get(prevDate);
		if (prevDataList == null) {
			return;
		}
		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}

		HashMap<Integer, StockData> prevDataMap = new HashMap<Integer, StockData>();
		TreeMap<Double, StockData> map = new TreeMap<Double, StockData>();
		for (StockData data : prevDataList) {
			prevDataMap.put(data.getStock().getStockCode(), data);
		}
		for (StockData data : dataList) {
			if (prevDataMap.containsKey(data.getStock().getStockCode()) == false) {
				continue;
			}
			Long index1 = data.getTradingVolume();
			Long index2 = prevDataMap.get(data.getStock().getStockCode()).getTradingVolume();
			// Stocks with zero volume in either session are skipped. A current volume of 0 would
			// otherwise give exactly -100.
			if (index1 == null || index2 == null || index1 == 0 || index2 == 0) {
				continue;
			}
			// For example, a volume of 3000 against 1000 gives 100 * 3.0 - 100 = 200.
			Double index = 100.0 * (index1.doubleValue() / index2.doubleValue()) - 100.0;
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.VOLUME_RATE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the current session's trading volume, highest first. Stocks with a null volume are
	 * left out.
	 */
	private void createVolume(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}

		TreeMap<Double, StockData> map = new TreeMap<Double, StockData>();
		for (StockData data : dataList) {
			Double index = data.getTradingVolume() == null ? null : data.getTradingVolume().doubleValue();
			if (index == null) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		// No non-finite filter here, because a Long converted to double is always finite. Very
		// large volumes can still lose precision in the conversion.
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.VOLUME);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the current session's trading value, highest first. Same tie and null handling as
	 * createVolume, plus the non-finite filter.
	 */
	private void createValue(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}

		TreeMap<Double, StockData> map = new TreeMap<Double, StockData>();
		for (StockData data : dataList) {
			Double index = data.getTradingValue() == null ? null : data.getTradingValue().doubleValue();
			if (index == null) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.VALUE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(this.endDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the price-earnings figure from the day's stock details. HIGH_PER takes the top keys
	 * and LOW_PER the bottom, and each entry is dated with the passed day instead of endDate.
	 */
	private void createPer(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<StockDetail> dataList = this.detailMap.get(date);
		if (dataList == null) {
			return;
		}

		TreeMap<Double, StockDetail> map = new TreeMap<Double, StockDetail>();
		for (StockDetail data : dataList) {
			Double index = data.getPer();
			// A value of -1 is excluded along with null, so it never ranks as the lowest.
			if (index == null || index == -1) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.HIGH_PER);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.LOW_PER);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Same scheme as createPer, applied to the price-book figure: -1 and null are excluded, and
	 * HIGH_PBR and LOW_PBR are read from opposite ends.
	 */
	private void createPbr(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<StockDetail> dataList = this.detailMap.get(date);
		if (dataList == null) {
			return;
		}

		TreeMap<Double, StockDetail> map = new TreeMap<Double, StockDetail>();
		for (StockDetail data : dataList) {
			Double index = data.getPbr();
			if (index == null || index == -1) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.HIGH_PBR);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.LOW_PBR);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the ratio of credit buying to credit sale for each stock on the given day. Stocks with
	 * a null value or a zero credit sale are skipped before dividing.
	 */
	private void createCreditRatio(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<StockDetail> dataList = this.detailMap.get(date);
		if (dataList == null) {
			return;
		}

		TreeMap<Double, StockDetail> map = new TreeMap<Double, StockDetail>();
		for (StockDetail data : dataList) {
			Long index1 = data.getCreditBuying();
			Long index2 = data.getCreditSale();
			if (index1 == null || index2 == null || index2 == 0) {
				continue;
			}
			// For example, a credit buying of 3000 and a credit sale of 1500 give 2.0. Ratios
			// equal to within the nudge can swap order.
			Double index = index1.doubleValue() / index2.doubleValue();
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.HIGH_CREDIT_RATIO);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.LOW_CREDIT_RATIO);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the change in credit buying between the given day and a reference day a week before
	 * prevSessionDate. Both days are read at 00:00 from detailMap.
	 */
	private void createCreditBuying(KaburoboCalendar prevSessionDate, KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		KaburoboCalendar prevDate = prevSessionDate.clone();
		prevDate.setHM(0, 0);
		// The reference day steps back seven days and then back past holidays. With no detail
		// bucket on that exact day the ranking is skipped, because no nearest-date search is done.
		prevDate.addDate(-7);
		// This walk has no startDate bound, unlike the one in create(), so a reference day before
		// the loaded window simply finds no details.
		while (holidayList.contains(prevDate)) {
			prevDate.addDate(-1);
		}
		ArrayList<StockDetail> prevDataList = this.detailMap.get(prevDate);
		if (prevDataList == null) {
			return;
		}
		ArrayList<StockDetail> dataList = this.detailMap.get(date);
		if (dataList == null) {
			return;
		}

		HashMap<Integer, StockDetail> prevDataMap = new HashMap<Integer, StockDetail>();
		TreeMap<Double, StockDetail> map = new TreeMap<Double, StockDetail>();
		for (StockDetail data : prevDataList) {
			prevDataMap.put(data.getStock().getStockCode(), data);
		}
		for (StockDetail data : dataList) {
			if (prevDataMap.containsKey(data.getStock().getStockCode()) == false) {
				continue;
			}
			Long index1 = data.getCreditBuying();
			Long index2 = prevDataMap.get(data.getStock().getStockCode()).getCreditBuying();
			if (index1 == null || index2 == null) {
				continue;
			}
			// For example, a current credit buying of 52000 against 50000 a week earlier gives
			// 2000. Negative results rank at the top of DROP_CREDIT_BUYING.
			Double index = index1.doubleValue() - index2.doubleValue();
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.RISE_CREDIT_BUYING);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.DROP_CREDIT_BUYING);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Mirror of createCreditBuying for credit sale, with the same week-back reference day and
	 * holiday walk, producing RISE_CREDIT_SALE and DROP_CREDIT_SALE.
	 */
	private void createCreditSale(KaburoboCalendar prevSessionDate, KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		KaburoboCalendar prevDate = prevSessionDate.clone();
		prevDate.setHM(0, 0);
		prevDate.addDate(-7);
		while (holidayList.contains(prevDate)) {
			prevDate.addDate(-1);
		}
		ArrayList<StockDetail> prevDataList = this.detailMap.get(prevDate);
		if (prevDataList == null) {
			return;
		}
		ArrayList<StockDetail> dataList = this.detailMap.get(date);
		if (dataList == null) {
			return;
		}

		HashMap<Integer, StockDetail> prevDataMap = new HashMap<Integer, StockDetail>();
		TreeMap<Double, StockDetail> map = new TreeMap<Double, StockDetail>();
		for (StockDetail data : prevDataList) {
			prevDataMap.put(data.getStock().getStockCode(), data);
		}
		for (StockDetail data : dataList) {
			if (prevDataMap.containsKey(data.getStock().getStockCode()) == false) {
				continue;
			}
			Long index1 = data.getCreditSale();
			Long index2 = prevDataMap.get(data.getStock().getStockCode()).getCreditSale();
			if (index1 == null || index2 == null) {
				continue;
			}
			Double index = index1.doubleValue() - index2.doubleValue();
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, data);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.RISE_CREDIT_SALE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);

			ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.DROP_CREDIT_SALE);
			ranking.setStockCode(map.get(keyList.get(i)).getStock().getStockCode());
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(i));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks dividend yield: the dividend of each stock's latest statement dated at or before the
	 * session, divided by that session's closing price. The stock code is stored directly as the
	 * map value.
	 */
	private void createDividend(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		ArrayList<Integer> stockCodeList = new ArrayList<Integer>(this.accountMapMap.keySet());
		TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();

		ArrayList<StockData> dataList = this.sessionMap.get(date);
		if (dataList == null) {
			return;
		}
		HashMap<Integer, StockData> dataMap = new HashMap<Integer, StockData>();
		for (StockData data : dataList) {
			dataMap.put(data.getStock().getStockCode(), data);
		}

		for (Integer stockCode : stockCodeList) {
			TreeMap<KaburoboCalendar, StockAccount> accountMap = this.accountMapMap.get(stockCode);
			// Statement dates come out in ascending TreeMap order, so the loop stops at the first
			// date after the session and keeps the last one not after it.
			ArrayList<KaburoboCalendar> dateList = new ArrayList<KaburoboCalendar>(accountMap.keySet());
			KaburoboCalendar prevDate = null;
			for (KaburoboCalendar cal : dateList) {
				if (cal.compareTo(date) > 0) {
					break;
				}
				prevDate = cal.clone();
			}
			if (prevDate == null || prevDate.compareTo(date) > 0) {
				continue;
			}
			// A stock with no statement on or before the session, or with no record in the
			// session, is skipped.
			Double index1 = accountMap.get(prevDate).getDps();
			StockData stockData = dataMap.get(stockCode);
			if (stockData == null) {
				continue;
			}
			Integer index2 = stockData.getClosingPrice();
			if (index1 == null || index2 == null || index2 == 0) {
				continue;
			}
			// The value is a plain fraction, not a percentage. For example, a dividend of 30 on a
			// close of 1500 gives 0.02.
			Double index = index1 / index2.doubleValue();
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, stockCode);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		for (int i = 0; i < keyList.size();) {
			Double key = keyList.get(i);
			if (key.isNaN() || key.isInfinite()) {
				keyList.remove(i);
			} else {
				i++;
			}
		}
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.DIVIDEND);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)));
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Ranks the percentage change in sales between each stock's two latest statements dated on or
	 * before the day. Stocks need at least two such statements to take part.
	 */
	private void createSalesRate(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<Integer> stockCodeList = new ArrayList<Integer>(this.accountMapMap.keySet());
		TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();

		for (Integer stockCode : stockCodeList) {
			TreeMap<KaburoboCalendar, StockAccount> accountMap = this.accountMapMap.get(stockCode);
			ArrayList<KaburoboCalendar> dateList = new ArrayList<KaburoboCalendar>(accountMap.keySet());
			KaburoboCalendar prevPrevDate = null;
			KaburoboCalendar prevDate = null;
			// prevDate ends as the latest statement date at or before the day and prevPrevDate as
			// the one just before it. For example, statement dates in March and September with a
			// December day give September and March.
			for (KaburoboCalendar cal : dateList) {
				if (cal.compareTo(date) > 0) {
					break;
				}
				prevPrevDate = prevDate;
				prevDate = cal.clone();
			}
			if (prevPrevDate == null || prevDate == null || prevDate.compareTo(date) > 0) {
				continue;
			}
			// For example, sales of 1200 against 1000 give 20.0. A negative earlier value flips
			// the sign: 50 against -100 gives 100 * -0.5 - 100 = -150.
			Long index1 = accountMap.get(prevDate).getSales();
			Long index2 = accountMap.get(prevPrevDate).getSales();
			if (index1 == null || index2 == null) {
				continue;
			}
			// A zero previous value yields an infinite or NaN key, which is skipped here.
			Double index = 100.0 * (index1.doubleValue() / index2.doubleValue()) - 100.0;
			if (index.isNaN() || index.isInfinite()) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, stockCode);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.SALES_RATE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)));
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Same two-statement comparison as createSalesRate, applied to ordinary profit, ranked highest
	 * first under ORDINARY_PROFIT_RATE.
	 */
	private void createOrdinaryProfitRate(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<Integer> stockCodeList = new ArrayList<Integer>(this.accountMapMap.keySet());
		TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();

		for (Integer stockCode : stockCodeList) {
			TreeMap<KaburoboCalendar, StockAccount> accountMap = this.accountMapMap.get(stockCode);
			ArrayList<KaburoboCalendar> dateList = new ArrayList<KaburoboCalendar>(accountMap.keySet());
			KaburoboCalendar prevPrevDate = null;
			KaburoboCalendar prevDate = null;
			for (KaburoboCalendar cal : dateList) {
				if (cal.compareTo(date) > 0) {
					break;
				}
				prevPrevDate = prevDate;
				prevDate = cal.clone();
			}
			if (prevPrevDate == null || prevDate == null || prevDate.compareTo(date) > 0) {
				continue;
			}
			Long index1 = accountMap.get(prevDate).getOrdinaryProfit();
			Long index2 = accountMap.get(prevPrevDate).getOrdinaryProfit();
			if (index1 == null || index2 == null) {
				continue;
			}
			// Because profits can be negative, the sign of the result does not always follow the
			// direction of change. For example, -50 against -100 gives 100 * 0.5 - 100 = -50 even
			// though profit rose.
			Double index = 100.0 * (index1.doubleValue() / index2.doubleValue()) - 100.0;
			if (index.isNaN() || index.isInfinite()) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, stockCode);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.ORDINARY_PROFIT_RATE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)));
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Same two-statement comparison applied to net profit, ranked highest first under
	 * NET_PROFIT_RATE.
	 */
	private void createNetProfitRate(KaburoboCalendar sessionDate) {
		KaburoboCalendar date = sessionDate.clone();
		date.setHM(0, 0);
		ArrayList<Integer> stockCodeList = new ArrayList<Integer>(this.accountMapMap.keySet());
		TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();

		for (Integer stockCode : stockCodeList) {
			TreeMap<KaburoboCalendar, StockAccount> accountMap = this.accountMapMap.get(stockCode);
			ArrayList<KaburoboCalendar> dateList = new ArrayList<KaburoboCalendar>(accountMap.keySet());
			KaburoboCalendar prevPrevDate = null;
			KaburoboCalendar prevDate = null;
			for (KaburoboCalendar cal : dateList) {
				if (cal.compareTo(date) > 0) {
					break;
				}
				prevPrevDate = prevDate;
				prevDate = cal.clone();
			}
			if (prevPrevDate == null || prevDate == null || prevDate.compareTo(date) > 0) {
				continue;
			}
			Long index1 = accountMap.get(prevDate).getNetProfit();
			Long index2 = accountMap.get(prevPrevDate).getNetProfit();
			if (index1 == null || index2 == null) {
				continue;
			}
			// As with ordinary profit, a zero earlier value gives a non-finite key and is skipped,
			// and negative earlier values invert the meaning of the sign.
			Double index = 100.0 * (index1.doubleValue() / index2.doubleValue()) - 100.0;
			if (index.isNaN() || index.isInfinite()) {
				continue;
			}
			while (map.containsKey(index)) {
				index += 0.0001;
			}
			map.put(index, stockCode);
		}

		ArrayList<Double> keyList = new ArrayList<Double>(map.keySet());
		int size = keyList.size();
		for (int i = 0; i < Math.min(this.rankingCount, size); i++) {
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(i + 1);
			ranking.setRankingType(EnumMarketRankingType.NET_PROFIT_RATE);
			ranking.setStockCode(map.get(keyList.get(size - i - 1)));
			ranking.setUpdateDate(sessionDate.clone());
			ranking.setData(keyList.get(size - i - 1));
			this.rankingList.add(ranking);
		}
	}

	/**
	 * Sets the per-type cap read by the next create(). No check is made: 0 or a negative value
	 * makes every ranking loop run zero times, so rankingMap comes out empty.
	 */
	@Override
	public void setRankingCount(int rankingCount) {
		this.rankingCount = rankingCount;
	}

}
