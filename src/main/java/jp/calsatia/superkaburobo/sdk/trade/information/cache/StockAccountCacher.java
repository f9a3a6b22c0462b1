/*
 * Loads account rows from the stock_account table into static memory once, then answers per-stock,
 * per-date queries from memory without going back to the database. init builds an SQL query
 * limited to the codes StockDailyCacher reports and to an optional update_date range set through
 * the two static setters. It then groups the date-ordered rows into one list per stock code,
 * reached through indexMap. The query methods read these shared static structures, so init must
 * run before them, and finalizedata clears them so the next init reloads. Lookups also check the
 * information manager's current code set and, when StockActionCacher reports splits enabled,
 * adjust rows for splits.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockAccountDao;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboInformationManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;

/**
 *
 * [物色ロボ用]
 * 口座情報のデータをキャッシュします。
 *
 */
public class StockAccountCacher {

	/** データロード期間 設定情報 */
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * DataLoadStart に「YYYY-MM-DD」を設定 / DataLoadEnd を null設定にすると開始日以降の期間のデータを取得
	 * DataLoadEnd=>YYYY-MM-DD/ DataLoadStart を null設定にすると終了日以前の期間のデータを取得
	 */

	private static String dataLoadStart = null;
	/**
	 * Both bounds are static, so they apply to every later init in the process until changed. A
	 * null bound means no limit on that side.
	 */
	private static String dataLoadEnd   = null;

