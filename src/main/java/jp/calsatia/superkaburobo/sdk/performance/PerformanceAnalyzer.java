/*
 * Computes backtest performance statistics from one customer's asset history and order history.
 * The constructor first derives the test span from the customer's dates, then groups executed
 * orders into closed and open trades. Closed trades are split into buy/sell and win/lose lists,
 * which several statistics read. Many metrics are computed lazily and cached in nullable fields,
 * so reAnalyze clears them before the trade lists are rebuilt. The copied asset timeline drives
 * drawdown, flat-length, monthly win rate and volatility, while the benchmark methods pair it with
 * daily index closes read through a database connection to feed beta and alpha.
 */
package jp.calsatia.superkaburobo.sdk.performance;

import java.nio.DoubleBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.calsatia.superkaburobo.sdk.commons.KaburoboCommons;
import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketIndexDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboMath;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.QuickSort;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Volatility;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;

/**
 * Results are percentages unless noted; on division by zero many metrics return 0, and some map
 * infinite results to 999 or -999.
 */
public class PerformanceAnalyzer {

	/** テスト期間の長さ・実稼働日数 */
	private int testLength, lengthOperation;

	/**
	 * Selects which trade subset a metric reads; most metrics only handle WIN, LOSE and ALL and
	 * return 0 for BUY and SELL.
	 */
	public static enum TradeType {
		BUY, SELL, WIN, LOSE, ALL
	}

	/** 開始年 */
	private Calendar beginYear;

	/** 終了年 */
	private Calendar endYear;

	/** テスト期間の年数 */
	private int yearLength = 0;

	/** 同一年内の取引期間(月数) */
	private int monthLength = 0;

	/** 顧客資産データ */
	private CustomerData customer;
	/** 勝ち取引 */
	private ArrayList<TradeData> winTrades;
	/** 負け取引 */
	private ArrayList<TradeData> loseTrades;
	/** 買い取引 */
	private ArrayList<TradeData> buyTrades;
	/** 売り取引 */
	private ArrayList<TradeData> sellTrades;
	/** 全取引 */
	private ArrayList<TradeData> trades;
	/** 未決済取引 */
	private ArrayList<TradeData> onTrades;

	/** 新規エントリー回数 */
	private Double newSignal = null;
	/** リターン */
	private Double returnSignal = null;

	/** 年利 */
	private Map<Calendar, Double> profitByYear = null;
	/** 平均利益 */
	private double avgProfitByYear = 0.0D;

	/** 開始時資産 */
	private long startAmount = 0;
	/** 終了時資産 */
	private long endAmount = 0;

	/** 取引による資産の推移表 */
	private TreeMap<KaburoboCalendar, Long> amountMap = null;

	/**
	 * Per-timeline-point drawdown as a positive fraction below the running peak; index 0 stays 0.
	 */
	private double[] amountDrawDownRateMap = null;

	/**
	 * Per-point running mean of drawdown fractions, sum up to i divided by i.
	 */
	private double[] amountDrawDownAvgRateMap = null;

	/** ドローダウン率（マイナス下落） */
	private Double maxDrawDownRate = null;

	/** ドローダウン率（マイナス下落の平均値） */	
	private Double avgDrawDownRate = null;

	/** 年間勝月率の最大値 */
	private Double maxMonthRatio = null;

	/** 年間勝月率の最小値 */
	private Double minMonthRatio = null;

	/** 年間勝月率の平均値 */
	private Double avgMonthRatio = null;

	/** 資産が変化しない最長日数 */
	private Integer maxFlatLength = null;

	/** 最大連続負け取引回数 */
	private Integer continueLoseCount = null;

	/** 最大連続勝ち取引回数 */
	private Integer continueWinCount = null;

	/** 最大勝ち取引 */
	private Double maxWinTrade = null;

	/** 最大負け取引 */
	private Double maxLoseTrade = null;

	/** 取引銘柄数 */
	private Integer stockTitleCount = null;

	/** 注文金額の合計 */
	private Long totalOrderPriceValue = null;

	/** 平均約定金額 */
	private Double averageContractValue = null;

	/** 年換算の売買回転率 */
	private Double yearTurnover = null;

	/** 売買回転率 */
	private Double turnover = null;

	/** 総資産額の合計値 */
	private Long sum_of_TotalAssetValue = null;

	/**全期間の平均エクスポージャー */
	private Double average_exposure = null;

	/**全期間の平均売りポジション */
	private Double average_exposure_sell = null;

	/**
	 * initDate must run before analyze, because analyze returns early when the testLength set
	 * there is 0.
	 */
	@Deprecated
	public PerformanceAnalyzer(CustomerData customer) {
		this.customer = customer;
		initDate();
		analyze();
	}

	/**
	 * Money-flow mode changes how getProfit scales its result and where start/end original assets
	 * come from.
	 */
	public boolean isMoneyFlow() {
		return customer.isMoneyflow();
	}

	/** テスト期間を計算する */
	private void initDate() {
		// With a missing date or zero length, beginYear and endYear collapse to whichever date
		// exists and yearLength stays 0, so year-based metrics return 0.
		KaburoboCalendar nativeStartDate = customer.getNativeStartDate();
		KaburoboCalendar nativeEndDate = customer.getNativeEndDate();
		testLength = customer.getLength();
		if (nativeStartDate == null || nativeEndDate == null
			|| testLength == 0) {
			beginYear = nativeStartDate != null ? nativeStartDate.getCalendar() :
				nativeEndDate  != null ? nativeEndDate.getCalendar() :
					null;
			endYear = beginYear;
			yearLength = 0;
			return;
		}
		Set<KaburoboCalendar>calendarListRaw = customer.getAmountMap().keySet();
		// Counts distinct operating days: each key is cloned before setHM(0, 0) so the customer's
		// map keys are untouched, and a TreeSet merges intraday entries of one day.
		Set<KaburoboCalendar>calendarListUniq = new TreeSet<>();
		for(KaburoboCalendar cal : calendarListRaw){
			KaburoboCalendar cal2 = cal.clone();
			cal2.setHM(0, 0);
			calendarListUniq.add(cal2);
		}
		lengthOperation = calendarListUniq.size();
		calendarListUniq = null;
		calendarListRaw = null;
		final int JULY = 7;
		// Within one calendar year, a span under 6 months leaves yearLength at 0, so annualized
		// year metrics return 0; otherwise it counts as one year.
		if (nativeStartDate.getYear() == nativeEndDate.getYear()) {
			monthLength = nativeEndDate.getMonth() - nativeStartDate.getMonth();
			if (monthLength < 6) {
				beginYear = nativeEndDate.getCalendar();
				endYear = nativeStartDate.getCalendar();


			} else {
				beginYear = nativeStartDate.getCalendar();
				endYear = nativeEndDate.getCalendar();
				yearLength = 1;
			}

		} else {
			// Partial first and last years are dropped: a start in a later month moves beginYear
			// to January 1 of the next year (GregorianCalendar months are 0-based), and an early
			// end moves endYear to December 31 of the previous year. Example: start month value 3
			// in 2010 and end month value 2 in 2013 give 2010 through 2012, so yearLength = 3.
			if (nativeStartDate.getMonth() < JULY) {
				beginYear = customer.getStartDate();
			} else {
				beginYear = new GregorianCalendar(
					nativeStartDate.getYear() + 1, 0, 1);
			}
			if (nativeEndDate.getMonth() > 5) {
				endYear = customer.getEndDate();
			} else{
				endYear = new GregorianCalendar(nativeEndDate.getYear() - 1,
					11, 31);
			}

			yearLength = endYear.get(Calendar.YEAR) - beginYear.get(Calendar.YEAR) + 1;

		}
	}

