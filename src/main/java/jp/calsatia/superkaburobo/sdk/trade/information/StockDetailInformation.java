/*
 * Serves per-day short-term stock detail records: margin buying and selling balances, negative
 * interest and loan figures. They are read from the stock_detail table through the DAO and cached
 * in a map keyed by the rows' update date. Reads by date or by interval check the map first and
 * query only on a miss. Every freshly queried list has unlisted stocks removed, and when the day
 * is today during the screening session its figures are replaced by marker values. While
 * StockActionCacher's split flag is on, each list handed out goes through its split adjustment
 * with the current date and the next business day, and per-stock lookups scan these per-day lists
 * for a matching code.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDetailDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;

/**
 * 
 * 短期概況情報を管理するクラス。
 *
 */
public class StockDetailInformation extends AbstractInformation {
	
	
	/**
	 * 短期概況情報を<日付と短期概況情報リストのマップ>の形でメモリ内に保存させるためのHashMap。
	 */
	private HashMap<KaburoboCalendar, ArrayList<StockDetailImpl>> stockInformationMap = null;
	
	/**
	 * 短期概況情報をDBから取得してくるための橋渡しとなるオブジェクトを保持します。
	 */
	private StockDetailDao dao = null;
	
	
	/**
	 * 短期概況情報を管理するインスタンスを生成します。
	 *
	 */
	public StockDetailInformation(StockDetailDao dao) {
		// The same DAO is handed to AbstractInformation and also kept here, where select and
		// castCalendarToDate build the queries; the map starts empty, so the first read of any
		// date goes to the database.
		super(dao);
		this.dao = dao;
		//短期概況情報の保存用HashMapの初期化
		this.stockInformationMap = new HashMap<KaburoboCalendar, ArrayList<StockDetailImpl>>();
	}
	/**
	 * 
	 * 対象日時に対応する短期概況情報を返す。
	 * 
	 * @param date 対象日時
	 * @return 対象日時に対応する短期概況情報
	 */
	public ArrayList<StockDetailImpl> getStockInformation(KaburoboCalendar date){
		// Delegates to the single-date lookup: a miss triggers a query, and an empty result gives
		// back a new empty list that is not put in the map, so a date with no listed rows is
		// queried again on every call.
		return getStockInformationByDate(date);
	}
	/**
	 * 
	 * 対象銘柄の短期概況情報を返す。
	 * 
	 * @param stockCode 対象銘柄
	 * @return 対象銘柄の短期概況情報
	 */
	public StockDetailImpl getStockInformation(Integer stockCode) {
		//現在日付を取得
		Calendar dailyClosingDate = TimeManager.getInstance().getDailyClosingDate();
		//カブロボカレンダーに当日の情報を保存
		KaburoboCalendar cal = new KaburoboCalendar(dailyClosingDate);
		//時刻を0:00に揃える
		cal.setHM(0,0);
		//当日のデータを返す
		return getStockInformationByDate(cal, stockCode);
	}
	/**
	 * 対象日に対応する短期概況情報を返す。
	 * 
	 * 
	 * @param date 対象日時
	 * @return 対象日に対応する短期概況情報
	 */
	public ArrayList<StockDetailImpl> getStockInformationByDate(KaburoboCalendar date) {
		//対象日時のデータがstockInformationMapに存在しない場合
		if(!stockInformationMap.containsKey(date)) {
			//データをデータベースより取得、保存
			if(!setStockInformationMap(selectStockInformation(date))){
				//取得できなかったら空データを返す
				return new ArrayList<StockDetailImpl>();
			}
		}
		//株式分割チェックフラグがONの際
		if(StockActionCacher.isStockSplit()) {
			//現在日付を取得
			Calendar currentDate = TimeManager.getInstance().getCurrentDate();
			//次の営業日の日付を取得
			Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(1);
			//取得したデータに株式分割による補正を行う。
			return StockActionCacher.updateStockDetailByStockSplit(
					stockInformationMap.get(date),currentDate, nextBusinessDate);
		}
		//株式分割チェックフラグがOFFの際は、データをそのまま返す。 
		return stockInformationMap.get(date);
	}
	/**
	 * 
	 * 引数で指定された対象日付を短期概況情報を取得し、対象銘柄を検索する。
	 * 返り値は、StockDetailImplインスタンス。
	 * 
	 * @param date 取得する日時
	 * @param stockCode 検索対象の銘柄コード
	 * @return 対象銘柄を含むStockDetailImplインスタンス
	 */
	public StockDetailImpl getStockInformationByDate(KaburoboCalendar date, Integer stockCode) {
		//結果データ
		StockDetailImpl resultStockInformation = null;
		//全ての銘柄に対してループ
		for(StockDetailImpl stockInformation : getStockInformationByDate(date)) {
			//銘柄コードが対象銘柄と一致したら
			if(getStockCode(stockInformation).intValue() == stockCode.intValue()) {
				//結果オブジェクトに入れる。
				resultStockInformation = stockInformation;
				//ループを抜ける。
				break;
			}
		}
		//結果オブジェクトを返す。
		return resultStockInformation;
	}

