package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketDetailDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketIndexDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketPriceLimitDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketPriceSpreadDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockAccountDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockAllDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDailyDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDetailDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockSessionDao;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketDetail;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;
import jp.calsatia.superkaburobo.sdk.trade.information.MarketDetailInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.MarketIndexInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.MarketPriceInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.StockAccountInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.StockAllInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.StockDailyInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.StockDetailInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.StockSessionInformation;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockAccountCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDetailCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockMonthlyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockSessionCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockWeeklyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.WebSimpleMemoCacher;

/**
 * 提供情報管理クラス。
 *
 * <p>AIが必要とする情報(銘柄、株価、短期概況、決算、指数、値幅制限・呼び値)を提供します。</p>
 */
@SuppressWarnings("deprecation")
public class InformationManager {

	/**
	 * Single instance created by init. It is null until then.
	 */
	private static InformationManager informationManager = null;

	/**
	 * true: stock prices, details and accounts come from the static cachers. false: they are read
	 * from the database through the Information classes.
	 */
	private boolean cache = true;

	/**
	 * Built in the constructor whatever cache is set to, so these four are never null after
	 * construction.
	 */
	private StockAllInformation stockAllInformation = null;
	private MarketPriceInformation marketPriceInformation = null;
	private MarketIndexInformation marketIndexInformation = null;
	private MarketDetailInformation marketDetailInformation = null;

	// キャッシュを利用しない場合の取得モジュール
	private StockSessionInformation stockSessionInformation = null;
	/**
	 * Set only when cache is false. With cache true they stay null, and every getter checks cache
	 * before using them.
	 */
	private StockDailyInformation stockDailyInformation = null;
	private StockDetailInformation stockDetailInformation = null;
	private StockAccountInformation stockAccountInformation = null;

	/**
	 * Stocks listed at the current date and their codes. Both are filled together on first use and
	 * kept for the life of this instance; init replaces the instance.
	 */
	private ArrayList<Stock> currentStockList = null;
	private HashSet<Integer> currentCodeSet = null;

	/**
	 * コンストラクタ
	 *
	 * @param connection DBコネクション
	 * @param cache キャッシュ利用有無
	 */
	InformationManager(Connection connection, boolean cache) {
		this.cache = cache;

		// 日足の銘柄コードリストは他のキャッシャーと全銘柄情報が参照するため、常に最初に読み込む。
		// The cachers load once per process and return at once when already loaded.
		new StockDailyCacher().init(connection);
		if (cache) {
			// Each cacher keeps its data process-wide, so a second InformationManager does not
			// reload it.
			new StockSessionCacher().init(connection);
			new StockWeeklyCacher().init(connection);
			new StockMonthlyCacher().init(connection);
			new StockDetailCacher().init(connection);
			new StockAccountCacher().init(connection);
			new WebSimpleMemoCacher().init(connection);
		} else {
			this.stockSessionInformation = new StockSessionInformation(new StockSessionDao(connection));
			this.stockDailyInformation = new StockDailyInformation(new StockDailyDao(connection));
			this.stockDetailInformation = new StockDetailInformation(new StockDetailDao(connection));
			this.stockAccountInformation = new StockAccountInformation(new StockAccountDao(connection));
		}
		// 株式分割情報はキャッシュ利用有無にかかわらず株価・履歴の補正に使われる
		new StockActionCacher().init(connection);

		this.stockAllInformation = new StockAllInformation(new StockAllDao(connection));
		this.marketPriceInformation = new MarketPriceInformation(new MarketPriceLimitDao(connection),
				new MarketPriceSpreadDao(connection));
		this.marketIndexInformation = new MarketIndexInformation(new MarketIndexDao(connection));
		this.marketDetailInformation = new MarketDetailInformation(new MarketDetailDao(connection));
	}

