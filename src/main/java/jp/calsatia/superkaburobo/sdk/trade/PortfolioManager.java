/*
 * Serves the customer's stock positions, read from the portfolio_history table and cached in
 * memory by date. getPortfolioByDate and getPortfolioByInterval load rows only for dates not yet
 * in portfolioHistoryMap. Each row is fetched either with a plain SQL select or through the DAO's
 * dynamic stock split query, depending on DynamicStockSplit.isAvailable(). getPortfolio turns the
 * current date's rows into Portfolio objects and keeps them in currentPortfolio. The holding check
 * and the long and short value totals all read that list. init must run before getInstance returns
 * anything but null, and TimeManager's singleton must be ready because every date lookup goes
 * through it.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.driver.DynamicStockSplit;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * PortfolioManager
 * 保有銘柄の管理クラス。
 *
 */
public class PortfolioManager {

	/**
	 * Concatenated directly into the where clause of both SQL queries.
	 */
	private Integer customerId = null;
	private PortfolioHistoryDao portfolioHistoryDao = null;
	/**
	 * Each entry is keyed by the update date of the first row in its group, so a lookup hits only
	 * when TimeManager returns a Calendar equal to that stored date under Calendar.equals.
	 */
	private HashMap<Calendar, ArrayList<PortfolioHistory>> portfolioHistoryMap = null;
	/**
	 * Replaced on every init call, which drops both caches held by the previous instance.
	 */
	private static PortfolioManager portfolioManager =null;

	// 当日の保有銘柄をキャッシュしておくリスト
	private ArrayList<Portfolio> currentPortfolio = null;

	/**
	 * Instances are made only through init, which also sets the static singleton.
	 */
	private PortfolioManager(Integer customerId, Connection connection) {
		this.customerId = customerId;
		portfolioHistoryDao = new PortfolioHistoryDao(connection);
		portfolioHistoryMap = new HashMap<Calendar, ArrayList<PortfolioHistory>>();
	}