	/**
	 * Clears the listed lazy results so their getters recompute, then rebuilds the trade lists;
	 * drawdown, exposure, order-value, average-month and asset-sum caches are not cleared here and
	 * keep their earlier values.
	 */
	public void reAnalyze() {
		newSignal = null;
		returnSignal = null;
		profitByYear = null;
		avgProfitByYear = 0.0D;
		maxMonthRatio = null;
		minMonthRatio = null;
		maxFlatLength = null;
		maxDrawDownRate = null;
		avgDrawDownRate = null;
		continueLoseCount = null;
		continueWinCount = null;
		maxWinTrade = null;
		maxLoseTrade = null;
		yearTurnover = null;
		averageContractValue = null;
		turnover = null;
		stockTitleCount = null;
		analyze();
	}

	/** 結果を分析する（初期化） */
	private void analyze() {
		// The lists are recreated before the early return so getters see empty collections, not
		// null, when testLength is 0.
		trades = new ArrayList<>();
		buyTrades = new ArrayList<>();
		sellTrades = new ArrayList<>();
		winTrades = new ArrayList<>();
		loseTrades = new ArrayList<>();
		onTrades = new ArrayList<>();
		if (testLength == 0) {
			return;
		}
		amountMap = new TreeMap<>(customer.getAmountMap());

		// A TreeMap copy orders the timeline, so firstKey and lastKey give the starting and ending
		// asset.
		startAmount = amountMap.get(amountMap.firstKey());
		endAmount = amountMap.get(amountMap.lastKey());

		// 取引毎に処理
		TradeData trade;
		ArrayList<OrderHistoryImpl> orderList;
		Set<Integer> keys = customer.getTradeMap().keySet();
		for (Integer key : keys) {
			orderList = customer.getTradeMap().get(key);
			OrderHistoryImpl impl = orderList.isEmpty() ? null : orderList.get(0);
			// The size check comes first and short-circuits, so a null impl from an empty list is
			// never dereferenced.
			if (orderList.size() == 0 || impl.getNativeExecQty() == 0 || impl.getNativeExecQty() == 0) {
				// 約定してない確定して無い注文は無視
				continue;
			}

			// The first order of each group supplies stock, id, price, quantity and terms; every
			// executed order in the group, including the first, is then fed to addTrade.
			trade = new TradeData(impl.getNativeStockCode(), impl.getNativeTradeId(), impl.getNativeOrderPrice(),
				impl.getNativeExecQty(), impl.getNativeTradeType(), impl.getNativeTradeTerms(),
				impl.getNativeTradeTiming());

			for (OrderHistoryImpl order : orderList) {
				if (order.getNativeExecQty() == 0) continue;
				trade.addTrade(order.getNativeExecDate(), order.getNativeExecQty(), order.getNativeExecPrice());
			}

			// A trade whose remaining quantity is not zero is still open; it goes only to onTrades
			// and is excluded from all closed-trade statistics.
			if (trade.getQty() != 0) {
				onTrades.add(trade);
				continue;
			}

			trades.add(trade);

			if (trade.isBuy())
				buyTrades.add(trade);
			else
				sellTrades.add(trade);

			// A zero-profit trade counts as a loss here.
			if (trade.getProfit() > 0) {
				winTrades.add(trade);
			} else {
				loseTrades.add(trade);
			}
		}

		computeSignalFrequency();
	}

	/** 開始日 */
	public Calendar getStartDate() {
		return customer.getStartDate();
	}

	/** 開始日(Kaburobo形式) */
	public KaburoboCalendar getNativeStartDate() {
		return customer.getNativeStartDate();
	}

	/** 終了日 */
	public Calendar getEndDate() {
		return customer.getEndDate();
	}

	/** 終了日(Kaburobo形式) */
	public KaburoboCalendar getNativeEndDate() {
		return customer.getNativeEndDate();
	}

	/** テストの長さ */
	public int getLength() {
		return testLength;
	}

	/** 実稼働のテストの長さ */
	public int getLengthOperation() {
		return lengthOperation;
	}

	/** 総資産額の合計値 */
	protected long getSumOfTotalAssetValue(){

		// The sum is cached; without money flow it adds every asset-history total asset value,
		// otherwise the customer's own sum is used.
		if(sum_of_TotalAssetValue == null){

			// 資金移動が無効な場合
            if(customer.isMoneyflow() == false){

            	long sum = 0;
            	ArrayList<AssetHistoryImpl> assets = customer.getAssetHistoryList();
				for(AssetHistoryImpl asset : assets){
					sum += asset.getNativeTotalAssetValue();
				}
	            sum_of_TotalAssetValue = sum;
			}else{
				sum_of_TotalAssetValue = customer.getSumOfTotalAssetValue();
			}
		}
		return sum_of_TotalAssetValue;
	}

	/** 収益率（パーセント）を得る */
	public double getProfit(TradeType type) {

		double profit = 0D;

		// Without money flow, subset profits are divided by the starting asset and scaled to
		// percent; example: 50,000 summed wins on 1,000,000 gives 5.0.
		if(customer.isMoneyflow() == false){
			switch (type) {
				case BUY:
					profit = (double) getSumProfit(buyTrades) / startAmount;
					break;
				case SELL:
					profit = (double) getSumProfit(sellTrades) / startAmount;
					break;
				case WIN:
					profit = (double) getSumProfit(winTrades) / startAmount;
					break;
				case LOSE:
					profit = (double) getSumProfit(loseTrades) / startAmount;
					break;
				case ALL:
					profit = getProfitAll();
					break;
			}

			profit *= 100D;

		}else{
			// With money flow, the subset cases return raw summed profit in currency units, and
			// only ALL is a percentage.
			switch (type) {
				case BUY:
					profit = getSumProfit(buyTrades);
					break;
				case SELL:
					profit = getSumProfit(sellTrades);
					break;
				case WIN:
					profit =getSumProfit(winTrades);
					break;
				case LOSE:
					profit = getSumProfit(loseTrades);
					break;
				case ALL:
					profit = getProfitAll() * 100D;
					break;
			}
		}
		return profit;
	}