	/**
	 * クラスのインスタンスを取得します。
	 *
	 * @return InformationManager クラス。初期化前はnull
	 */
	public static InformationManager getInstance() {
		// Returns null before init has run. After init it is the KaburoboInformationManager built
		// there, typed as this class.
		return informationManager;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 *
	 * @param connection 証券情報用DBコネクション
	 * @param cache キャッシュ利用有無
	 */
	@Deprecated
	public static void init(Connection connection, boolean cache) {
		// The cachers and analysis classes cast the instance to KaburoboInformationManager.
		informationManager = new KaburoboInformationManager(connection, cache);
	}

	/**
	 * 当日の銘柄コードの集合を返します。
	 *
	 * @return 現在日時までに上場している銘柄のコード
	 */
	protected HashSet<Integer> getCurrentCodeSet() {
		// The set itself is returned; callers only test membership.
		if (this.currentCodeSet == null) {
			// One call fills both the list and the set, so a single null check covers both.
			selectCurrentStock();
		}
		return this.currentCodeSet;
	}

	/**
	 * 銘柄を取得します。
	 *
	 * @param stockCode 銘柄コード
	 * @return 銘柄。存在しない場合はnull
	 */
	public Stock getStock(Integer stockCode) {
		// Not limited to listed stocks; codes outside the current set are also found.
		return this.stockAllInformation.getStock(stockCode);
	}

	/**
	 * 現在日時に上場している銘柄のリストを取得します。
	 *
	 * @return 銘柄リスト
	 */
	public ArrayList<Stock> getStockList() {
		if (this.currentStockList == null) {
			selectCurrentStock();
		}
		// A copy, so callers may change the list without touching the kept one; the Stock objects
		// inside are shared.
		return new ArrayList<Stock>(this.currentStockList);
	}

	/**
	 * カテゴリに属する、現在日時に上場している銘柄のリストを取得します。
	 *
	 * @param category カテゴリ
	 * @return 銘柄リスト
	 */
	public ArrayList<Stock> getStockList(Category category) {
		ArrayList<Stock> stockList = new ArrayList<Stock>();
		// Stocks of the category that are not yet listed at the current date are left out; the
		// order follows stockAllInformation.
		HashSet<Integer> codeSet = getCurrentCodeSet();
		for (Stock stock : this.stockAllInformation.getStockList(category)) {
			if (codeSet.contains(stock.getStockCode())) {
				stockList.add(stock);
			}
		}
		return stockList;
	}

	/**
	 * 未上場の銘柄も含めた全銘柄のリストを取得します。
	 *
	 * @return 全銘柄リスト
	 */
	public ArrayList<Stock> getStockListAll() {
		// Unlike getStockList, this includes stocks not yet listed and stocks already delisted.
		return this.stockAllInformation.getStockListAll();
	}

	/**
	 * カテゴリを取得します。
	 *
	 * @param categoryCode カテゴリコード
	 * @return カテゴリ。存在しない場合はnull
	 */
	public Category getCategory(Integer categoryCode) {
		return this.stockAllInformation.getCategory(categoryCode);
	}

	/**
	 * 現在日時に上場している銘柄かを判定します。
	 *
	 * @param stock 銘柄(nullの場合はfalse)
	 * @return 上場済みで上場廃止されていなければtrue
	 */
	public boolean isListingStock(Stock stock) {
		if (stock == null) {
			return false;
		}
		// Checked first, so a stock not yet listed gives false without reading its master entry.
		if (!getCurrentCodeSet().contains(stock.getStockCode())) {
			return false;
		}
		// The disable date is taken from the master, where a date still in the future has been
		// cleared, so a remaining date means the stock is already delisted.
		return this.stockAllInformation.getStock(stock.getStockCode()).getDisableDate() == null;
	}

	/**
	 * 現在のシステム時間での銘柄のユニットを取得します。
	 *
	 * @param stock 銘柄
	 * @return ユニット。得られない場合はnull
	 */
	public Integer checkUnitByStock(Stock stock) {
		// stock must not be null; unlike isListingStock, there is no null check here.
		Integer unit = this.stockAllInformation.getUnit(stock.getStockCode());
		// getUnit gives 0 for an unknown code; null lets the stock fall back to its own unit.
		if (unit.intValue() == 0) {
			return null;
		}
		return unit;
	}

	/**
	 * 上場日から現在日時までの、指定した期間種別で利用可能なデータの個数を取得します。
	 *
	 * @param stock 銘柄
	 * @param span 期間種別
	 * @return 利用可能データの個数
	 */
	public int getAvailableDateCount(Stock stock, EnumAnalysisSpan span) {
		// The listed date is the first loaded daily bar of the stock; counting starts at 0:00 of
		// that day so that the first session and the first week and month are included.
		KaburoboCalendar listedDate = new StockDailyCacher().getListedDate().get(stock.getStockCode());
		// A stock with no loaded daily row has no listed date and no data, so the count is 0.
		if (listedDate == null) {
			return 0;
		}
		// Cloned so that setHM leaves the listed date held in the cacher's map unchanged.
		KaburoboCalendar startDate = listedDate.clone();
		startDate.setHM(0, 0);

		TimeManager tm = TimeManager.getInstance();
		Calendar currentDate = tm.getCurrentDate();
		ArrayList<Calendar> dateList = null;
		// Any span other than SESSION, WEEKLY or MONTHLY counts daily closes. A null span throws
		// NullPointerException at the switch.
		switch (span) {
		case SESSION:
			dateList = tm.getSessionClosingDateList(startDate.getCalendar(), currentDate);
			break;
		case WEEKLY:
			dateList = tm.getWeeklyClosingDateList(startDate.getCalendar(), currentDate);
			break;
		case MONTHLY:
			dateList = tm.getMonthlyClosingDateList(startDate.getCalendar(), currentDate);
			break;
		default:
			dateList = tm.getDailyClosingDateList(startDate.getCalendar(), currentDate);
			break;
		}
		return dateList.size();
	}

	/**
	 * 株価に対する制限値幅を返します。
	 *
	 * @param price 株価
	 * @return 制限値幅。単位は円
	 */
	public Integer checkLimitRange(Integer price) {
		return this.marketPriceInformation.getLimitRange(price);
	}

	/**
	 * 株価に対する呼び値の刻みを返します。
	 *
	 * @param price 株価
	 * @return 呼び値の刻み。単位は円
	 */
	public Integer checkSpread(Integer price) {
		return this.marketPriceInformation.getSpread(price);
	}

	/**
	 * 指定した銘柄の最新のセッション単位の株価を取得します。
	 *
	 * @param stock 銘柄
	 * @return 株価。存在しない場合はnull
	 */
	public StockData getStockSession(Stock stock) {
		if (this.cache) {
			// The latest session is the one at TimeManager's session closing date for the current
			// time.
			return new StockSessionCacher().getStockData(TimeManager.getInstance().getSessionClosingDate(),
					stock.getStockCode());
		}
		return this.stockSessionInformation.getStockInformation(stock.getStockCode());
	}

	/**
	 * 指定した日時のセッション単位の株価リストを取得します。
	 *
	 * @param date 日時
	 * @return 株価リスト
	 */
	public ArrayList<StockData> getStockSessionByDate(Calendar date) {
		if (this.cache) {
			// The cacher is given the date as passed; only the database branch maps it to a
			// closing date first.
			return new StockSessionCacher().getStockData(date);
		}
		Calendar closingDate = TimeManager.getInstance().getSessionClosingDate(date);
		// A date with no session closing date gives an empty list, not null.
		if (closingDate == null) {
			return new ArrayList<StockData>();
		}
		// Copied into a new list typed by the StockData interface.
		return new ArrayList<StockData>(this.stockSessionInformation.getStockInformationByDate(closingDate));
	}

	/**
	 * 指定した期間のセッション単位の株価リストのリストを新しい順に取得します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 株価リストのリスト
	 */
	public ArrayList<ArrayList<StockData>> getStockSessionByInterval(Calendar startDate, Calendar endDate) {
		if (this.cache) {
			return new StockSessionCacher().getStockData(startDate, endDate);
		}
		// Each inner list is converted so that the result has the same element type as the cache
		// branch.
		return toListList(this.stockSessionInformation.getStockInformationByInterval(startDate, endDate));
	}

	/**
	 * 指定した銘柄の最新の日足の株価を取得します。
	 *
	 * @param stock 銘柄
	 * @return 株価。存在しない場合はnull
	 */
	public StockData getStockDaily(Stock stock) {
		if (this.cache) {
			return new StockDailyCacher().getStockData(TimeManager.getInstance().getDailyClosingDate(),
					stock.getStockCode());
		}
		return this.stockDailyInformation.getStockInformation(stock.getStockCode());
	}

	/**
	 * 指定した日時の日足の株価リストを取得します。
	 *
	 * @param date 日時
	 * @return 株価リスト
	 */
	public ArrayList<StockData> getStockDailyByDate(Calendar date) {
		if (this.cache) {
			return new StockDailyCacher().getStockData(date);
		}
		Calendar closingDate = TimeManager.getInstance().getDailyClosingDate(date);
		if (closingDate == null) {
			return new ArrayList<StockData>();
		}
		return new ArrayList<StockData>(this.stockDailyInformation.getStockInformationByDate(closingDate));
	}

	/**
	 * 指定した日時の、指定した銘柄の日足の株価を取得します。
	 *
	 * @param date 日時
	 * @param stock 銘柄
	 * @return 株価。存在しない場合はnull
	 */
	public StockData getStockDailyByDate(Calendar date, Stock stock) {
		if (this.cache) {
			return new StockDailyCacher().getStockData(date, stock.getStockCode());
		}
		Calendar closingDate = TimeManager.getInstance().getDailyClosingDate(date);
		if (closingDate == null) {
			// Unlike the list version, a date with no closing date gives null here.
			return null;
		}
		return this.stockDailyInformation.getStockInformationByDate(closingDate, stock.getStockCode());
	}

	/**
	 * 指定した期間の、指定した銘柄の日足の株価リストを新しい順に取得します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @param stock 銘柄
	 * @return 株価リスト(先頭が最新)
	 */
	public ArrayList<StockData> getStockDailyByInterval(Calendar startDate, Calendar endDate, Stock stock) {
		if (this.cache) {
			return new StockDailyCacher().getStockData(startDate, endDate, stock);
		}
		// The closing date list behind the interval lookup runs newest first.
		return new ArrayList<StockData>(
				this.stockDailyInformation.getStockInformationByInterval(startDate, endDate, stock.getStockCode()));
	}

	/**
	 * 最新の短期概況リストを取得します。
	 *
	 * @return 短期概況リスト
	 */
	public ArrayList<StockDetail> getStockDetail() {
		if (this.cache) {
			return new StockDetailCacher().getStockDetail();
		}
		// Details are looked up by day, so the latest daily closing date is cut to 0:00 first.
		return new ArrayList<StockDetail>(this.stockDetailInformation.getStockInformationByDate(
				toDate(TimeManager.getInstance().getDailyClosingDate())));
	}

	/**
	 * 指定した銘柄の最新の短期概況を取得します。
	 *
	 * @param stock 銘柄
	 * @return 短期概況。存在しない場合はnull
	 */
	public StockDetail getStockDetail(Stock stock) {
		if (this.cache) {
			return new StockDetailCacher().getStockDetail(stock);
		}
		return this.stockDetailInformation.getStockInformation(stock.getStockCode());
	}

	/**
	 * 指定した日の短期概況リストを取得します。
	 *
	 * @param date 日付
	 * @return 短期概況リスト
	 */
	public ArrayList<StockDetail> getStockDetailByDate(Calendar date) {
		if (this.cache) {
			return new StockDetailCacher().getStockDetailByDate(date);
		}
		// The date is cut to 0:00 before the lookup, so any time on the same day gives the same
		// list.
		return new ArrayList<StockDetail>(this.stockDetailInformation.getStockInformationByDate(toDate(date)));
	}

	/**
	 * 指定した日の、指定した銘柄の短期概況を取得します。
	 *
	 * @param date 日付
	 * @param stock 銘柄
	 * @return 短期概況。存在しない場合はnull
	 */
	public StockDetail getStockDetailByDate(Calendar date, Stock stock) {
		if (this.cache) {
			return new StockDetailCacher().getStockDetailByDate(date, stock);
		}
		return this.stockDetailInformation.getStockInformationByDate(toDate(date), stock.getStockCode());
	}

	/**
	 * 指定した期間の短期概況リストのリストを取得します。
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return 短期概況リストのリスト
	 */
	public ArrayList<ArrayList<StockDetail>> getStockDetailByInterval(Calendar startDate, Calendar endDate) {
		if (this.cache) {
			return new StockDetailCacher().getStockDetailByInterval(startDate, endDate);
		}
		return toListList(this.stockDetailInformation.getStockInformationByInterval(startDate, endDate));
	}

	/**
	 * 最新の決算情報リストを取得します。
	 *
	 * @return 決算情報リスト
	 */
	public ArrayList<StockAccount> getStockAccount() {
		if (this.cache) {
			return new StockAccountCacher().getStockAccount();
		}
		return new ArrayList<StockAccount>(this.stockAccountInformation.getStockInformation());
	}

	/**
	 * 指定した銘柄の最新の決算情報を取得します。
	 *
	 * @param stock 銘柄
	 * @return 決算情報。存在しない場合はnull
	 */
	public StockAccount getStockAccount(Stock stock) {
		if (this.cache) {
			return new StockAccountCacher().getStockAccount(stock);
		}
		return this.stockAccountInformation.getStockInformation(stock.getStockCode());
	}

	/**
	 * 指定した日の決算情報リストを取得します。
	 *
	 * @param date 日付
	 * @return 決算情報リスト
	 */
	public ArrayList<StockAccount> getStockAccountByDate(Calendar date) {
		if (this.cache) {
			return new StockAccountCacher().getStockAccountByDate(date);
		}
		// Account data is looked up with the date as given, without cutting it to 0:00.
		return new ArrayList<StockAccount>(this.stockAccountInformation.getStockInformationByDate(date));
	}

	/**
	 * 指定した日の、指定した銘柄の決算情報を取得します。
	 *
	 * @param date 日付
	 * @param stock 銘柄
	 * @return 決算情報。存在しない場合はnull
	 */
	public StockAccount getStockAccountByDate(Calendar date, Stock stock) {
		if (this.cache) {
			return new StockAccountCacher().getStockAccountByDate(date, stock);
		}
		return this.stockAccountInformation.getStockInformationByDate(date, stock.getStockCode());
	}

	/**
	 * 最新の指数を取得します。
	 *
	 * @param type 指数種別
	 * @return 指数。存在しない場合はnull
	 */
	public MarketIndex getMarketIndex(EnumMarketIndexType type) {
		return this.marketIndexInformation.getMarketInformation(type);
	}

	/**
	 * 指定した日の指数を取得します。
	 *
	 * @param date 日付
	 * @param type 指数種別
	 * @return 指数。存在しない場合はnull
	 */
	public MarketIndex getMarketIndexByDate(Calendar date, EnumMarketIndexType type) {
		return this.marketIndexInformation.getMarketInformationByDate(date, type);
	}

	/**
	 * 指定した期間の市場詳細情報のリストを取得します。
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @param market 市場種別
	 * @return 市場詳細情報のリスト
	 */
	public ArrayList<MarketDetail> getMarketDetailByInterval(Calendar startDate, Calendar endDate,
			EnumMarketType market) {
		return new ArrayList<MarketDetail>(
				this.marketDetailInformation.getMarketInformationByInterval(startDate, endDate, market));
	}

	/**
	 * 現在日時までに上場している銘柄を全銘柄から選び出します。
	 */
	private void selectCurrentStock() {
		// A stock counts as listed from the first loaded date with a real daily row; stocks with
		// no row in the loaded range never do.
		HashMap<Integer, KaburoboCalendar> listedDateMap = new StockDailyCacher().getListedDate();
		// Wrapped so it can be compared with the listed dates. A stock whose listed date equals
		// the current date counts as listed.
		KaburoboCalendar currentDate = new KaburoboCalendar(TimeManager.getInstance().getCurrentDate());

		ArrayList<Stock> stockList = new ArrayList<Stock>();
		HashSet<Integer> codeSet = new HashSet<Integer>();
		for (Stock stock : this.stockAllInformation.getStockListAll()) {
			KaburoboCalendar listedDate = listedDateMap.get(stock.getStockCode());
			// A stock with no listed date never counts, whatever its master data says.
			if (listedDate != null && listedDate.compareTo(currentDate) <= 0) {
				stockList.add(stock);
				codeSet.add(stock.getStockCode());
			}
		}
		// Both fields are assigned together after the loop, so if the loop fails both stay null
		// and the next call tries again.
		this.currentStockList = stockList;
		this.currentCodeSet = codeSet;
	}

	/**
	 * 日付を0:00にそろえたカブロボ日付を返します。
	 */
	private static KaburoboCalendar toDate(Calendar date) {
		KaburoboCalendar cal = new KaburoboCalendar(date);
		// For example, 14:30 on a day becomes 0:00 of that same day.
		cal.setHM(0, 0);
		return cal;
	}

	/**
	 * 日付ごとのリストのリストをインターフェースのリストのリストに変換します。
	 */
	private static <T> ArrayList<ArrayList<T>> toListList(ArrayList<? extends ArrayList<? extends T>> list) {
		// Each inner list is copied because Java generics do not let an ArrayList of a subtype be
		// used as an ArrayList<T>. The outer and inner order are kept.
		ArrayList<ArrayList<T>> listList = new ArrayList<ArrayList<T>>();
		for (ArrayList<? extends T> each : list) {
			listList.add(new ArrayList<T>(each));
		}
		return listList;
	}
}