	@Deprecated
	public static void init(Integer customerId, Connection connection) {
		portfolioManager = new PortfolioManager(customerId, connection);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static PortfolioManager getInstance() {
		return portfolioManager;
	}

	/**
	 * getPortfolio
	 * 保有銘柄を取得する。
	 * @return 保有銘柄リスト
	 * @see Portfolio 保有銘柄
	 * @see OrderManager 売買管理
	 */
	public ArrayList<Portfolio> getPortfolio() {

		//　キャッシュのチェック
		if (currentPortfolio == null) {
			// キャッシュしてない場合は更新する。
			ArrayList<PortfolioHistory> portfolioHistoryList = getPortfolioByDate(TimeManager.getInstance().getCurrentDate());

			// A single row whose stock code is 0 or whose quantity is 0 means no holdings. An
			// empty list is returned without setting currentPortfolio, so the next call repeats
			// the lookup.
			if (portfolioHistoryList.size() == 1) {
				// The cast expects PortfolioHistoryImpl elements; any other implementation throws
				// ClassCastException.
				if (((PortfolioHistoryImpl)portfolioHistoryList.get(0)).getStockCode() == 0) {
					return new ArrayList<Portfolio>();
				} else if (portfolioHistoryList.get(0).getExecQty() == 0) {
					return new ArrayList<Portfolio>();
				}
			}

			// If getPortfolioByDate returned no rows, this empty list is cached and returned as
			// is.
			ArrayList<Portfolio> portfolioList = new ArrayList<Portfolio>(portfolioHistoryList.size());

			// Every field is copied into a new PortfolioImpl. No method in this class clears
			// currentPortfolio, so later calls on this instance return this same list.
			for (PortfolioHistory history : portfolioHistoryList) {
				PortfolioHistoryImpl portfolioHistory = (PortfolioHistoryImpl)history;
				PortfolioImpl portfolio = new PortfolioImpl();
				portfolio.setCustomerId(portfolioHistory.getCustomerId());
				portfolio.setExecDate(portfolioHistory.getExecDate());
				portfolio.setExecPrice(portfolioHistory.getExecPrice());
				portfolio.setExecQty(portfolioHistory.getExecQty());
				portfolio.setPortfolioHistoryId(portfolioHistory.getPortfolioHistoryId());
				portfolio.setStockCode(portfolioHistory.getStockCode());
				portfolio.setStockValue(portfolioHistory.getStockValue());
				portfolio.setTradeId(portfolioHistory.getTradeId());
				portfolio.setTradeType(portfolioHistory.getTradeType());
				portfolio.setUpdateDate(portfolioHistory.getUpdateDate());
				portfolioList.add(portfolio);
			}

			// キャッシュの更新
			currentPortfolio = portfolioList;
		}

		// The cached list itself is returned, so a caller that changes it also changes what every
		// later call sees.
		return currentPortfolio;
	}

	/**
	 * getPortfolio
	 * 約定ＩＤからポートフォリオを取得する
	 * @return 保有銘柄
	 * @see OrderManager 売買管理
	 */
	public Portfolio getPortfolio(Integer tradeId) {
		// Linear scan that returns the first entry with a matching trade ID, or null if none
		// matches. A null argument or a null stored trade ID throws NullPointerException.
		for(Portfolio portfolio : getPortfolio()) {
			if (portfolio.getTradeId().intValue() == tradeId.intValue()) {
				return portfolio;
			}
		}
		return null;
	}

	/**
	 * getPortfolioByDate
	 * 日付単位でポートフォリオ履歴を取得する。
	 * @return ポートフォリオ
	 * @see PortfolioHistory ポートフォリオ
	 */
	public ArrayList<PortfolioHistory> getPortfolioByDate(Calendar date) {


		// TimeManager resolves the given date to an exec date. A null result yields an empty list
		// without touching the cache.
		Calendar targetDate = TimeManager.getInstance().getExecDate(date);
		if (targetDate == null) {
			return new ArrayList<PortfolioHistory>();
		}

		// On a cache miss, one query runs for that date and its rows are stored under the first
		// row's update date. If the query finds no rows, nothing is stored and the next call
		// queries again.
		if (!portfolioHistoryMap.containsKey(targetDate)) {
			setPortfolioHistorySingleMap(selectPortfolioByDate(targetDate));
		}

		// Also reached when the rows were stored under a key that is not equal to targetDate.
		if (portfolioHistoryMap.get(targetDate) == null) {
			return new ArrayList<PortfolioHistory>();
		}
		ArrayList<PortfolioHistory> portfolioHistoryList = portfolioHistoryMap.get(targetDate);

		if (portfolioHistoryList == null) {
			return new ArrayList<PortfolioHistory>();
		}
		// A lone row with quantity 0 marks a date with no holdings.
		if (portfolioHistoryList.size() == 1 && portfolioHistoryList.get(0).getExecQty() == 0) {
			return new ArrayList<PortfolioHistory>();
		}

		// Returns the cached list itself, not a copy.
		return portfolioHistoryMap.get(targetDate);
	}


	/**
	 * getPortfolioByInterval
	 * 指定日に保有しているポートフォリオを指定期間分取得する。
	 * @return ポートフォリオのリスト
	 * @see PortfolioHistory ポートフォリオ履歴
	 */
	public ArrayList<ArrayList<PortfolioHistory>> getPortfolioByInterval(Calendar startDate, Calendar endDate) {
		ArrayList<ArrayList<PortfolioHistory>> portfolioHistoryList = new ArrayList<ArrayList<PortfolioHistory>>();
		ArrayList<Calendar> calendarList = TimeManager.getInstance().getExecDateList(startDate, endDate);

		for (Calendar targetDate : calendarList) {
			if (!portfolioHistoryMap.containsKey(targetDate)) {
				// On a date missing from the map, the whole span is queried at once. The list's
				// last element is the lower bound and its first element the upper bound. Every
				// day's group is then stored, and any date still missing on a later iteration
				// triggers the query again.
				setPortfolioHistoryMap(selectPortfolioByInterval(calendarList.get(calendarList.size() - 1), calendarList.get(0)));
			}
			ArrayList<PortfolioHistory> phlist = portfolioHistoryMap.get(targetDate);
			// Dates with no rows, or with only a zero-quantity row, are skipped. The result
			// therefore holds one inner list per held date, and its indexes do not line up with
			// calendarList.
			if (phlist == null || (phlist.size() == 1 && phlist.get(0).getExecQty() == 0)) {
				continue;
			}
			portfolioHistoryList.add(portfolioHistoryMap.get(targetDate));
		}

		return portfolioHistoryList;
	}

	/**
	 * A null input is ignored. Each inner list is stored under its own first row's update date.
	 */
	private void setPortfolioHistoryMap(ArrayList<ArrayList<PortfolioHistory>> portfolioHistoryList) {
		if (portfolioHistoryList != null) {
			for (ArrayList<PortfolioHistory> portfolioHistory : portfolioHistoryList) {
				setPortfolioHistorySingleMap(portfolioHistory);
			}
		}
	}

	/**
	 * Null or empty groups are not stored, so those dates are queried again on their next lookup.
	 */
	private void setPortfolioHistorySingleMap(ArrayList<PortfolioHistory> portfolioHistory) {
		if (portfolioHistory != null && portfolioHistory.size() > 0) {
			portfolioHistoryMap.put(portfolioHistory.get(0).getUpdateDate(), portfolioHistory);
		}
	}

	/**
	 * Rows come back ordered by stock code, then trade ID. In dynamic split mode only the where
	 * and tail strings go to the DAO. On SQLException the stack trace is printed and an empty list
	 * is returned, which the caller does not cache.
	 */
	private ArrayList<PortfolioHistory> selectPortfolioByDate(Calendar date) {
		String sql = "select * from portfolio_history";
		String where = " where portfolio_history.customer_id = " + customerId +
				" and portfolio_history.update_date = '" + portfolioHistoryDao.castCalendarToDatetime(date) + "'";
		String tail = " order by portfolio_history.stock_code,portfolio_history.trade_id";
		ArrayList<PortfolioHistory> selectList = null;

		try {
			// DynamicStockSplit対応 - 分割変換対応
			if (!DynamicStockSplit.isAvailable()) {
				// 通常モード
				selectList = new ArrayList<PortfolioHistory>(portfolioHistoryDao.select(sql + where + tail));
			} else {
				// 動的分割対応モード
				selectList = new ArrayList<PortfolioHistory>(portfolioHistoryDao.selectDynamicStockSplit(where, tail));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			selectList = new ArrayList<PortfolioHistory>();
		}
		return selectList;
	}

	/**
	 * Rows are ordered by update_date descending, so rows sharing a date sit together. The loop
	 * below opens a new sublist each time the date changes. For example, rows dated D3, D3, D2
	 * become [[D3, D3], [D2]]. On SQLException an empty list is returned.
	 */
	private ArrayList<ArrayList<PortfolioHistory>> selectPortfolioByInterval(Calendar startDate, Calendar endDate) {
		String sql = "select * from portfolio_history";
		String where = " where portfolio_history.customer_id = " + customerId.toString() +
				" and portfolio_history.update_date >= '" + portfolioHistoryDao.castCalendarToDatetime(startDate) + "'" +
				" and portfolio_history.update_date <= '" + portfolioHistoryDao.castCalendarToDatetime(endDate) + "'";
		String tail = " order by portfolio_history.update_date desc";
		ArrayList<ArrayList<PortfolioHistory>> dataListList = new ArrayList<ArrayList<PortfolioHistory>>();
		try {
			// DynamicStockSplit対応 - 分割変換対応
			ArrayList<PortfolioHistory> selectList = null;
			if (!DynamicStockSplit.isAvailable()) {
				// 通常モード
				selectList = new ArrayList<PortfolioHistory>(portfolioHistoryDao.select(sql + where + tail));
			} else {
				// 動的分割対応モード
				selectList = new ArrayList<PortfolioHistory>(portfolioHistoryDao.selectDynamicStockSplit(where, tail));
			}

			if (selectList != null) {
				// 更新日ごとにリストを分ける
				ArrayList<PortfolioHistory> dataSubList = null;
				Calendar date = null;
				for (PortfolioHistory data : selectList) {
					// compareTo compares the time instant only, so any two rows at the same
					// instant share a sublist.
					if (date == null || date.compareTo(data.getUpdateDate()) != 0) {
						date = data.getUpdateDate();
						dataSubList = new ArrayList<PortfolioHistory>();
						dataListList.add(dataSubList);
					}
					dataSubList.add(data);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return dataListList;
	}

	/**
	 * isHolding
	 * ポートフォリオ中の対象銘柄の有無をチェックする。
	 * @param stock
	 * @return 有：true／無：false
	 */
	public boolean isHolding(Stock stock) {

		if (null == stock) {
			return false;
		} else {

			// A null stock returns false. Otherwise positions are matched by primitive stock code,
			// not by Stock.equals.
			int target_code = stock.getStockCode();

			// 抜き出したstockCodeで比較
			for (Portfolio portfolio : getPortfolio()) {
				int stockcode = portfolio.getStock().getStockCode();

				if (stockcode == target_code) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * getLongStockValue
	 * 評価対象銘柄の買いポジション金額の合計値を返す。
	 * @return 評価金額
	 */
	public long getLongStockValue() {
		// Sums stockValue over positions with positive quantity. Zero-quantity positions count
		// toward neither this total nor the short one.
		long longStockValue = 0;
		for(Portfolio portfolio : getPortfolio()) {
			if(portfolio.getExecQty() > 0) {
				longStockValue += portfolio.getStockValue();
			}
		}
		return longStockValue;
	}

	/**
	 * getLongStockValue
	 * 指定銘柄の買いポジション金額の合計値を返す。
	 * @param stock
	 * @return 評価金額
	 */
	public long getLongStockValue(Stock stock) {
		long longStockValue = 0;
		for(Portfolio portfolio : getPortfolio()) {
			// Matches with Stock.equals, unlike isHolding, which compares stock codes.
			if(portfolio.getStock().equals(stock) && portfolio.getExecQty() > 0) {
				longStockValue += portfolio.getStockValue();
			}
		}
		return longStockValue;
	}

	/**
	 * getShortStockValue
	 * 評価対象銘柄の売りポジション金額の合計値を返す。
	 * @return 評価金額
	 */
	public long getShortStockValue() {
		long shortStockValue = 0;
		for(Portfolio portfolio : getPortfolio()) {
			// Values are added as stored; the sign of stockValue is not changed for short
			// positions.
			if(portfolio.getExecQty() < 0) {
				shortStockValue += portfolio.getStockValue();
			}
		}
		return shortStockValue;
	}

	/**
	 * getShortStockValue
	 * 指定銘柄の売りポジション金額の合計値を返す。
	 * @param stock
	 * @return 評価金額
	 */
	public long getShortStockValue(Stock stock) {
		long shortStockValue = 0;
		for(Portfolio portfolio : getPortfolio()) {
			if(portfolio.getStock().equals(stock) && portfolio.getExecQty() < 0) {
				shortStockValue += portfolio.getStockValue();
			}
		}
		return shortStockValue;
	}

}