	/** 全取引の収益 */
	public double getProfitAll() {
		// Example: end 1,200,000 over start 1,000,000 gives 0.2, a fraction rather than a percent.
		return (startAmount == 0)
			?	0D
			:	(double) endAmount / startAmount - 1D;
	}

	/**
	 * Only WIN and LOSE are computed, each cached on first use; every other type returns 0.
	 */
	public double getMaxProfit(TradeType type) {
		double profit = 0D;
		switch (type) {
			case WIN:
				if (maxWinTrade == null) {
					computeMaxProfit(type);
				}
				profit = maxWinTrade;
				break;
			case LOSE:
				if (maxLoseTrade == null) {
					computeMaxProfit(type);
				}
				profit = maxLoseTrade;
				break;
			case ALL:
				break;
			case BUY:
				break;
			case SELL:
				break;
		}

		return profit;
	}

	/** 勝ち取引、負け取引の最大収益、損失を計算 */
	private void computeMaxProfit(TradeType type) {

		Iterator<TradeData> trade = null;
		// max starts at 0, so WIN keeps the largest positive profit/investment ratio and LOSE the
		// most negative; if no trade beats 0, the result is 0.
		double max = 0D;
		Collection<TradeData> trades = new HashSet<>();

		switch (type) {
			case WIN:
				trade = winTrades.iterator();
				while (trade.hasNext()) {
					TradeData data = trade.next();
					// Ratio is per-trade return; example: profit 30,000 on investment 200,000
					// gives 0.15, stored as 15.0.
					double ratio = (double) data.getProfit()
						/ data.getInvestment();
					if (max < ratio) {
						max = ratio;
						trades.clear();
						trades.add(data);
					} else if (Double.compare(max,ratio) == 0) {
						trades.add(data);
					}
				}
				break;
			case LOSE:
				trade = loseTrades.iterator();
				while (trade.hasNext()) {
					TradeData data = trade.next();
					double ratio = (double) data.getProfit()
						/ data.getInvestment();
					if (ratio < max) {
						max = ratio;
						trades.clear();
						trades.add(data);
					} else if (Double.compare(max,ratio) == 0) {
						trades.add(data);
					}
				}
				break;
			case ALL:
				break;
			case BUY:
				break;
			case SELL:
				break;
		}

		if (type.equals(TradeType.LOSE)) {
			maxLoseTrade = max * 100D;
		} else if (type.equals(TradeType.WIN)) {
			maxWinTrade = max * 100D;
		}
	}

	/** 取引平均収益を得る */
	public double getProfitAverage(TradeType type) {
		// Averages each trade's profit/investment ratio, not total profit over total investment,
		// so small and large trades weigh equally.
		Collection<TradeData> tradeDatas = null;
		switch (type) {
			case WIN:
				tradeDatas = winTrades;
				break;
			case LOSE:
				tradeDatas = loseTrades;
				break;
			case ALL:
				tradeDatas = trades;
				break;
			case BUY:
				break;
			case SELL:
				break;
		}

		if (null == tradeDatas)
			return 0;

		Iterator<TradeData> trade = tradeDatas.iterator();

		double sum = 0D;
		while (trade.hasNext()) {
			TradeData data = trade.next();
			sum += (double) data.getProfit() / data.getInvestment();
		}

		// The size check guards the division for an empty subset; the loop above runs zero times
		// then.
		if(tradeDatas.size() <= 0){
			return 0D;
		}else if(0D == sum){
			return 0D;
		}else{
			return (sum / tradeDatas.size()) * 100D;
		}
	}

	/** 収益合計値を得る */
	private long getSumProfit(Collection<TradeData> tradeDatas) {
		Iterator<TradeData> trade = tradeDatas.iterator();
		long sum = 0;
		while (trade.hasNext()) {
			sum += trade.next().getProfit();
		}
		return sum;
	}

	/** 年利を得る */
	public double getYearProfit() {
		// Year profit is only computed when initDate found at least one counted year.
		if (yearLength == 0)
			return 0D;

		// Once cached, avgProfitByYear is returned directly, without the NaN and infinity mapping
		// applied on the first call.
		if (profitByYear != null)
			return avgProfitByYear;

		ArrayList<AssetHistoryImpl> assetHistory = customer.getAssetHistoryList();
		if (0 == assetHistory.size()) {
			return 0D;
		}
		profitByYear = new HashMap<>();
		// Each year's ratio is the last asset of that year over the last asset of the previous
		// year; for the first year, the denominator is the first record's value.
		long yearlyLastAsset = assetHistory.get(0).getTotalAssetValue();
		long endAssetAmount  = yearlyLastAsset;
		KaburoboCalendar yearFisrtKal = assetHistory.get(0).getNativeUpdateDate();
		int lastYear = 0;
		int yearCnt = 0;
		double sumRatio = 1D;

		for(int i = 0; i < assetHistory.size(); i++){
			AssetHistoryImpl asset = assetHistory.get(i);
			KaburoboCalendar kal = asset.getNativeUpdateDate();
			int year = kal.getYear();

			// A year change closes the previous year: its ratio is stored under the calendar of
			// that year's first record and multiplied into sumRatio.
			if(year != lastYear){
				yearCnt++;
				if(0 != lastYear){
					double ratio = (double)endAssetAmount / (double)yearlyLastAsset;
					sumRatio *= ratio;
					profitByYear.put(yearFisrtKal.getCalendar(), (ratio -1D) *100D);
				}
				yearFisrtKal = kal;
				lastYear = year;
				yearlyLastAsset = endAssetAmount;
			}
			endAssetAmount = asset.getTotalAssetValue();
		}
		if(yearCnt == 0 )yearCnt++;

		double ratio = (double)endAssetAmount/ (double)yearlyLastAsset;
		sumRatio *= ratio;
		profitByYear.put(yearFisrtKal.getCalendar(), (ratio -1D) *100D);

		// Geometric mean of the yearly ratios; example: two years at 1.1 each give sumRatio 1.21,
		// and 1.21^(1/2) - 1 = 0.1, so 10.0.
		avgProfitByYear = ((Math.pow(sumRatio, 1D / yearCnt)) -1D) *100D;

		if(Double.isNaN(avgProfitByYear)){
			return 0D;
		}else if(Double.isInfinite(avgProfitByYear)){
			return avgProfitByYear < 0D ? -999D : 999D;
		}else{
			return avgProfitByYear;
		}
	}

	public Map<Calendar, Double> getProfitByYear() {
		// Fills profitByYear lazily; it stays null if yearLength is 0 or the asset history is
		// empty.
		if (null == profitByYear)
			getYearProfit();

		return profitByYear;
	}

	/** 取引回数 */
	public int getTradeCount(TradeType type) {
		// BUY and SELL are not counted and return 0.
		int count = 0;
		switch (type) {
			case WIN:
				count = winTrades.size();
				break;
			case LOSE:
				count = loseTrades.size();
				break;
			case ALL:
				count = trades.size();
				break;
			case BUY:
				break;
			case SELL:
				break;
		}
		return count;
	}