	/**
	 * 
	 * 対象期間に対応する短期概況情報リストを返す。
	 * 
	 * @param startDate 取得開始日時
	 * @param endDate 取得終了日時
	 * @return 対象期間に対応する短期概況情報リスト
	 */
	public ArrayList<ArrayList<StockDetailImpl>> getStockInformationByInterval(Calendar startDate, Calendar endDate) {
		//設定日時リスト作成
		ArrayList<Calendar> calendarList = null;
		// Dates are taken at 0:00 as in the other lookups. Each date missing from the map re-runs
		// the whole-interval query, stores every per-day group (replacing existing entries), and
		// dates still absent are skipped. Example: D1..D3 with no rows for D2 and an empty map: D1
		// misses and the query stores D1 and D3, D2 misses and queries again, D3 hits, and the
		// result holds two lists.
		calendarList = TimeManager.getInstance().getDailyClosingDateList(startDate, endDate);
		//返り値用短期概況情報リストリスト
		ArrayList<ArrayList<StockDetailImpl>> stockInformationList = new ArrayList<ArrayList<StockDetailImpl>>();
		//対象日時リストに対し一つずつ処理
		for(Calendar targetDate: calendarList) {
			//カレンダーに当日の情報を保存
			KaburoboCalendar cal = new KaburoboCalendar(targetDate);
			//時刻を0:00に揃える
			cal.setHM(0, 0);
			//対象日時のデータがstockInformationMapに存在しない場合
			if(!stockInformationMap.containsKey(cal)) {
				//短期概況データリストを取得
				for(ArrayList<StockDetailImpl> stockInformation : selectStockInformationByInterval(startDate, endDate)) {
					//データをデータベースより取得、保存
					setStockInformationMap(stockInformation);
				}
			}
			//対象日のデータを取り出す。
			ArrayList<StockDetailImpl> list = stockInformationMap.get(cal);
			//対象日のデータが存在しない(nullの)場合
			if(list == null) {
				//処理をスキップ
				continue;
			}
			//株式分割チェックフラグがONの際
			if(StockActionCacher.isStockSplit()) {
				//現在日付を取得
				Calendar currentDate = TimeManager.getInstance().getCurrentDate();
				//次の営業日の日付を取得
				Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(1);
				//取得したデータに株式分割による補正を行う。
				stockInformationList.
						add(StockActionCacher.updateStockDetailByStockSplit(
								list,currentDate, nextBusinessDate));
			}
			else {
			//株式分割チェックフラグがOFFの際は、データをそのまま返す。 
				stockInformationList.add(list);
			}
		}
		//結果リストを返す。
		return stockInformationList;
	}
	/**
	 * 
	 * 引数で指定された対象期間から対象銘柄の短期概況情報リストを取得する。
	 * 返り値は、StockDetailImplインスタンスのリスト。
	 * 
	 * @param startDate 取得開始日時
	 * @param endDate 取得終了日時
	 * @param stockCode 検索対象の銘柄コード
	 * @return 対象期間の対象銘柄の短期概況情報リスト
	 */
	public ArrayList<StockDetailImpl> getStockInformationByInterval(Calendar startDate, Calendar endDate, Integer stockCode) {
		//結果データリスト
		ArrayList<StockDetailImpl> resultStockInformation = new ArrayList<StockDetailImpl>();
		//全ての日付 中の全ての銘柄に対してループ
		for(ArrayList<StockDetailImpl> stockInformation : getStockInformationByInterval(startDate, endDate)) {
			// Stops at the first row with the code in each day, so the result has at most one
			// record per day, in day order; a day without the stock adds nothing, and stockCode is
			// unboxed, so it must not be null.
			for(StockDetailImpl stock : stockInformation) {
				//銘柄コードが対象銘柄と一致したら
				if(getStockCode(stock).intValue() == stockCode.intValue()) {
					//結果オブジェクトに入れる。
					resultStockInformation.add(stock);
					//ループを抜ける。
					break;
				}
			}
		}
		//結果オブジェクトを返す。
		return resultStockInformation;
	}

