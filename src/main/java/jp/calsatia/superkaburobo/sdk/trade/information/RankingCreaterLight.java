/*
 * Builds stock rankings for one date from market data fetched through InformationManager, and
 * stores each ranking as an ordered list of MarketRankingImpl entries keyed by
 * EnumMarketRankingType. create() clears the cached data lists, fills in a default date and count,
 * then runs the ranking builders in a fixed order. The first builder that needs a data set loads
 * it into a field, and later builders reuse it. Each builder sorts a cached list in place with a
 * comparator over a derived value, then walks the list to emit entries ranked from 1, skipping
 * stocks whose value can't be derived. Paired rankings sort the same list twice: rsort feeds the
 * high list and sort feeds the low list.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.QuickSort;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * Callers may set the ranking count and target date before create(), then read the results through
 * getRankingMap.
 */
public class RankingCreaterLight implements IRankingCreater {

	// 日付
	private KaburoboCalendar targetDate = null;

	// 取得件数
	private int rankingCount = 0;

	/**
	 * create() replaces this with a new map at the start of every run, so a map fetched earlier
	 * through getRankingMap keeps the previous run's lists rather than being emptied.
	 */
	private HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> rankingMap = new HashMap<>();

	/**
	 * These data lists form a per-run cache shared between builders. Each is nulled at the start
	 * of create() and loaded by whichever builder first finds it null. Every sort also reorders
	 * them in place, so a builder must sort again before it reads positions and cannot rely on the
	 * order another builder left behind.
	 */
	private ArrayList<StockDetail> stockDetail = null;
	private ArrayList<StockDetail> preStockDetail = null;
	private ArrayList<StockData> stockSession = null;
	private ArrayList<StockData> stockDaily = null;
	private ArrayList<StockAccount> stockAccount = null;
	private ArrayList<StockAccount> preStockAccount = null;

	/**
	 * Rebuilds every ranking for targetDate. It can be called more than once: each call reloads
	 * data, but a date or count filled in by default on the first call is kept for later calls.
	 */
	public void create() {

		this.rankingMap = new HashMap<>();

		TimeManager tm = TimeManager.getInstance();
		InformationManager im = InformationManager.getInstance();

		// Clearing the cache makes each run fetch lists for the current targetDate. Without this,
		// a run after setTargetDate would reuse data loaded for the old date.
		stockDetail = null;
		preStockDetail = null;
		stockSession = null;
		stockDaily = null;
		stockAccount = null;
		preStockAccount = null;

		// The current time is used only while the date is unset. Once filled in, later calls keep
		// this date until setTargetDate replaces it.
		if (this.targetDate == null) {
			this.targetDate = new KaburoboCalendar(tm.getCurrentDate());
		}
		// Zero means unset and becomes the number of all listed stocks, so every stock with a
		// usable value can be ranked. A negative count yields empty lists, because every emit
		// loop's bound then fails on its first check.
		if (this.rankingCount == 0) {
			this.rankingCount = im.getStockListAll().size();
		}

		// Order decides which data each builder sees. The credit builders load both detail lists,
		// createRateRanking loads stockSession at the session closing date, and
		// createSalesRateRanking loads both account lists. The builders after them find those
		// fields set and reuse them. For example, createVolumeRanking and createDividendRanking
		// rank the session list loaded at the session closing date; if either ran first, it would
		// load the session list by targetDate itself.
		createCreditBuyRateRanking();
		createCreditSaleRateRanking();
		createRateRanking();
		createRangeRanking();
		createVolumeRateRanking();
		createSalesRateRanking();
		createOrdinaryProfitRateRanking();
		createNetProfitRateRanking();
		createPerRanking();
		createPbrRanking();
		createCreditRatioRanking();
		createVolumeRanking();
		createValueRanking();
		createDividendRanking();
	}

	/**
	 * PERランキング作成
	 */
	private void createPerRanking() {
		// This loads only if no earlier builder has. In create() the credit builders run first, so
		// this branch fetches data only if the call order changes.
		if (stockDetail == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockDetail = im.getStockDetailByDate(date);
		}

		QuickSort<StockDetail> detailSort = new QuickSort<>();
		// A PER of -1 marks a stock without a value. The comparator orders it below every real PER
		// and treats two such stocks as equal, so those entries gather at one end of the order and
		// are skipped when entries are emitted.
		Comparator<StockDetail> perComparator = new Comparator<StockDetail>() {

			@Override
			public int compare(StockDetail o1, StockDetail o2) {

				Double per = o1.getPer();
				Double per2 = o2.getPer();
				if (per == -1 && per2 == -1) {
					return 0;
				} else if (per == -1) {
					return -1;
				} else if (per2 == -1) {
					return 1;
				} else {
					return Double.compare(per, per2);
				}
			}
		};

		// The same comparator serves both lists. Only the sort direction differs between the high
		// pass here and the low pass below.
		detailSort.rsort(stockDetail, perComparator);

		ArrayList<MarketRankingImpl> highPerRanking = new ArrayList<>();
		int rank = 1;
		// This bound counts list positions, not emitted entries, so skipped stocks inside the
		// first rankingCount positions shorten the list. With rankingCount 10 and two -1 stocks
		// among the first ten positions, 8 entries are emitted.
		for (int i = 0; i < stockDetail.size() && i < rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Double per = detail.getPer();
			// Skipped stocks don't consume a rank, so ranks stay consecutive from 1.
			if (per == -1) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData(per);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.HIGH_PER);

			highPerRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.HIGH_PER, highPerRanking);