	/** 勝率を得る */
	public double getWinRatio() {
		if (trades.size() == 0)
			return 0D;

		// Zero-profit trades count in the denominator through loseTrades.
		double ret = ((double) winTrades.size() / ((double) winTrades.size()+(double) loseTrades
			.size())) * 100D;

		if(Double.isNaN(ret)){
			return 0D;
		}else if(Double.isInfinite(ret)){
			return ret < 0D ? -999D : 999D;
		}else{
			return ret;
		}

	}

	/** 年間平均取引回数を得る */
	public double getYearTradeCount() {

		if (yearLength == 0)
			return 0;

		// Trades are sorted into their natural order on a copy, so the shared trades list keeps
		// its order.
		List<TradeData> tradeList = new ArrayList<>(trades);

		Collections.sort(tradeList);
		Iterator<TradeData> trade  = tradeList.iterator();

		int pYear = beginYear.get(Calendar.YEAR);
		int[] count = new int[yearLength];
		int num = 0;
		double avg = 0D;

		while (trade.hasNext()) {
			TradeData data = trade.next();
			// Trades ending outside beginYear to endYear, the trimmed full-year window, are
			// skipped.
			if (data.getEndDate().compareTo(beginYear) < 0
				|| data.getEndDate().compareTo(endYear) > 0) {
				continue;
			}
			// The bucket index advances by one each time the end year differs from the previous
			// one; the mean is taken over yearLength buckets. Example: counts 10, 12 and 8 over
			// three years give 10.0.
			if (pYear != data.getEndDate().get(Calendar.YEAR)) {
				pYear = data.getEndDate().get(Calendar.YEAR);
				num++;
			}
			count[num]++;
		}
		for (int i = 0; i < count.length; i++) {
			avg += count[i];
		}
		avg = avg / count.length;

		return avg;
	}

	/** 平均取引日数 */
	public double getAvgTradeLength(TradeType type){
		// Returns the mean trade length for WIN, LOSE or ALL; BUY, SELL and empty subsets return
		// 0.
		long sum = 0;
		Collection<TradeData> tradeCollection = null;
		switch (type) {
			case WIN:
				tradeCollection = winTrades;
				break;
			case LOSE:
				tradeCollection = loseTrades;
				break;
			case ALL:
				tradeCollection = trades;
				break;
			case BUY:
				break;
			case SELL:
				break;
		}

		if(null == tradeCollection || tradeCollection.size() == 0){
			return 0;
		}

		Iterator<TradeData> trade = tradeCollection.iterator();
		while (trade.hasNext()) {
			sum += trade.next().getLength();
		}

		return (double) sum / tradeCollection.size();
	}

	/** 連続勝ち、負け取引回数 */
	public int getContinueCount(TradeType type) {

		int count = 0;
		if (type.equals(TradeType.WIN)) {

			// Each streak type is computed on first request and cached separately.
			if (continueWinCount == null) {
				computeContinueCount(type);
			}
			count = continueWinCount;

		} else if (type.equals(TradeType.LOSE)) {

			if (continueLoseCount == null) {
				computeContinueCount(type);
			}
			count = continueLoseCount;
		}
		return count;
	}

	/** 連続勝ち、負け取引回数を計算 */
	private void computeContinueCount(TradeType type) {
		// Streaks need chronological order, so a sorted copy of the closed trades is walked.
		List<TradeData> tradeList = new ArrayList<>(trades);

		Collections.sort(tradeList);

		Iterator<TradeData> trade  = tradeList.iterator();
		int count = 0;
		int max = 0;

		while (trade.hasNext()) {
			TradeData data = trade.next();
			long profit = data.getProfit();
			// A trade with profit of zero or more extends a win streak and ends a losing streak;
			// only negative profit counts as a loss. Example: +, +, -, +, +, + gives a longest win
			// streak of 3.
			if (type.equals(TradeType.WIN)) {
				if (profit < 0) {
					if (max < count) {
						max = count;
					}
					count = 0;
				} else {
					count ++;
				}
			} else if (type.equals(TradeType.LOSE)) {
				if (profit < 0) {
					count ++;
				} else {
					if (max < count) {
						max = count;
					}
					count = 0;
				}
			}
		}
		// Takes a streak still running at the last trade into account.
		max = count > max ? count : max;

		if (type.equals(TradeType.WIN)) {
			continueWinCount = max;
		} else if (type.equals(TradeType.LOSE)) {
			continueLoseCount = max;
		}
	}

	/** 累計利益 / 累計損失  */
	public double getProfitFactor() {
		// Uses getProfit, so the ratio is of percentages or, with money flow, of raw sums;
		// example: 20 won over -10 lost gives 2.0.
		if (loseTrades.size() == 0)
			return 0D;
		double winProfit = getProfit(TradeType.WIN);
		double loseLoss = getProfit(TradeType.LOSE);
		double profitFactor = -winProfit / loseLoss;
		if(Double.isNaN(profitFactor)){
			return 0D;
		}else if(Double.isInfinite(profitFactor)){
			return 999D;
		}else{
			return profitFactor;
		}
	}

	/** 平均利益 / 平均損失 */
	public double getPayoffRatio() {

		// Average win per winning trade over average loss per losing trade, negated to be
		// positive; example: 30,000 average win and -15,000 average loss give 2.0.
		if (winTrades.size() <= 0 || loseTrades.size() <= 0) {
			return 0D;
		}

		double winRatio = (double) getSumProfit(winTrades) / winTrades.size();
		double loseRatio = (double) getSumProfit(loseTrades) / loseTrades.size();
		double payoffRatio = -winRatio / loseRatio;

		if(Double.isNaN(payoffRatio)){
			return 0D;
		}else if(Double.isInfinite(payoffRatio)){
			return 999D;
		}else{
			return payoffRatio;
		}
	}

	/** （独自）最大ドローダウン率を得る */
	public double getMaxDrawdownRatio() {
		// These four getters share one computation that fills all drawdown fields together.
		if(null == maxDrawDownRate){
			computeDrawdownRatio();
		}
		return maxDrawDownRate;
	}

	/** （独自）平均ドローダウン率を得る */
	public double getAvgDrawdownRatio() {
		if(null == avgDrawDownRate){
			computeDrawdownRatio();
		}
		return avgDrawDownRate;
	}

	/** （独自）ドローダウンマップを得る */
	public double[] getDrawdownRateMap() {
		if(null == amountDrawDownRateMap){
			computeDrawdownRatio();
		}
		return amountDrawDownRateMap;
	}

	/** （独自）平均ドローダウンマップを得る*/
	public double[] getDrawdownAverageRateMap() {
		if(null == amountDrawDownAvgRateMap){
			computeDrawdownRatio();
		}
		return amountDrawDownAvgRateMap;
	}