	/**
	 * 
	 * StockDetailImplオブジェクトから銘柄コードを取得する。
	 *
	 * @param stockInformation 短期概況情報オブジェクト
	 * @return 取得した銘柄コード
	 */
	private Integer getStockCode(StockDetailImpl stockInformation) {
		// Callers unbox the result with intValue, so a row whose stock code is null would throw
		// there.
		return stockInformation.getStockCode();
	}
	
	
	/**
	 * 
	 * 引数で指定された対象日時の短期概況情報を、データベースから取得します。
	 * 
	 * @param date 歴史日時(データベースに登録されている日付)
	 * @return 対象日の、短期概況情報。下記のカラムが返り値のリストオブジェクトに格納されています。
	 * 		<ul class="column">
	 *	 	<li>update_date(更新日付)
	 * 		<li>stock_code(銘柄コード)
	 *		<li>credit_buying(信用買い残)
	 *		<li>credit_sale(信用売り残)
	 *		<li>negative_ipd(逆日歩)
	 *		<li>loans(貸借)
	 *		<li>stock_loans(株貸借)
	 *		</ul>
	 * 		上場されていない銘柄は、返り値のリストに含まれません。<br>
	 * 		リストの中からstock_codeのカラムの中身が目的の銘柄であるオブジェクトを検索して取得してください。
	 */
	private ArrayList<StockDetailImpl> selectStockInformation(KaburoboCalendar date) {
		//日付文字列取得
		String datestr = date.toStringDate();
		//DB検索SQL文
		String sql = "select * from stock_detail where update_date = '" + datestr + "'";
		//短期概況詳細データリスト
		ArrayList<StockDetailImpl> stockDetailList = null;
		//例外が発生しない限り
		try {
			//データを取得
			ArrayList<StockDetailImpl> selectedList = dao.select(sql);
			//結果データがnullか空の場合
			if(selectedList == null || selectedList.size() == 0){
				//結果データを空リストに
				stockDetailList = new ArrayList<StockDetailImpl>();
			}
			//データが存在した場合
			else {
				//結果データ取得
				stockDetailList = selectedList;
			}
		//例外の場合	
		} catch (SQLException e) {
			//スタックトレースを表示
			e.printStackTrace();
			//結果データを空リストに
			stockDetailList = new ArrayList<StockDetailImpl>();
		}
		//インデックス
		int i=0;
		//リストの全要素に対してループ
		while(i<stockDetailList.size()) {
			//上場されていない銘柄だった場合
			if(!InformationManager.getInstance().isListingStock(stockDetailList.get(i).getStock())) {
				//リストより上場されていない銘柄を削除
				stockDetailList.remove(i);
			}
			else {
				//次の銘柄に移動　
				i++;
			}
		}
		//TimeManagerを取得
		TimeManager tm = TimeManager.getInstance();
		//現在時刻を取得
		Calendar nowCal = tm.getCurrentDate();
		//カブロボカレンダーに変換
		KaburoboCalendar nowKal = new KaburoboCalendar(nowCal);
		//0:00時刻に統一
		nowKal.setHM(0,0);
		//現在日のスクリーニングセッションである場合
		if(TimeManager.getInstance().getCurrentSession().equals(EnumCurrentSession.SCREENING) &&
				nowKal.equals(date)) {
			//リストの各要素(各銘柄)に対して
			for(StockDetailImpl stockDetail: stockDetailList) {
				//信用買い残・売り残をすべてNULLを表す数値に設定
				stockDetail.setCreditBuying(Long.MIN_VALUE);
				// The markers are written into the row objects themselves, and the caller stores
				// this same list in the map, so later reads of this date served from memory return
				// the markers too.
				stockDetail.setCreditSale(Long.MIN_VALUE);
				//逆日歩をすべてNULLを表す数値に設定
				stockDetail.setNegativeIpd(Double.MIN_VALUE);
				//貸借をすべてNULLを表す数値に設定
				stockDetail.setLoans(Long.MIN_VALUE);
				stockDetail.setStockLoans(Long.MIN_VALUE);
			}
		}
		// Never returns null: an SQL error and an empty result both give an empty list. Unlisted
		// rows were removed in place, and the index advances only when nothing was removed,
		// because removal shifts the next row into the same slot: [unlisted A, B] removes A at 0
		// and then checks B at 0.
		return stockDetailList;
	}
	