		// This sorts the same list again in place, so the high list must be complete before this
		// line. Its entries already hold the PER and stock code, so the new order doesn't change
		// them.
		detailSort.sort(stockDetail, perComparator);

		ArrayList<MarketRankingImpl> lowPerRanking = new ArrayList<>();
		rank = 1;
		// Unlike the high loop, this bound counts emitted ranks. Skipped stocks therefore don't
		// cut the list below rankingCount while enough valued stocks remain.
		for (int i = 0; i < stockDetail.size() && rank <= rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Double per = detail.getPer();
			if (per == -1) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData(per);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.LOW_PER);

			lowPerRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.LOW_PER, lowPerRanking);
	}

	/**
	 * PBRランキング作成
	 */
	private void createPbrRanking() {
		// As in the PER builder, the shared detail list is reused when already loaded.
		if (stockDetail == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockDetail = im.getStockDetailByDate(date);
		}

		QuickSort<StockDetail> detailSort = new QuickSort<>();
		// -1 stands for a missing PBR and compares below every other value. Double.compare orders
		// the rest, so 0.8 comes before 1.5.
		Comparator<StockDetail> pbrComparator = new Comparator<StockDetail>() {

			@Override
			public int compare(StockDetail o1, StockDetail o2) {

				Double pbr = o1.getPbr();
				Double pbr2 = o2.getPbr();
				if (pbr == -1 && pbr2 == -1) {
					return 0;
				} else if (pbr == -1) {
					return -1;
				} else if (pbr2 == -1) {
					return 1;
				} else {
					return Double.compare(pbr, pbr2);
				}
			}
		};

		detailSort.rsort(stockDetail, pbrComparator);

		ArrayList<MarketRankingImpl> highPbrRanking = new ArrayList<>();
		int rank = 1;
		// This loop is bounded by position, like the PER high list: a -1 stock inside the first
		// rankingCount positions still uses up a slot.
		for (int i = 0; i < stockDetail.size() && i < rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Double pbr = detail.getPbr();
			if (pbr == -1) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData(pbr);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.HIGH_PBR);

			highPbrRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.HIGH_PBR, highPbrRanking);

		detailSort.sort(stockDetail, pbrComparator);

		ArrayList<MarketRankingImpl> lowPbrRanking = new ArrayList<>();
		rank = 1;
		// This loop is bounded by rank, so up to rankingCount stocks with a real PBR are emitted.
		for (int i = 0; i < stockDetail.size() && rank <= rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Double pbr = detail.getPbr();
			if (pbr == -1) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData(pbr);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.LOW_PBR);

			lowPbrRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.LOW_PBR, lowPbrRanking);
	}

	/**
	 * 信用倍率ランキング作成
	 */
	private void createCreditRatioRanking() {
		if (stockDetail == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockDetail = im.getStockDetailByDate(date);
		}

		QuickSort<StockDetail> detailSort = new QuickSort<>();
		// The ratio is buying over selling, for example 5000 / 2000 = 2.5. Stocks with a missing
		// value or zero selling are ordered below every stock that has a ratio.
		Comparator<StockDetail> comparator = new Comparator<StockDetail>() {

			@Override
			public int compare(StockDetail o1, StockDetail o2) {

				Long buy = o1.getCreditBuying();
				Long sale = o1.getCreditSale();
				Long buy2 = o2.getCreditBuying();
				Long sale2 = o2.getCreditSale();
				boolean valid = buy != null && sale != null && sale != 0;
				boolean valid2 = buy2 != null && sale2 != null && sale2 != 0;
				// Boolean.compare orders false before true. A stock lacking a ratio therefore
				// compares lower than a valid one, and two such stocks compare equal.
				if (!valid || !valid2) {
					return Boolean.compare(valid, valid2);
				} else {
					return Double.compare((double) buy / (double) sale, (double) buy2 / (double) sale2);
				}
			}
		};

		detailSort.rsort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockDetail.size() && i < rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Long buy = detail.getCreditBuying();
			Long sale = detail.getCreditSale();
			// This uses the same validity test as the comparator, so each stock the comparator
			// pushed to the invalid end is skipped here. The zero check also keeps a zero divisor
			// out of the stored data.
			if (buy == null || sale == null || sale == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// The value is stored as a plain ratio: 3000 buying over 4000 selling stores 0.75.
			ranking.setData((double) buy / (double) sale);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.HIGH_CREDIT_RATIO);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.HIGH_CREDIT_RATIO, highRanking);

		// This reorders the shared list in place once the high list is complete.
		detailSort.sort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> lowRanking = new ArrayList<>();
		rank = 1;
		// Bounded by emitted ranks, so up to rankingCount stocks with a ratio appear in the low
		// list.
		for (int i = 0; i < stockDetail.size() && rank <= rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			Long buy = detail.getCreditBuying();
			Long sale = detail.getCreditSale();
			if (buy == null || sale == null || sale == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) buy / (double) sale);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.LOW_CREDIT_RATIO);

			lowRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.LOW_CREDIT_RATIO, lowRanking);

	}

	/**
	 * 出来高ランキング作成
	 */
	private void createVolumeRanking() {
		if (stockSession == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockSession = im.getStockSessionByDate(date);
		}

		QuickSort<StockData> sorter = new QuickSort<>();
		Comparator<StockData> comparator = new Comparator<StockData>() {

			@Override
			public int compare(StockData o1, StockData o2) {

				// Long.signum reduces the difference to -1, 0 or 1, so volumes 800 and 500 compare
				// as 1.
				return Long.signum(o1.getTradingVolume() - o2.getTradingVolume());
			}
		};

		// TODO nullチェック

		sorter.rsort(stockSession, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		// Only one list is built, with no low counterpart. No stock is skipped, so with enough
		// stocks exactly rankingCount entries come out.
		for (int i = 0; i < stockSession.size() && i < rankingCount; i++) {
			StockData d = stockSession.get(i);
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) d.getTradingVolume());
			ranking.setStockCode(((StockDataImpl) d).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.VOLUME);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.VOLUME, highRanking);

	}

	/**
	 * 売買代金ランキング作成
	 */
	private void createValueRanking() {
		if (stockSession == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockSession = im.getStockSessionByDate(date);
		}

		QuickSort<StockData> sorter = new QuickSort<>();
		Comparator<StockData> comparator = new Comparator<StockData>() {

			@Override
			public int compare(StockData o1, StockData o2) {

				// This has the same shape as the volume comparator, applied to trading value:
				// values 2000 and 5000 compare as -1.
				return Long.signum(o1.getTradingValue() - o2.getTradingValue());
			}
		};

		// TODO nullチェック

		sorter.rsort(stockSession, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		// Every session row is emitted in sorted order until rankingCount positions are used.
		for (int i = 0; i < stockSession.size() && i < rankingCount; i++) {
			StockData d = stockSession.get(i);
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) d.getTradingValue());
			ranking.setStockCode(((StockDataImpl) d).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.VALUE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.VALUE, highRanking);

	}

	/**
	 * 配当ランキング作成
	 */
	private void createDividendRanking() {
		// If either list is missing, both are fetched by targetDate here. In create() both are
		// already set by earlier builders, so the session list used is the one loaded at the
		// session closing date.
		if (stockAccount == null || stockSession == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockAccount = im.getStockAccountByDate(date);
			stockSession = im.getStockSessionByDate(date);
		}
		// Session rows are indexed by stock code so each account row can find its closing price
		// without a scan. If a code appears twice, the last row put wins.
		final HashMap<Integer, StockData> stockSessionMap = new HashMap<>();
		for (StockData d : stockSession) {
			stockSessionMap.put(((StockDataImpl) d).getStockCode(), d);
		}

		QuickSort<StockAccount> sorter = new QuickSort<>();
		Comparator<StockAccount> comparator = new Comparator<StockAccount>() {

			@Override
			public int compare(StockAccount o1, StockAccount o2) {

				// A pair where either side lacks getDps() or a nonzero closing price compares as
				// equal rather than being pushed to one end. Such stocks can therefore sit
				// anywhere in the order, and the loop below skips them.
				if (o1.getDps() == null || o2.getDps() == null) {
					return 0;
				}
				StockData p1 = stockSessionMap.get(((StockAccountImpl) o1).getStockCode());
				StockData p2 = stockSessionMap.get(((StockAccountImpl) o2).getStockCode());
				if (p1 == null || p2 == null || p1.getClosingPrice() == 0 || p2.getClosingPrice() == 0) {
					return 0;
				}

				// The yield is getDps() over the closing price. It is kept as a fraction, not
				// scaled to a percentage as the growth rankings are.
				return Double.compare((o1.getDps() / p1.getClosingPrice()), (o2.getDps() / p2.getClosingPrice()));
			}
		};

		sorter.rsort(stockAccount, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		// This loop is bounded by position, so each skipped stock inside the first rankingCount
		// positions reduces the number of entries.
		for (int i = 0; i < stockAccount.size() && i < rankingCount; i++) {
			StockAccount d = stockAccount.get(i);
			if (d.getDps() == null) {
				continue;
			}
			StockData p1 = stockSessionMap.get(((StockAccountImpl) d).getStockCode());
			if (p1 == null || p1.getClosingPrice() == 0) {
				continue;
			}

			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((d.getDps() / p1.getClosingPrice()));
			ranking.setStockCode(((StockAccountImpl) d).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.DIVIDEND);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.DIVIDEND, highRanking);

	}

	/**
	 * 信用買いランキング作成
	 */
	private void createCreditBuyRateRanking() {
		// This runs first in create(), so this branch normally loads the detail lists for every
		// detail-based builder. The earlier list is fetched for the daily closing date that
		// TimeManager returns for seven days before targetDate.
		if (stockDetail == null || preStockDetail == null) {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockDetail = im.getStockDetailByDate(date);
			date.add(Calendar.DATE, -7);
			date = tm.getDailyClosingDate(date);
			preStockDetail = im.getStockDetailByDate(date);
		}
		// Week-earlier rows are keyed by stock code. A current stock with no row here counts as
		// invalid in the comparator and is skipped in both loops.
		HashMap<Integer, StockDetail> stockDetailMap = new HashMap<>();
		for (StockDetail d : preStockDetail) {
			stockDetailMap.put(((StockDetailLightImpl) d).getStockCode(), d);
		}

		QuickSort<StockDetail> detailSort = new QuickSort<>();
		Comparator<StockDetail> comparator = new Comparator<StockDetail>() {

			@Override
			public int compare(StockDetail o1, StockDetail o2) {

				StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) o1).getStockCode());
				StockDetail p2 = stockDetailMap.get(((StockDetailLightImpl) o2).getStockCode());
				// A stock is valid only with buying values for both the current and the earlier
				// date. Invalid stocks compare lower through Boolean.compare.
				boolean valid = p1 != null && o1.getCreditBuying() != null && p1.getCreditBuying() != null;
				boolean valid2 = p2 != null && o2.getCreditBuying() != null && p2.getCreditBuying() != null;
				if (!valid || !valid2) {
					return Boolean.compare(valid, valid2);
				} else {
					Long buy = o1.getCreditBuying();
					Long pbuy = p1.getCreditBuying();
					Long buy2 = o2.getCreditBuying();
					Long pbuy2 = p2.getCreditBuying();
					// This compares the absolute change in buying. For example, 5200 now against
					// 5000 earlier gives 200, which compares above a change of -300.
					return Double.compare((double) buy - (double) pbuy, (double) buy2 - (double) pbuy2);
				}
			}
		};

		// This sort order feeds the RISE list. The sort call further down reorders the same list
		// for the DROP list.
		detailSort.rsort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockDetail.size() && i < rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) detail).getStockCode());
			// A stock with no earlier row is skipped and takes no rank.
			if (p1 == null) {
				continue;
			}
			Long buy = detail.getCreditBuying();
			Long pbuy = p1.getCreditBuying();
			if (buy == null || pbuy == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// The value is stored as the raw difference, so the example of 5200 against 5000
			// stores 200.0.
			ranking.setData((double) buy - (double) pbuy);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.RISE_CREDIT_BUYING);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.RISE_CREDIT_BUYING, highRanking);

		detailSort.sort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> lowRanking = new ArrayList<>();
		rank = 1;
		// Bounded by emitted ranks, unlike the RISE loop, which is bounded by positions.
		for (int i = 0; i < stockDetail.size() && rank <= rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) detail).getStockCode());
			if (p1 == null) {
				continue;
			}
			Long buy = detail.getCreditBuying();
			Long pbuy = p1.getCreditBuying();
			if (buy == null || pbuy == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) buy - (double) pbuy);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.DROP_CREDIT_BUYING);

			lowRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.DROP_CREDIT_BUYING, lowRanking);

	}

	/**
	 * 信用売りランキング作成
	 */
	private void createCreditSaleRateRanking() {
		// In create() the buying builder has already loaded both detail lists, so this branch is
		// skipped and the same earlier data is used.
		if (stockDetail == null || preStockDetail == null) {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();
			Calendar date = targetDate.getCalendar();
			stockDetail = im.getStockDetailByDate(date);
			date.add(Calendar.DATE, -7);
			date = tm.getDailyClosingDate(date);
			preStockDetail = im.getStockDetailByDate(date);
		}
		HashMap<Integer, StockDetail> stockDetailMap = new HashMap<>();
		for (StockDetail d : preStockDetail) {
			stockDetailMap.put(((StockDetailLightImpl) d).getStockCode(), d);
		}

		QuickSort<StockDetail> detailSort = new QuickSort<>();
		Comparator<StockDetail> comparator = new Comparator<StockDetail>() {

			@Override
			public int compare(StockDetail o1, StockDetail o2) {

				StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) o1).getStockCode());
				StockDetail p2 = stockDetailMap.get(((StockDetailLightImpl) o2).getStockCode());
				// Validity mirrors the buying comparator but checks selling values, so a stock can
				// be valid here and invalid for buying.
				boolean valid = p1 != null && o1.getCreditSale() != null && p1.getCreditSale() != null;
				boolean valid2 = p2 != null && o2.getCreditSale() != null && p2.getCreditSale() != null;
				if (!valid || !valid2) {
					return Boolean.compare(valid, valid2);
				} else {
					// The change is worked out the same way as for credit buying.
					Long sale = o1.getCreditSale();
					Long psale = p1.getCreditSale();
					Long sale2 = o2.getCreditSale();
					Long psale2 = p2.getCreditSale();
					return Double.compare((double) sale - (double) psale, (double) sale2 - (double) psale2);
				}
			}
		};

		detailSort.rsort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockDetail.size() && i < rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) detail).getStockCode());
			if (p1 == null) {
				continue;
			}
			Long sale = detail.getCreditSale();
			Long psale = p1.getCreditSale();
			// Entries without both selling values are skipped and don't take a rank.
			if (sale == null || psale == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// The change is stored raw: selling of 1800 after 2000 stores -200.0.
			ranking.setData((double) sale - (double) psale);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.RISE_CREDIT_SALE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.RISE_CREDIT_SALE, highRanking);

		detailSort.sort(stockDetail, comparator);

		ArrayList<MarketRankingImpl> lowRanking = new ArrayList<>();
		rank = 1;
		// Bounded by emitted ranks, so skipped stocks don't shorten the DROP list.
		for (int i = 0; i < stockDetail.size() && rank <= rankingCount; i++) {
			StockDetail detail = stockDetail.get(i);
			StockDetail p1 = stockDetailMap.get(((StockDetailLightImpl) detail).getStockCode());
			if (p1 == null) {
				continue;
			}
			Long sale = detail.getCreditSale();
			Long psale = p1.getCreditSale();
			if (sale == null || psale == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) sale - (double) psale);
			ranking.setStockCode(((StockDetailLightImpl) detail).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.DROP_CREDIT_SALE);

			lowRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.DROP_CREDIT_SALE, lowRanking);

	}

	/**
	 * 騰落率ランキング作成
	 */
	private void createRateRanking() {
		// This runs before the other session builders in create(), so the session list loaded here
		// is the one they reuse.
		if (stockSession == null || stockDaily == null) {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();
			Calendar date = targetDate.getCalendar();
			Calendar sessionClosingDate = tm.getSessionClosingDate(date);
			Calendar dailyClosingDate = tm.getDailyClosingDate(date);
			// When the session closing date equals the daily closing date, the reference date
			// becomes getBusinessDay of that date with offset -1. This stops a session's close
			// from being measured against the daily close of the same date.
			if (sessionClosingDate.compareTo(dailyClosingDate) == 0) {
				dailyClosingDate = tm.getBusinessDay(dailyClosingDate, -1);
			}

			stockSession = im.getStockSessionByDate(sessionClosingDate);
			stockDaily = im.getStockDailyByDate(dailyClosingDate);
		}
		// Reference closes are keyed by stock code. A duplicate code keeps the last row put.
		HashMap<Integer, StockData> stockDailyMap = new HashMap<>();
		for (StockData d : stockDaily) {
			stockDailyMap.put(((StockDataImpl) d).getStockCode(), d);
		}

		QuickSort<StockData> detailSort = new QuickSort<>();
		Comparator<StockData> comparator = new Comparator<StockData>() {

			@Override
			public int compare(StockData o1, StockData o2) {

				StockData p1 = stockDailyMap.get(((StockDataImpl) o1).getStockCode());
				StockData p2 = stockDailyMap.get(((StockDataImpl) o2).getStockCode());
				// A stock is usable only with a nonzero reference close, because that close is the
				// divisor.
				boolean valid = p1 != null && p1.getClosingPrice() != 0;
				boolean valid2 = p2 != null && p2.getClosingPrice() != 0;
				if (!valid || !valid2) {
					return Boolean.compare(valid, valid2);
				} else {
					// This compares the ratio of closes. The percentage stored below is (ratio -
					// 1) * 100, which keeps the same order.
					return Double.compare((o1.getClosingPrice() / (double) p1.getClosingPrice()), (o2.getClosingPrice() / (double) p2.getClosingPrice()));
				}
			}
		};

		detailSort.rsort(stockSession, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockSession.size() && i < rankingCount; i++) {
			StockData data = stockSession.get(i);
			StockData p1 = stockDailyMap.get(((StockDataImpl) data).getStockCode());
			if (p1 == null || p1.getClosingPrice() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// This is the percentage change: a close of 1100 against 1000 gives (1.1 - 1) * 100,
			// about 10.0.
			ranking.setData(((data.getClosingPrice() / (double) p1.getClosingPrice()) - 1) * 100);
			ranking.setStockCode(((StockDataImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.RISE_RATE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.RISE_RATE, highRanking);

		// This sorts the shared session list again in place for the DROP list.
		detailSort.sort(stockSession, comparator);

		ArrayList<MarketRankingImpl> lowRanking = new ArrayList<>();
		rank = 1;
		// Bounded by emitted ranks, so up to rankingCount stocks with a usable reference close are
		// listed.
		for (int i = 0; i < stockSession.size() && rank <= rankingCount; i++) {
			StockData data = stockSession.get(i);
			StockData p1 = stockDailyMap.get(((StockDataImpl) data).getStockCode());
			if (p1 == null || p1.getClosingPrice() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData(((data.getClosingPrice() / (double) p1.getClosingPrice()) - 1 ) * 100);
			ranking.setStockCode(((StockDataImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.DROP_RATE);

			lowRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.DROP_RATE, lowRanking);

	}

	/**
	 * 上げ幅ランキング作成
	 */
	private void createRangeRanking() {
		// This load is the same as in createRateRanking. In create() that builder ran first, so
		// this block is skipped.
		if (stockSession == null || stockDaily == null) {
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();
			Calendar date = targetDate.getCalendar();
			Calendar sessionClosingDate = tm.getSessionClosingDate(date);
			Calendar dailyClosingDate = tm.getDailyClosingDate(date);
			if (sessionClosingDate.compareTo(dailyClosingDate) == 0) {
				dailyClosingDate = tm.getBusinessDay(dailyClosingDate, -1);
			}

			stockSession = im.getStockSessionByDate(sessionClosingDate);
			stockDaily = im.getStockDailyByDate(dailyClosingDate);
		}
		HashMap<Integer, StockData> stockDailyMap = new HashMap<>();
		for (StockData d : stockDaily) {
			stockDailyMap.put(((StockDataImpl) d).getStockCode(), d);
		}

		QuickSort<StockData> detailSort = new QuickSort<>();
		Comparator<StockData> comparator = new Comparator<StockData>() {

			@Override
			public int compare(StockData o1, StockData o2) {

				StockData p1 = stockDailyMap.get(((StockDataImpl) o1).getStockCode());
				StockData p2 = stockDailyMap.get(((StockDataImpl) o2).getStockCode());
				// No zero check is needed because nothing is divided; only a missing reference
				// close makes a stock invalid.
				if (p1 == null || p2 == null) {
					return Boolean.compare(p1 != null, p2 != null);
				} else {
					// This is the integer difference of the two changes: a rise of 50 against a
					// drop of 30 gives 80, so the first stock compares higher.
					return (o1.getClosingPrice() - p1.getClosingPrice()) - (o2.getClosingPrice() - p2.getClosingPrice());
				}
			}
		};

		detailSort.rsort(stockSession, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockSession.size() && i < rankingCount; i++) {
			StockData data = stockSession.get(i);
			StockData p1 = stockDailyMap.get(((StockDataImpl) data).getStockCode());
			if (p1 == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// The value is stored as a price difference: 1050 against 1000 gives 50.0.
			ranking.setData((double) data.getClosingPrice() - (double) p1.getClosingPrice());
			ranking.setStockCode(((StockDataImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.RISE_RANGE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.RISE_RANGE, highRanking);

		detailSort.sort(stockSession, comparator);

		ArrayList<MarketRankingImpl> lowRanking = new ArrayList<>();
		rank = 1;
		// Bounded by emitted ranks, so only stocks without a reference row are left out.
		for (int i = 0; i < stockSession.size() && rank <= rankingCount; i++) {
			StockData data = stockSession.get(i);
			StockData p1 = stockDailyMap.get(((StockDataImpl) data).getStockCode());
			if (p1 == null) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			ranking.setData((double) data.getClosingPrice() - (double) p1.getClosingPrice());
			ranking.setStockCode(((StockDataImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.DROP_RANGE);

			lowRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.DROP_RANGE, lowRanking);

	}

	/**
	 * 商い速報ランキング作成
	 */
	private void createVolumeRateRanking() {
		InformationManager im = InformationManager.getInstance();
		TimeManager tm = TimeManager.getInstance();
		Calendar date = targetDate.getCalendar();
		Calendar sessionClosingDate = tm.getSessionClosingDate(date);
		// This loads only when no earlier builder has. In create() createRateRanking has already
		// set it, so the session list comes from that builder.
		if (stockSession == null) {
			stockSession = im.getStockSessionByDate(sessionClosingDate);
		}

		// Stepping back one hour and asking again for the session closing date yields the
		// reference session. That list is fetched on every call and is not cached in a field.
		sessionClosingDate.add(Calendar.HOUR_OF_DAY, -1);
		sessionClosingDate = tm.getSessionClosingDate(sessionClosingDate);
		ArrayList<StockData> preStockSession = im.getStockSessionByDate(sessionClosingDate);

		// Reference-session rows are keyed by stock code. A stock missing here can't be ranked.
		final HashMap<Integer, StockData> preStockSessionMap = new HashMap<>();
		for (StockData d : preStockSession) {
			preStockSessionMap.put(((StockDataImpl) d).getStockCode(), d);
		}

		QuickSort<StockData> detailSort = new QuickSort<>();
		Comparator<StockData> comparator = new Comparator<StockData>() {

			@Override
			public int compare(StockData o1, StockData o2) {

				StockData p1 = preStockSessionMap.get(((StockDataImpl) o1).getStockCode());
				StockData p2 = preStockSessionMap.get(((StockDataImpl) o2).getStockCode());
				boolean valid = p1 != null && p1.getTradingVolume() != 0;
				boolean valid2 = p2 != null && p2.getTradingVolume() != 0;
				if (!valid || !valid2) {
					return Boolean.compare(valid, valid2);
				} else {
					// Volume ratio against the previous session. A missing or zero previous volume
					// is ordered below every ratio, so it is never used as a divisor.
					return Double.compare((o1.getTradingVolume() / (double) p1.getTradingVolume()), (o2.getTradingVolume() / (double) p2.getTradingVolume()));
				}
			}
		};

		detailSort.rsort(stockSession, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockSession.size() && i < rankingCount; i++) {
			StockData data = stockSession.get(i);
			StockData p1 = preStockSessionMap.get(((StockDataImpl) data).getStockCode());
			// This is the same validity test as the comparator and the only reason an entry is
			// skipped.
			if (p1 == null || p1.getTradingVolume() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// This is the percentage change in volume: 3000 against 1000 gives (3.0 - 1) * 100 =
			// 200.0.
			ranking.setData(((data.getTradingVolume() / (double) p1.getTradingVolume()) - 1) * 100);
			ranking.setStockCode(((StockDataImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.VOLUME_RATE);

			highRanking.add(ranking);
		}
		// Only a high list exists for this ranking type.
		rankingMap.put(EnumMarketRankingType.VOLUME_RATE, highRanking);

	}

	/**
	 * 売上成長率ランキング作成
	 */
	private void createSalesRateRanking() {
		// The reference date is one calendar year before targetDate. The clone keeps that add from
		// changing date, which is still needed to fetch the current list.
		if (stockAccount == null || preStockAccount == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			Calendar preDate = (Calendar) date.clone();
			preDate.add(Calendar.YEAR, -1);
			stockAccount = im.getStockAccountByDate(date);
			preStockAccount = im.getStockAccountByDate(preDate);
		}
		// Rows from a year earlier are keyed by stock code. A duplicate code keeps the last row.
		HashMap<Integer, StockAccount> preStockAccountMap = new HashMap<>();
		for (StockAccount d : preStockAccount) {
			preStockAccountMap.put(((StockAccountImpl) d).getStockCode(), d);
		}

		QuickSort<StockAccount> detailSort = new QuickSort<>();
		Comparator<StockAccount> comparator = new Comparator<StockAccount>() {

			@Override
			public int compare(StockAccount o1, StockAccount o2) {

				StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) o1).getStockCode());
				StockAccount p2 = preStockAccountMap.get(((StockAccountImpl) o2).getStockCode());
				// Any missing value or zero prior sales makes the pair compare equal, so unusable
				// stocks are not gathered at one end. The loop below skips them.
				if (p1 == null || p2 == null || o1.getSales() == null || o2.getSales() == null || p1.getSales() == null || p2.getSales() == null
						|| p1.getSales() == 0 || p2.getSales() == 0) {
					return 0;
				} else {
					return Double.compare(o1.getSales() / (double) p1.getSales(), o2.getSales() / (double) p2.getSales());
				}
			}
		};

		detailSort.rsort(stockAccount, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		// This loop is bounded by position, so skipped stocks inside the first rankingCount
		// positions shorten the list.
		for (int i = 0; i < stockAccount.size() && i < rankingCount; i++) {
			StockAccount data = stockAccount.get(i);
			StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) data).getStockCode());
			if (p1 == null || data.getSales() == null || p1.getSales() == null || p1.getSales() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// This is the growth percentage: sales of 1200 against 1000 give (1.2 - 1) * 100,
			// about 20.0.
			ranking.setData(((data.getSales() / (double) p1.getSales()) - 1) * 100);
			ranking.setStockCode(((StockAccountImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.SALES_RATE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.SALES_RATE, highRanking);

	}

	/**
	 * 経常利益成長率ランキング作成
	 */
	private void createOrdinaryProfitRateRanking() {
		// In create() this reuses the account lists loaded by createSalesRateRanking, so both
		// profit builders compare the same two dates.
		if (stockAccount == null || preStockAccount == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			Calendar preDate = (Calendar) date.clone();
			preDate.add(Calendar.YEAR, -1);
			stockAccount = im.getStockAccountByDate(date);
			preStockAccount = im.getStockAccountByDate(preDate);
		}
		HashMap<Integer, StockAccount> preStockAccountMap = new HashMap<>();
		for (StockAccount d : preStockAccount) {
			preStockAccountMap.put(((StockAccountImpl) d).getStockCode(), d);
		}

		QuickSort<StockAccount> detailSort = new QuickSort<>();
		Comparator<StockAccount> comparator = new Comparator<StockAccount>() {

			@Override
			public int compare(StockAccount o1, StockAccount o2) {

				StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) o1).getStockCode());
				StockAccount p2 = preStockAccountMap.get(((StockAccountImpl) o2).getStockCode());
				// This follows the sales comparator: a missing ordinary profit or a zero prior one
				// makes the pair compare equal.
				if (p1 == null || p2 == null || o1.getOrdinaryProfit() == null || o2.getOrdinaryProfit() == null || p1.getOrdinaryProfit() == null
						|| p2.getOrdinaryProfit() == null || p1.getOrdinaryProfit() == 0 || p2.getOrdinaryProfit() == 0) {
					return 0;
				} else {
					return Double.compare(o1.getOrdinaryProfit() / (double) p1.getOrdinaryProfit(), o2.getOrdinaryProfit() / (double) p2.getOrdinaryProfit());
				}
			}
		};

		detailSort.rsort(stockAccount, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockAccount.size() && i < rankingCount; i++) {
			StockAccount data = stockAccount.get(i);
			StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) data).getStockCode());
			// The skip test matches the comparator's conditions for this stock alone, so no zero
			// divisor reaches the calculation.
			if (p1 == null || data.getOrdinaryProfit() == null || p1.getOrdinaryProfit() == null || p1.getOrdinaryProfit() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// A fall shows as a negative percentage: 900 against 1000 gives (0.9 - 1) * 100, about
			// -10.0.
			ranking.setData(((data.getOrdinaryProfit() / (double) p1.getOrdinaryProfit()) - 1) * 100);
			ranking.setStockCode(((StockAccountImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.ORDINARY_PROFIT_RATE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.ORDINARY_PROFIT_RATE, highRanking);

	}

	/**
	 * 純利益成長率ランキング作成
	 */
	private void createNetProfitRateRanking() {
		// Like the ordinary-profit builder, this finds the account lists already loaded when
		// called from create().
		if (stockAccount == null || preStockAccount == null) {
			InformationManager im = InformationManager.getInstance();
			Calendar date = targetDate.getCalendar();
			Calendar preDate = (Calendar) date.clone();
			preDate.add(Calendar.YEAR, -1);
			stockAccount = im.getStockAccountByDate(date);
			preStockAccount = im.getStockAccountByDate(preDate);
		}
		HashMap<Integer, StockAccount> preStockAccountMap = new HashMap<>();
		for (StockAccount d : preStockAccount) {
			preStockAccountMap.put(((StockAccountImpl) d).getStockCode(), d);
		}

		QuickSort<StockAccount> detailSort = new QuickSort<>();
		Comparator<StockAccount> comparator = new Comparator<StockAccount>() {

			@Override
			public int compare(StockAccount o1, StockAccount o2) {

				StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) o1).getStockCode());
				StockAccount p2 = preStockAccountMap.get(((StockAccountImpl) o2).getStockCode());
				// A missing net profit on either date, or a zero prior one, makes the pair compare
				// equal instead of ordering it.
				if (p1 == null || p2 == null || o1.getNetProfit() == null || o2.getNetProfit() == null || p1.getNetProfit() == null || p2.getNetProfit() == null
						|| p1.getNetProfit() == 0 || p2.getNetProfit() == 0) {
					return 0;
				} else {
					return Double.compare(o1.getNetProfit() / (double) p1.getNetProfit(), o2.getNetProfit() / (double) p2.getNetProfit());
				}
			}
		};

		detailSort.rsort(stockAccount, comparator);

		ArrayList<MarketRankingImpl> highRanking = new ArrayList<>();
		int rank = 1;
		for (int i = 0; i < stockAccount.size() && i < rankingCount; i++) {
			StockAccount data = stockAccount.get(i);
			StockAccount p1 = preStockAccountMap.get(((StockAccountImpl) data).getStockCode());
			// Stocks failing these checks take no rank but still use up a position under the loop
			// bound.
			if (p1 == null || data.getNetProfit() == null || p1.getNetProfit() == null || p1.getNetProfit() == 0) {
				continue;
			}
			MarketRankingImpl ranking = new MarketRankingImpl();
			ranking.setRanking(rank++);
			// For example, 2000 against 500 gives (4.0 - 1) * 100 = 300.0.
			ranking.setData(((data.getNetProfit() / (double) p1.getNetProfit()) - 1) * 100);
			ranking.setStockCode(((StockAccountImpl) data).getStockCode());
			ranking.setUpdateDate(targetDate);
			ranking.setRankingType(EnumMarketRankingType.NET_PROFIT_RATE);

			highRanking.add(ranking);
		}
		rankingMap.put(EnumMarketRankingType.NET_PROFIT_RATE, highRanking);

	}

	/**
	 * ランキングを取得します。
	 *
	 * @return ランキング
	 */
	public HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> getRankingMap() {

		// This returns the field itself, not a copy. It is empty until create() runs and is
		// replaced by the next create().
		return rankingMap;
	}

	/**
	 * ランキング取得件数を設定します。
	 *
	 * @param rankingCount ランキング取得件数
	 */
	public void setRankingCount(int rankingCount) {

		// The count takes effect on the next create(), where zero is replaced by the number of all
		// listed stocks.
		this.rankingCount = rankingCount;
	}

	/**
	 * 作成対象日を設定します。
	 *
	 * @param targetDate 作成対象日
	 */
	public void setTargetDate(KaburoboCalendar targetDate) {
		// A null date makes the next create() fall back to the current date.
		this.targetDate = targetDate;
	}
}