	/** （独自）ドローダウン系をまとめて計算する */
	protected void computeDrawdownRatio() {
		maxDrawDownRate = null;
		avgDrawDownRate = null;
		// Both arrays are allocated before the size check, so a timeline with fewer than two
		// points still yields zero-filled maps and rates of 0.
		amountDrawDownAvgRateMap = new double[amountMap.size()];
		amountDrawDownRateMap = new double[amountMap.size()];
		Set<KaburoboCalendar> keys = amountMap.keySet();
		List<KaburoboCalendar> keyList = new ArrayList<>(keys);
		Collections.sort(keyList);
		if(keyList.size() < 2){
			maxDrawDownRate = 0D;
			avgDrawDownRate= 0D;
			return;
		}

		// ドローダウン率の最大値を計算します.
		double maxDDrate = 0; // 最小の初期値を設定
		double sumDDrate = 0; // 1以下の率の平均を計算したいの合計値
		// Tracks the running peak; a point at or above the peak resets it and records a drawdown
		// of 0.
		long maxAmount = amountMap.get(keyList.get(0));

		for ( int  i = 1; i < keyList.size(); i++) {

			double dd = 0;
			long amount = amountMap.get(keyList.get(i));
			if (amount >= maxAmount) {
				// 最大収益更新
				maxAmount = amount;
			} else {
				// 下落中
				dd = ((double) amountMap.get(keyList.get(i)) / maxAmount) - 1;

				if (dd < 0) {
					sumDDrate = sumDDrate - dd;
					if (dd < maxDDrate) {
						maxDDrate = dd;
					}
				}
			}
			amountDrawDownRateMap[i] = dd * -1D;
			amountDrawDownAvgRateMap[i] = sumDDrate / i;
		}

		if(keyList.size() == 0){
			return;
		}
		// The maximum becomes a positive percent, and the average is taken over all steps after
		// the first, including steps at the peak.
		maxDrawDownRate = (maxDDrate * -100D);
		//Rateの値は -1~0 であり、0に近くなるほど率が下がるのでsumDDrateは合計計算の際は正の値で合計を出す必要がある。
		avgDrawDownRate = (sumDDrate / (keyList.size() - 1)) * 100D;
	}

	/** （独自）リスクリキュワード(年) */
	public double getRiskRatio(){
		// Annual average return divided by maximum drawdown percent; 0 when there was no drawdown.
		if(getMaxDrawdownRatio() == 0){
			return 0D;
		}else{
			return getProfitAverageYear() / getMaxDrawdownRatio();
		}
	}

	/** （独自）年シャープレシオ(対年決済なし) */
	public double getYearSharpRatio(){

		// ゼロ除算をしない
		double volatility = getVolatility();
		if(volatility == 0D){
			return 0D;
		}else{
			// Annual average return over annualized volatility.
			return getProfitAverageYear() / volatility;
		}
	}

	/** （独自）月シャープレシオ(対月決済なし) */
	public double getMonthSharpRatio(){
		// Scales the annual ratio by the square root of 1/12.
		return getYearSharpRatio() * Math.sqrt(1D / 12D);
	}

	/** 資産が変化しない最長日数 */
	public int getMaxFlatLength() {
		if (maxFlatLength == null) {
			computeFlatLength();
		}
		return maxFlatLength;
	}

	/** 資産が変化しない最長日数を計算 */
	private void computeFlatLength() {

		// A timeline with fewer than two points counts as a flat stretch of 1.
		if (amountMap.size() < 2) {
			maxFlatLength = 1;
			return;
		}

		int length = 0;
		int maxLength = 1;
		int yesterday = 0;
		long pAmount = -1;

		for (Map.Entry<KaburoboCalendar, Long> entry : amountMap.entrySet()) {

			KaburoboCalendar cal = entry.getKey();
			// Dates are packed as year*10000 + month*100 + day, so several entries on one day
			// extend the stretch only once.
			int today = cal.getYear() * 10000 + cal.getMonth() * 100 + cal.getDate();
			long amount = entry.getValue();
			// The initial pAmount of -1 makes the first entry start a stretch of 1; each new day
			// with an unchanged amount extends it. Example: equal amounts on three consecutive
			// days give 3.
			if (pAmount != amount) {
				length = 1;
			} else if (today != yesterday) {
				if (maxLength < ++length) {
					maxLength = length;
				}
			}
			yesterday = today;
			pAmount = amount;
		}
		maxFlatLength = maxLength;
	}

	/** 年間勝月率を計算 */
	@Deprecated
	public Double getYearWinRatio() {
		// Same value as getAvgWinMonthRatio.
		return getAvgWinMonthRatio();
	}

	/** 月平均(年最大)勝率を得る */
	public double getMaxWinMonthRatio() {
		if (maxMonthRatio == null) {
			computeMonthRatio();
		}
		return maxMonthRatio;
	}

	/** 月平均(年最小)勝率を得る */
	public double getMinWinMonthRatio() {
		if (minMonthRatio == null) {
			computeMonthRatio();
		}
		return minMonthRatio;
	}

	/** 月平均勝率を得る */
	public Double getAvgWinMonthRatio() {
		if (avgMonthRatio == null) {
			computeMonthRatio();
		}
		return avgMonthRatio;
	}

	/** 勝月率を計算 */
	private void computeMonthRatio() {
		// These sentinel values stay when the timeline is empty.
		maxMonthRatio = -13D;
		minMonthRatio = 13D;
		avgMonthRatio = 13D;

		if (0 == amountMap.size()) {
			return;
		}

		TreeSet<KaburoboCalendar> keys = new TreeSet<>(amountMap.keySet());
		double min_won = (double) 256;
		double max_won = (double) 0;
		double sum_won = 0D;
		int yearcnt = 0;
		int last_year = -1;
		int last_month = 0;
		int last_year_won = 0;
		int last_year_monthcount = -1;
		long last_month_asset = -1;
		long last_month_asset2 = -1;
		Iterator<KaburoboCalendar> iter = keys.iterator();
		KaburoboCalendar firstKey = iter.next();
		last_year = firstKey.getYear();
		last_month = 0;
		last_month_asset = amountMap.get(firstKey);
		last_month_asset2 = 0;
		firstKey = null;

		iter = keys.iterator();
		while (iter.hasNext()) {

			KaburoboCalendar key = iter.next();
			int year = key.getYear();
			// Months are keyed as year*100 + month so they stay distinct across years.
			int month = year * 100 + key.getMonth();

			// On a month change, the month just finished is a win if its last asset exceeds the
			// last asset of the month before; the very first month is compared against the first
			// recorded asset.
			if (last_month != month) {
				if (last_month_asset2 < last_month_asset && 0 != last_month) {
					last_year_won++;
				}
				last_year_monthcount++;
				last_month_asset2 = last_month_asset;
			}

			// A year change closes the previous year with won months over evaluated months.
			// Example: 8 of 12 months up gives 0.667.
			if (last_year != year && last_year != -1) {

				double rate = (double) last_year_won / last_year_monthcount;
				sum_won += rate;
				yearcnt++;

				if (rate < min_won)
					min_won = rate;
				if (max_won < rate)
					max_won = rate;

				last_year_won = 0;
				last_year_monthcount = 0;
			}

			last_year = year;
			last_month = month;
			last_month_asset = amountMap.get(key);
		}

		// Closes the last, possibly partial, year, evaluating its final month, which no later
		// month change covered.
		if (0 <= last_year_monthcount) {

			if (last_month_asset2 < last_month_asset)
				last_year_won++;
			last_year_monthcount++;
			double rate = ((double) last_year_won / last_year_monthcount);
			sum_won += rate;
			yearcnt++;

			if (rate < min_won)
				min_won = rate;
			if (max_won < rate)
				max_won = rate;
		}

		// The maximum, minimum and mean of the yearly rates are stored as percentages.
		if (yearcnt != 0) {
			maxMonthRatio = max_won * 100D;
			minMonthRatio = min_won * 100D;
			avgMonthRatio = sum_won * 100D / yearcnt;
		}
	}