	/**
	 * データロード開始日を設定します。
	 * 取得開始日は、設定した日付の720日前になります
	 * @param value
	 */
	public static void setDataLoadStart(String value) {
		// The given date is parsed and moved back 720 days before it is stored, so a value X loads
		// rows from X minus 720 days onward. On a parse failure the stack trace is printed and the
		// previous start value stays in place.
		try {
			KaburoboCalendar cal = KaburoboCalendar.valueOf(value);
			cal.addDate(-720);
			StockAccountCacher.dataLoadStart = cal.toStringDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * データロード終了日を設定します。
	 * @param value
	 */
	public static void setDataLoadEnd(String value) {
		// SQL文字列に埋め込むため、シングルクォートをエスケープする
		StockAccountCacher.dataLoadEnd = value == null ? null : value.replace("'", "''");
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 *  [物色ロボ用]
	 *  口座データをDBへ複数回アクセスせずに取得するためのデータ項目定義
	 */

	/** ロード済みの口座リスト */
	private static HashMap<Integer,Integer> indexMap = null;
	/**
	 * Shared by every instance: init fills these fields, finalizedata clears them, and every
	 * lookup method reads them assuming init has already run.
	 */
	private static ArrayList<ArrayList<StockAccount>> accountListList = null;

	/**
	 * 口座リストをDBからロードします。
	 * @param conn
	 */
	@Deprecated
	public void init(Connection conn) {

		// A non-null list means an earlier init already loaded the data. A missing or closed
		// connection, or an error while checking it, returns quietly and leaves the cache
		// unloaded.
		try{
			/** 初期化済みの場合は、何もしない */
			if (accountListList != null) {
				return;
			}

			/** DB接続されていない場合は、何もしない */
			if(conn == null || conn.isClosed()) {
				return;
			}

		} catch (SQLException e) {
			return;
		}

		try {

			// 物色ロボ用のデータなので、StockDailyCacherに存在する銘柄のみを取得する
			ArrayList<Integer> codeList = new ArrayList<Integer>();
			codeList = new StockDailyCacher().getCodeList();

			/** データ期間指定する場合は、where句を追加する */
			String sql = "select * from stock_account";
			// When both bounds are set, one where clause joins them with AND. When only one is
			// set, only one of the two branches below adds its where clause.
			if(dataLoadStart != null && dataLoadEnd != null) {
				sql += " where '" + dataLoadStart + "' <= update_date AND update_date <= '" + dataLoadEnd + "' ";
			} else {
				if(dataLoadStart != null) {
					sql += " where '" + dataLoadStart + "' <= update_date ";
				}
				if(dataLoadEnd != null) {
					sql += " where update_date <= '" + dataLoadEnd + "' ";
				}
			}

			// 物色ロボ用なので、取得した銘柄のみに絞り込みできるSQLを追加する
			StringBuilder sb = new StringBuilder();
			sb.append(" stock_code in (");
			for (Integer code : codeList) {
				sb.append(code.intValue()).append(',');
			}
			// Removes the comma after the last code, turning "1301,7203," into "1301,7203".
			sb.deleteCharAt(sb.length() - 1);
			sb.append(") ");

			/** データ期間指定の有無に応じて where 句または AND 句を追加する */
			if(dataLoadStart == null && dataLoadEnd == null ) {
				sql += " where (" + sb.toString() + ") ";
			} else {
				sql += " AND (" + sb.toString() + ") ";
			}

			// Ordering by update_date makes each per-code list built below ascend by date, which
			// the lookup loop depends on.
			sql += " order by update_date";

			StockAccountDao accountDao = new StockAccountDao(conn);
			ArrayList<StockAccountImpl> dataList = accountDao.select(sql);

			// 読み込んだ情報をマップ・リストに保存
			indexMap = new HashMap<Integer,Integer>();
			accountListList = new ArrayList<ArrayList<StockAccount>>();

			// Codes get indices in order of first appearance. Rows for 1301, 7203, 1301 give
			// indexMap {1301=0, 7203=1} and lists [[row1, row3], [row2]].
			int index = 0;
			for (StockAccountImpl data : dataList) {
				final Integer code = data.getStockCode();
				if (!indexMap.containsKey(code)) {
					indexMap.put(code, index);
					accountListList.add(index, new ArrayList<StockAccount>());
					index++;
				}

				accountListList.get(indexMap.get(code)).add(data);
			}

		} catch(SQLException e) {
			// If the select throws, both fields are still null, so a later init call will try the
			// load again.
			e.printStackTrace();
		}

	}

	@Deprecated
	public static void finalizedata() {
		// Clears the shared cache so the next init call reloads it from the database.
		indexMap = null;
		accountListList = null;
	}

	/**
	 * 口座情報を取得します。
	 * @return 口座情報
	 */
	public ArrayList<StockAccount> getStockAccount() {
		// Uses TimeManager's current date as the query date.
		return getStockAccountByDate(TimeManager.getInstance().getCurrentDate());
	}

	/**
	 * 指定銘柄の口座情報を取得します。
	 * @param stock 株式銘柄
	 * @return 口座情報
	 */
	public StockAccount getStockAccount(Stock stock) {
		return getStockAccountByDate(TimeManager.getInstance().getCurrentDate(), stock);
	}

	/**
	 * 指定日付の口座情報を取得します。
	 * @param date 日付
	 * @return 口座情報
	 */
	public ArrayList<StockAccount> getStockAccountByDate(Calendar date) {

		// Builds a temporary StockAll for each loaded code only to reuse the per-stock lookup.
		// Codes with no matching row are left out, and the result follows HashMap key order, which
		// is unspecified.
		final ArrayList<StockAccount> dataList = new ArrayList<StockAccount>();
		for( Integer code : indexMap.keySet() ) {
			// 銘柄コードからStockAllを作成し、銘柄別の取得処理に渡す
			final StockAll stockAll = new StockAll();
			stockAll.setStockCode(code);

			final StockAccount stockAccountByDate = getStockAccountByDate(date, stockAll);
			if(stockAccountByDate != null) {
				dataList.add(stockAccountByDate);
			}

		}
		return dataList;
	}

	/**
	 * 指定日の口座情報を取得します。
	 * @param date 日付
	 * @param stock 株式銘柄
	 * @return 口座情報
	 */
	public StockAccount getStockAccountByDate(Calendar date, Stock stock) {

		// 口座情報リストのindexを取得する
		final Integer index = indexMap.get(stock.getStockCode());

		// 有効銘柄のセットを取得する
		final InformationManager im =  InformationManager.getInstance();
		// Only a stock that is both loaded and in the current code set gets an answer. Any other
		// stock gets null.
		final HashSet<Integer> stockSet = ((KaburoboInformationManager)im).getCurrentCodeSet();

		if (index != null && stockSet.contains(stock.getStockCode())) {

			// データリストを取得
			ArrayList<StockAccount> dataList = accountListList.get(index);

			/**
			 * 1.コピーしたリストから無効銘柄のデータを除く
			 * 2.株式分割/併合が有効な場合は、分割を反映する
			 */
			dataList = new ArrayList<StockAccount>(dataList);
			// 1.
			this.filterDisableStockAll(dataList);

			// 2.
			if(StockActionCacher.isStockSplit()) {
				// The split adjustment uses TimeManager's current date and next business day,
				// whatever date was requested.
				final Calendar currentDate = TimeManager.getInstance().getCurrentDate();
				Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(1);
				dataList = StockActionCacher.updateStockAccountByStockSplit(dataList, currentDate, nextBusinessDate);
			}

			// Cloning leaves the caller's Calendar unchanged. For a requested day D, the cutoff is
			// D minus one day, or D minus one day and two months when splits apply.
			date = (Calendar) date.clone();
			date.add(Calendar.DATE, -1);
			if (StockActionCacher.isStockSplit()) {
				date.add(Calendar.MONTH, -2);
			}

			StockAccount account = null;

			// Because the list ascends by update date, the loop stops at the first row newer than
			// the cutoff and answers with the last row at or before it. If the very first row is
			// already newer, the result is null.
			for(StockAccount data : dataList) {
				if( ((StockAccountImpl)data).getUpdateDateKaburobo().compareTo(date) > 0) {
					return account == null ? null : ((StockAccountImpl) account).clone();
				}
				account = data;
			}

			// Reached when no row is newer than the cutoff. It returns the last element of
			// dataList, or null if the list is empty.
			return account;

		}

		return null;
	}


	/**
	 * 無効な銘柄が含まれている場合データのクリア
	 * @param list
	 */
	private void filterDisableStockAll(ArrayList<StockAccount> list) {
		// Only the first entry's code is checked, because every list built by init holds rows of a
		// single code. If that code is not current, the whole list is emptied in place.
		final InformationManager im =  InformationManager.getInstance();
		final HashSet<Integer> stockSet = ((KaburoboInformationManager)im).getCurrentCodeSet();

		if(  list.size() > 0
		  && !stockSet.contains( ((StockAccountImpl)list.get(0)).getStockCode()) ) {
			list.clear();
		}
	}

}