	/**
	 * 
	 * 指定された期間の短期概況情報を、日付ごとのリストとしてデータベースから取得する。
	 * 
	 * @param startDate 取得開始日時
	 * @param endDate 取得終了日時
	 * @return 対象期間の短期概況情報の日付ごとのリスト。下記のカラムが返り値のリストオブジェクトに格納されています。
	 * 		<ul>
	 *	 	<li>update_date(更新日付)
	 * 		<li>stock_code(銘柄コード)
	 * 		<li>credit_buying(信用買い残)
	 *		<li>credit_sale(信用売り残)
	 *		<li>negative_ipd(逆日歩)
	 *		<li>loans(貸借)
	 *		<li>stock_loans(株貸借)
	 * 		</ul>
	 */
	private ArrayList<ArrayList<StockDetailImpl>> selectStockInformationByInterval(Calendar startDate, Calendar endDate) {
		//カレンダーを日付文字列に変換
		String startDatestr = dao.castCalendarToDate(startDate);
		//カレンダーを日付文字列に変換
		String endDatestr = dao.castCalendarToDate(endDate);
		//DB検索SQL文
		String sql = "select * from stock_detail where " +
				"update_date >= '" + startDatestr + "' and update_date <= '" + endDatestr + "' order by update_date";
		//短期概況詳細データリストリスト
		ArrayList<ArrayList<StockDetailImpl>> stockDetailListList = new ArrayList<ArrayList<StockDetailImpl>>();
		//例外が発生しない限り
		try {
			//データを取得
			ArrayList<StockDetailImpl> stockDetailList = dao.select(sql);
			//各日付ごとの短期概況リスト
			ArrayList<StockDetailImpl> stockDetailSubList = null;
			//対象日付
			KaburoboCalendar date = null;
			//インデックス
			int i=0;
			//リストの全要素に対してループ
			while(i<stockDetailList.size()) {
				//上場されていない銘柄だった場合
				if(!InformationManager.getInstance().isListingStock(stockDetailList.get(i).getStock())) {
					//リストより上場されていない銘柄を削除
					stockDetailList.remove(i);
				}
				else {
					//次の銘柄に移動　
					i++;
				}
			}
			//現在セッションがスクリーニングセッションか
			boolean isScreeningSession = TimeManager.getInstance().getCurrentSession().equals(EnumCurrentSession.SCREENING);
			//TimeManagerを取得
			TimeManager tm = TimeManager.getInstance();
			//現在時刻を取得
			Calendar nowCal = tm.getCurrentDate();
			//カブロボカレンダーに変換
			KaburoboCalendar nowKal = new KaburoboCalendar(nowCal);
			//0:00時刻に統一
			nowKal.setHM(0,0);
			//リストの各要素(各銘柄)に対して
			for(StockDetailImpl stockDetail: stockDetailList) {
				//対象日が存在しない、もしくは対象日がこの銘柄のデータが含まれる日時と一致しない場合
				if(date== null || date.compareTo(stockDetail.getUpdateDateKaburobo())!=0) {
					//対象日を、この銘柄のデータを持つ日に
					date = stockDetail.getUpdateDateKaburobo();
					//新しく別の結果配列オブジェクトを作成
					stockDetailSubList= new ArrayList<StockDetailImpl>();
					//作成した配列オブジェクトを返す予定の配列リストに追加
					stockDetailListList.add(stockDetailSubList);
				}
				//現在日のスクリーニングセッションである場合
				if(isScreeningSession && date.equals(nowKal)) {
					//信用買い残・売り残をすべてNULLを表す数値に設定
					stockDetail.setCreditBuying(Long.MIN_VALUE);
					// Grouping depends on the query's order by update_date: a new sub-list starts
					// whenever the row's date differs from the previous one, so dates D1, D1, D2
					// give two sub-lists of sizes 2 and 1; if select throws, the outer list is
					// returned empty.
					stockDetail.setCreditSale(Long.MIN_VALUE);
					//逆日歩をすべてNULLを表す数値に設定
					stockDetail.setNegativeIpd(Double.MIN_VALUE);
					//貸借をすべてNULLを表す数値に設定
					stockDetail.setLoans(Long.MIN_VALUE);
					// The session check and today's 0:00 date are computed once before the loop,
					// so only rows in today's group get markers during screening, and earlier days
					// in the interval keep their stored figures.
					stockDetail.setStockLoans(Long.MIN_VALUE);
				}
				//銘柄情報を個々の結果配列オブジェクトに追加する
				stockDetailSubList.add(stockDetail);
			}
		//例外発生の場合	
		} catch (SQLException e) {
			//スタックトレースを表示
			e.printStackTrace();
		}
		//結果リストを返す
		return stockDetailListList;
	}
	
	/**
	 * 
	 * 引数で与えられた短期概況情報をマップに入れる。
	 * 
	 * @param stockInformation 追加する短期概況情報
	 * @return 追加できた場合はtrue,出来なかった場合はfalseを返す。
	 */
	private boolean setStockInformationMap(ArrayList<StockDetailImpl> stockInformation) {
		//取得した短期概況情報がnullもしくは空でないか
		if(stockInformation != null && stockInformation.size() != 0) {
			//短期概況情報をマップに追加
			stockInformationMap.put(stockInformation.get(0).getUpdateDateKaburobo(), stockInformation);
			//trueを返す
			return true;
		}
		else {
			//falseを返す
			return false;
		}
	}

}