	/** 新規エントリー回数 */
	public double getNewSignalFrequency(){
		// If the computation leaves the value null (no length or no traded stock), 0 is returned
		// and the next call retries.
		if(newSignal == null){
			computeSignalFrequency();
			if(newSignal == null){
				return 0D;
			}
		}
		return newSignal;
	}

	public double getReturnSignalFrequency(){
		if(returnSignal == null){
			computeSignalFrequency();
			if(returnSignal == null){
				return 0D;
			}
		}
		return returnSignal;
	}

	/**
	 * 新規エントリー頻度とリターン頻度を計算
	 */
	private void computeSignalFrequency() {

		Set<Integer> stockSet = new HashSet<Integer>();
		// returnSignal is reset to 0 even when the method returns early below, so with no trades
		// it stays 0.
		returnSignal = 0D;

		for (TradeData data : trades) {

			// Averages getRateNew of each trade's length minus one, in percent.
			returnSignal += getRateNew(data.getLength() - 1) / trades.size() * 100D;
			stockSet.add(data.getStockID());
		}

		double tradelength = customer.getLength();

		if (tradelength == 0D || stockSet.size() <= 0) {
			return;
		}
		// Closed plus open trades per test-length unit per distinct stock, in percent. Example: 50
		// closed and 10 open trades, length 200 and 5 stocks give 6.0.
		newSignal = (trades.size() + onTrades.size()) / tradelength / stockSet.size() * 100D;
	}

	/**
	 * Recurrence starting from 1: each step multiplies by i - 1, adds 1/i and divides by i.
	 * Example: length 2 gives 1 after i = 1, then (1 + 0.5) / 2 = 0.75.
	 */
	private static double getRateNew(int length) {

		if (length <= 0) {
			return 0D;
		} else if (length == 1) {
			return 1D;
		}
		double ret = 1D;

		for (int i = 1; i <= length; i++) {
			ret *= (i - 1D);
			ret += 1D/i;
			ret /= i;
		}
		return ret;
	}

	/******************************************************************
	 * GETTER
	 ******************************************************************/
	/** 未決済取引を得る */
	public Collection<TradeData> getOnTrades(){
		// The getters below return the internal lists themselves, so callers' changes affect later
		// metrics.
		return onTrades;
	}

	/** 勝ち取引を得る */
	public Collection<TradeData> getWinTrades() {
		return winTrades;
	}

	/** 負け取引を得る */
	public Collection<TradeData> getLoseTrades() {
		return loseTrades;
	}

	/** 買い取引を得る */
	public Collection<TradeData> getBuyTrades() {
		return buyTrades;
	}

	/** 売り取引を得る */
	public Collection<TradeData> getSellTrades() {
		return sellTrades;
	}

	/** 全取引を得る */
	public Collection<TradeData> getAllTrades() {
		return trades;
	}

	/**期間内の取引金額の総和(注文金額)を求める */
	public long getTotalOrderValue(){

		// Cached after the first call.
		if(null == totalOrderPriceValue){
			calcTotalOrderValue();
		}
		return totalOrderPriceValue;
	}

	protected void calcTotalOrderValue(){

		long orderValue = 0;

			// Only orders whose result is OK are summed.
			ArrayList<OrderHistoryImpl> orders = customer.getOrderHistoryList();
			for(OrderHistoryImpl impl : orders){

				if(!EnumOrderResult.OK.equals(impl.getNativeOrderResult())){
				continue;
				}

				// Casting the price to long before multiplying keeps the product in long
				// arithmetic; negative quantities are made positive. Example: price 1500 and
				// quantity -200 give 300,000.
				long execValue = (long) impl.getNativeExecPrice() * impl.getNativeExecQty();
				orderValue += (0L < execValue) ? execValue : -1L * execValue;
			}
		totalOrderPriceValue = orderValue;
	}

	/** （独自）年間ボラティリティを求めます。1年間は245と想定しています。 */
	public double getVolatility() {
		// Daily volatility scaled by the square root of 245; example: 1.2 daily gives about 18.8.
		double volatility = getVolatilityDaily() * Math.sqrt(245D);

		return volatility;
	}
	/**
	 * Returns 0 when there are no daily changes; otherwise the array and its length go to
	 * Volatility.getBaseIndex.
	 */
	private double getVolatilityDaily(){

		ArrayList<Double> volaList = getProfitAverageArray();
		if (volaList == null || volaList.size() == 0) {
			return 0D;
		}
		Volatility vola = new Volatility();

		double[] volaArray = new double[volaList.size()];
		for(int i = 0; i < volaList.size(); i++){
			volaArray[i] = volaList.get(i);
		}

		double volatility = vola.getBaseIndex(volaArray, volaList.size());
		return volatility;
	}

	/** （独自）ボラティリティ用の日数リストを求める　*/
	private ArrayList<Double> getProfitAverageArray() {

		// Keeps only timeline points at hour 15, one point per day, removing the others in place
		// on a copy of the keys.
		Set<KaburoboCalendar> keys = amountMap.keySet();
		List<KaburoboCalendar> keyList = new ArrayList<>(keys);
		for(int i = 0; i < keyList.size(); ){
			KaburoboCalendar calendar = keyList.get(i);
			if(calendar.getHour() != 15){
				keyList.remove(i);
			}else{
				i++;
			}
		}
		Collections.sort(keyList);
		ArrayList<Double> volaList = new ArrayList<>();

		// Percent change between consecutive kept points; example: 1,000,000 to 1,010,000 gives
		// 1.0.
		for(int i = 0; i < keyList.size() -1; i++){
			volaList.add(((double)amountMap.get(keyList.get(i+1)) - amountMap.get(keyList.get(i))) / amountMap.get(keyList.get(i)) * 100D);
		}

		return volaList;
	}

	/** （独自）ボラティリティ用の日数リストを求める（年）　*/
	public double[] getProfitAverageArray(int year){

		// The fixed 270-slot array is returned whole by array(), whatever limit is set, so unused
		// slots are 0; more than 270 matching records make put throw BufferOverflowException.
		double[] ret = new double[270];

		DoubleBuffer daylyDiffRate = DoubleBuffer.wrap(ret);

		ArrayList<AssetHistoryImpl> assets_refer = customer.getAssetHistoryList();
		// The first record is compared with itself, so its rate is 0 if it falls in the requested
		// year; rates are fractions, not percents.
		long lastAsset = assets_refer.get(0).getTotalAssetValue();

		for(int i = 0; i < assets_refer.size(); i++){

			AssetHistoryImpl impl =assets_refer.get(i);
			long asset = impl.getTotalAssetValue();

			//　 昨日の資産比率を算出
			if(year == impl.getNativeUpdateDate().getYear()){

				double rate = ((double) asset / lastAsset) -1L ;
				daylyDiffRate.put(rate);
			}

			lastAsset = asset;
		}
		daylyDiffRate.limit(daylyDiffRate.position()).rewind();

		return daylyDiffRate.array();
	}

	/** （独自）年平均リターン */
	public double getProfitAverageYear() {

		// Compounds the total return to 245 operating days; example: a ratio of 1.1 over 490 days
		// gives 1.1^0.5 - 1, about 4.88.
		double profit_rate = (double)endAmount / startAmount;
		double day_rate = 245D / getLengthOperation();
		return ( Math.pow(

		profit_rate

		, day_rate ) -1D
			)
			* 100D;
	}

	/** 取引シンボル数 */
	public Integer getTradeStocks() {
		if (null == stockTitleCount){
			computeStockTitleCount();
		}
		return stockTitleCount;
	}

	/** 取引銘柄数を計算する。 */
	protected void computeStockTitleCount() {

		// The BitSet grows for higher codes; cardinality counts each distinct stock code of OK
		// orders once.
		final int MAXIMUM_STOCK_CODE = 10000;
		BitSet flags = new BitSet(MAXIMUM_STOCK_CODE);
		flags.clear();

		for(OrderHistoryImpl data : customer.getOrderHistoryList()){
			if(EnumOrderResult.OK != data.getOrderResult()){
				continue;
			}
			int code = data.getStockCode();
			flags.set(code , true);
		}

		stockTitleCount = flags.cardinality();

		flags = null;

	}

	/** 平均約定金額 */
	public Double getAverageContractValue(){
		if(null == averageContractValue){
			computeAverageContractValue();
		}
		return averageContractValue;
	}

	/**
	 * Mean of |quantity| * price over OK orders with non-null, non-zero quantity and price; 0 when
	 * none qualify.
	 */
	protected void computeAverageContractValue(){
		long sum = 0;
		int cnt = 0;
		for(OrderHistoryImpl data : customer.getOrderHistoryList()){
			if(EnumOrderResult.OK != data.getOrderResult()){
				continue;
			}
			if(null == data.getExecQty() || 0 == data.getExecQty().intValue()
				|| null == data.getExecPrice() || 0 == data.getExecPrice().intValue()
			){
				continue;
			}

			int qty = data.getExecQty();
			qty = 0 < qty ? qty : qty * -1;
			sum += (long) data.getExecPrice().intValue() * qty;
			cnt++;
		}
		if(0 == cnt){
			averageContractValue = 0D;
		}else{
			averageContractValue = (sum / (double)cnt);
		}
	}

	/**
	 * テスト期間開始時の資金を返します。
	 * （資金移動が有効な場合は、資金移動計算後の資金の値です）
	 */
	public Long getAssetAmountOnStart(){

		// Start and end amounts are the first and last values of the asset timeline.
		return startAmount;
	}

	/**
	 * テスト期間終了時の資金を返します。
	 * （資金移動が有効な場合は、資金移動計算後の資金の値です）
	 */
	public Long getAssetAmountOnEnd(){
		return endAmount;
	}

	/**
	 * （資金移動が無効・有効時にかかわらず）テスト開始時のオリジナルの資金を返します。
	 */
	public Long getAssetAmountOnStartOriginal(){
		// With money flow, the customer's initial asset is used instead of the timeline's first
		// value.
		if(customer.isMoneyflow()){
			return customer.getInitialAsset();
		}else{
			return startAmount;
		}
	}
	/**
	 * （資金移動が無効・有効時にかかわらず）テスト終了時のオリジナルの資金を返します。
	 */
	public Long getAssetAmountOnEndOriginal(){
		if(customer.isMoneyflow()){
			return customer.getEndAsset();

		}else{
			return endAmount;
		}
	}

	/**
	 * 年換算の売買回転率を求める。
	 */
	public double getYearTurnover(){

		if(yearTurnover == null){
			// The turnover is multiplied by 490 once and cached.
			yearTurnover = getTurnover() * 490D;
		}
		return yearTurnover;
	}

	/**
	 * 売買回転率(注文金額の合計 / 総資産額の合計)を求める。
	 */
	public double getTurnover(){

		if(turnover == null){
			// Total order value over the sum of daily total assets; example: 500,000,000 over
			// 250,000,000 gives 2.0.
			long sumTotalAssetValue = getSumOfTotalAssetValue();
			if(sumTotalAssetValue == 0L){
				turnover = 0D;
			}else{
				turnover = (double)getTotalOrderValue() / (double)sumTotalAssetValue;
			}
		}
		return turnover;
	}

	/**全期間の平均エクスポージャー(株式評価額の平均/総資産の平均×100) */
	public double getAverageExposure(){

		if(null == average_exposure){

			// Sum of stock values over sum of total assets, in percent; a zero asset sum gives 0.
			long total_asset_value_sum = getSumOfTotalAssetValue();

			if(total_asset_value_sum == 0L){
				average_exposure = 0D;

			}else{
				long total_stock_value_sum = 0;

				ArrayList<AssetHistoryImpl> assets = customer.getAssetHistoryList();

				for(AssetHistoryImpl asset : assets){
					total_stock_value_sum += asset.getNativeTotalStockValue();
				}

				average_exposure = (double)total_stock_value_sum / total_asset_value_sum * 100D;

				if(average_exposure == null || average_exposure.isInfinite() || average_exposure.isNaN()){
					average_exposure = 0D;
				}
			}
		}
		return average_exposure;
	}

	/**全期間の空売り平均値(売り在庫の合計の平均/総資産の平均×100) */
	public double getAverageExposureSell() {
		if (null == average_exposure_sell) {
			long total_asset_value_sum = getSumOfTotalAssetValue();
			if (total_asset_value_sum == 0L) {
				average_exposure_sell = 0D;
			}else{
				long total_sell_value_sum = 0;
				// Sums every value of the short-position history and divides by the total-asset
				// sum, in percent.
				TreeMap<KaburoboCalendar, Long> sh = customer.getPortfolioShortHistory();
				for(Long shortSize : sh.values()){
					total_sell_value_sum += shortSize;
				}
				average_exposure_sell = (double)total_sell_value_sum / total_asset_value_sum * 100D;

				if (average_exposure_sell == null || average_exposure_sell.isInfinite() || average_exposure_sell.isNaN()) {
					average_exposure_sell = 0D;
				}
			}
		}
		return average_exposure_sell;
	}

	/********************************************************
	 * 株価指数との比較情報
	 ***********************************************************/

	/**
	 * 資産、指数の推移表をコレクションで引数にセットします。これらの表をもとに、アルファを計算します。
	 * @param stockmarketConn
	 * @throws SQLException
	 * @see MarketIndexDao#getClosingPrices(EnumMarketIndexType, KaburoboCalendar, KaburoboCalendar)
	 */
	public void getBenchmarkArray(Connection stockmarketConn, EnumMarketIndexType indexType, KaburoboCalendar startDate, KaburoboCalendar endDate, ArrayList<Double> outIndexes, ArrayList<Long> outAssets) throws SQLException{

		// A copy is trimmed, so the customer's timeline is not changed; entries outside startDate
		// to endDate in minutes are removed.
		TreeMap<KaburoboCalendar, Long> assetMap = new TreeMap<>(customer.getAmountMap());
		int startTimeInMinute = startDate.getTimeInMinutes();
		int endTimeInMinute = endDate.getTimeInMinutes();

		Set<Map.Entry<KaburoboCalendar, Long>> assets  = assetMap.entrySet();

		for(Iterator<Map.Entry<KaburoboCalendar, Long>> it = assets.iterator(); it.hasNext(); ){

			int minute = it.next().getKey().getTimeInMinutes();

			if(minute < startTimeInMinute || endTimeInMinute < minute){
				it.remove();
			}
		}

		ArrayList<KaburoboCalendar> assetKals = new ArrayList<>(assetMap.keySet());

		QuickSort<KaburoboCalendar> sorter = new QuickSort<>();

		// The keys are ordered by getTimeInMinutes through QuickSort; the pairing loop below
		// relies on that order.
		sorter.sort(assetKals, new Comparator<KaburoboCalendar>(){
			public int compare(KaburoboCalendar o1, KaburoboCalendar o2) {
				return o1.getTimeInMinutes() - o2.getTimeInMinutes();
			}});

		sorter = null;

		// The output lists are cleared, so results replace any earlier contents.
		outAssets.clear();
		outIndexes.clear();

		// The index is fetched for indexType over the full test span, whatever dates are passed.
		TreeMap<KaburoboCalendar, Double> indexMap =
			new TreeMap<>(new MarketIndexDao(stockmarketConn).getClosingPrices(indexType, getNativeStartDate(), getNativeEndDate()));

		// 終値がないことに備えて予め終値を入れておきます。
		Double lastIndexValue = indexMap.get(assetKals.get(0));

		int lastYMD = 0;
		// If the first asset time has no exact index entry, the earliest index close is used; an
		// empty index map then throws NoSuchElementException, and an empty trimmed timeline throws
		// at get(0).
		if(lastIndexValue == null){
			lastIndexValue = indexMap.get(indexMap.firstKey());
		}

		int size = assetKals.size();

		for(int i = 0; i < size; i++ ){

			KaburoboCalendar assetKal = assetKals.get(i);

			// Index closes are keyed at 00:00, so the asset time is truncated on a clone; a
			// missing day carries forward the previous close.
			KaburoboCalendar indexKal = assetKal.clone();
			indexKal.setHM(0, 0);
			Double indexValue = indexMap.get(indexKal);
			if(indexValue == null){
				indexValue = lastIndexValue;
			}

			int YMD =  (indexKal.getYear() * 10000) + (indexKal.getMonth() * 100) +  indexKal.getDate();
			// Several asset entries on one day leave only the last one. Example: entries at 10:00
			// and 15:00 keep the 15:00 asset with that day's close.
			if(lastYMD == YMD){

				outAssets.remove(outAssets.size()-1);
				outIndexes.remove(outIndexes.size()-1);
			}

			outAssets.add(assetMap.get(assetKal));
			outIndexes.add(indexValue);

			lastIndexValue = indexValue;
			lastYMD = YMD;
		}

		assetMap.clear();
		assetMap = null;
		assetKals.clear();
		assetKals = null;
		indexMap.clear();
		indexMap = null;
	}

	/**
	 * CAPMによるベータ.
	 */
	public double getIndexBeta(Connection stockmarketConn, EnumMarketIndexType indexType){

		double[] indexPrices = null;
		double[] assetValues = null;
		try{
			ArrayList<Double>indexList = new ArrayList<>(256);
			ArrayList<Long>assetList  = new ArrayList<>(256);
		    // The lists cover the full test span; a database failure prints a message and returns
		    // 0.
		    getBenchmarkArray(stockmarketConn, indexType, getNativeStartDate(), getNativeEndDate(), indexList, assetList);
		    indexPrices = KaburoboCommons.arrayListDouble2doubleArray(indexList, 0D);
		    assetValues = KaburoboCommons.arrayListLong2doubleArray(assetList, 0L);
		    
		} catch (SQLException e) {
			System.out.println("ベータ値(ベンチマーク:" + indexType.toString() + ")の計算に失敗しました。");
			e.printStackTrace(System.out);
			return 0D;
		}
		// Asset values are passed first, index closes second.
		return KaburoboMath.calcBeta(assetValues, indexPrices);
	}

	/**
	 * CAPMによるアルファ(総合)
	 */
	public double getIndexAlpha(Connection stockmarketConn, EnumMarketIndexType indexType, double beta, double riskFreeRate){

		double[] indexPrices = null;
		try {

			ArrayList<Double>indexList = new ArrayList<>(256);
			ArrayList<Long>assetList  = new ArrayList<>(256);
		    getBenchmarkArray(stockmarketConn, indexType, getNativeStartDate(), getNativeEndDate(), indexList, assetList);
		    indexPrices = KaburoboCommons.arrayListDouble2doubleArray(indexList, 0D);

		} catch (SQLException e) {
			System.out.println("ベータ値(ベンチマーク:" + indexType.toString() + ")の計算に失敗しました。");
			e.printStackTrace(System.out);
			return 0D;
		}
		// Benchmark return over the span; example: 10,000 to 12,000 gives 0.2.
		double benchmarkProfitRate = indexPrices[indexPrices.length - 1] /indexPrices[0] -1D;

	    return KaburoboMath.calcAlpha(getProfitAll(), benchmarkProfitRate, beta, riskFreeRate);
	}

	/**
	 * CAPMによるアルファ(年平均)
	 */
	public double getIndexAlphaYear(Connection stockmarketConn, EnumMarketIndexType indexType, double beta, double riskFreeRate){

		double alphaTotal = getIndexAlpha(stockmarketConn, indexType, beta, riskFreeRate);
		double day_rate = 245D / getLengthOperation();
		// Compounds the total alpha to 245 operating days; example: alpha 0.1 over exactly 245
		// days stays 0.1.
		double alphaYear = Math.pow(alphaTotal + 1D, day_rate) -1D;
		return alphaYear;
	}
}
