/*
 * Loads the stock master once, on first use, and then serves copies and lookups from in-memory
 * lists and maps. Every getter triggers selectStockAll through getStockListAll while nothing is
 * loaded. selectStockAll queries the stockall table for the codes known to StockDailyCacher and
 * sets trading restrictions from disable dates. For universe types other than KABUROBO_300 and
 * KABUROBO_500, it rebuilds the list from stockall_history in several restriction passes. It then
 * fills the code map, the category set, the category map and the per-category lists, which later
 * calls reuse without reloading. Unit lookups are built separately, on their first call, from
 * InformationManager stock details.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.CategoryImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.EnumStockRestriction;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockAllDao;
import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;

/**
 * 全銘柄マスタの管理を行う。
 */
public class StockAllInformation {
	
	private StockAllDao dao = null;
	/**
	 * Stays null until the first load and is non-null afterwards, so a load that finds no stocks
	 * is not repeated.
	 */
	private ArrayList<Stock> stockAllList = null;
	private TreeSet<CategoryImpl> categorySet = null;
	/**
	 * Keyed by category code; when several stocks share a code, it holds the CategoryImpl of the
	 * last stock indexed.
	 */
	private HashMap<Integer, CategoryImpl> categoryMap = null;
	private HashMap<Integer, Stock> stockAllMap = null;
	/**
	 * Per-category stock lists keyed by category code, in the same order as stockAllList.
	 */
	private HashMap<Integer, ArrayList<Stock>> stockAllCategoryMap = null;
	
	/**
	 * 全銘柄情報取得モジュールを生成する。<br>
	 * @param dao 全銘柄Dao
	 */
	public StockAllInformation(StockAllDao dao) {
		this.dao = dao;
		this.stockAllMap = new HashMap<Integer,Stock>();
		this.categoryMap = new HashMap<Integer,CategoryImpl>();
		this.categorySet = new TreeSet<CategoryImpl>();
		this.stockAllCategoryMap = new HashMap<Integer,ArrayList<Stock>>();
	}

	/**
	 * 全銘柄情報リストを返す。
	 * @return 全銘柄情報リスト
	 */
	public ArrayList<Stock> getStockListAll() {
		// Only a null list triggers loading, so the other getters that call this method after
		// seeing empty maps never force a second load.
		if ( this.stockAllList == null ) {
			selectStockAll();
		}
		// The list is copied so callers can add or remove entries without touching the cache, but
		// the Stock objects inside are the cached ones.
		return new ArrayList<Stock>( this.stockAllList );
	}
	
	/**
	 * Maps stock code to trading unit; it is built in full on the first getUnit call and never
	 * refreshed.
	 */
	private HashMap<Integer,Integer> unitMap = null;
	
	/**
	 * 株式のユニットを返す。
	 * @param stockCode 証券コード(4桁)
	 * @return unit  ユニット
	 */
	public Integer getUnit(Integer stockCode) {
		
		if ( unitMap == null ) {
			
			unitMap = new HashMap<Integer, Integer>();	// stockCode, unit
			InformationManager im = InformationManager.getInstance();
			TimeManager tm = TimeManager.getInstance();
			
			ArrayList<StockDetail> stockDetail = im.getStockDetail();
			// Current stock details are used first; only codes missing from them fall through to
			// the look-back below.
			for (StockDetail sd : stockDetail) {
				unitMap.put(sd.getStock().getStockCode(),sd.getUnit());
			}
			
			ArrayList<Stock> stockListAll = im.getStockListAll();
			for (Stock s : stockListAll) {
				if(!unitMap.containsKey(s.getStockCode())){
					// 直近10営業日まで遡って銘柄詳細を探す
					StockDetail detail = null;
					// The loop tries business days -1 down to -10, so at most ten lookups are
					// made. For example, a stock whose latest detail is two business days old is
					// found at i = -2.
					int i = -1;
					while(detail == null && -10 <=i ) {
						detail = im.getStockDetailByDate(tm.getBusinessDay(i), s);
						i--;
					}
					// If no detail is found within ten business days, the native unit of the
					// master row is used, which requires every element of getStockListAll to be a
					// StockAll.
					if ( detail == null ) {
						unitMap.put(s.getStockCode(),((StockAll)s).getNativeUnit());
					} else {
						unitMap.put(s.getStockCode(),detail.getUnit());
					}
				}
			}
		}

		Integer unit = unitMap.get(stockCode);
		// Codes with no known unit return 0 instead of null.
		if ( unit == null ) {
			return 0;
		} else {
			return unit;			
		}
	}

	/**
	 * 銘柄(全銘柄情報)を取得する。
	 * @param stockCode 証券コード
	 * @return 全銘柄情報クラス
	 */
	public Stock getStock(Integer stockCode) {
		
		// An empty code map is taken to mean nothing has been loaded yet.
		if ( this.stockAllMap.size() == 0 ) {
			getStockListAll();
		}

		Stock stockAll = this.stockAllMap.get(stockCode);
		if ( stockAll == null ) {
			return null;
		} else {
			// A clone is returned so that callers changing the stock do not alter the cached
			// entry.
			stockAll = ((StockAll)stockAll).clone();
		}
		return stockAll;
	}

	/**
	 * カテゴリーを取得する。
	 * @param categoryCode カテゴリーCD
	 * @return カテゴリー クラス
	 */
	public Category getCategory(Integer categoryCode) {
		
		if ( this.categoryMap.size() == 0 ) {
			getStockListAll();
		}

		Category category = this.categoryMap.get(categoryCode);
		return category;
	}

	/**
	 * カテゴリに対応した銘柄(全銘柄情報)リストを取得する。
	 * @param category カテゴリ
	 * @return 全銘柄情報リスト
	 */
	public ArrayList<Stock> getStockList(Category category) {
		
		if ( this.stockAllCategoryMap.size() == 0 ) {
			getStockListAll();
		}

		// The category must be non-null, because its code is read directly.
		ArrayList<Stock> stockList = this.stockAllCategoryMap.get(category.getCategoryCode());
		// An unknown category yields a new empty list; otherwise the list is a copy of the cached
		// one.
		return stockList == null ? new ArrayList<Stock>() : new ArrayList<Stock>( stockList );
	}
	
	/**
	 * カテゴリ一覧取得<br>
	 * @return カテゴリー クラス
	 */
	public ArrayList<Category> getCategoryList() {
		
		if ( this.stockAllCategoryMap.size() == 0 ) {
			getStockListAll();
		}

		// The TreeSet yields categories in CategoryImpl's natural order, with duplicates removed
		// by that ordering.
		return new ArrayList<Category>( this.categorySet );
	}
		
	private void selectStockAll() {
		
		// Builds an IN clause from the cached code list. For example, codes 1301 and 1332 give "
		// stock_code in (1301,1332) ", because deleteCharAt drops the trailing comma.
		ArrayList<Integer> codeList = new StockDailyCacher().getCodeList();

		StringBuilder sb = new StringBuilder();
		sb.append(" stock_code in (");
		for ( Integer code : codeList ) {
			sb.append(code.intValue()).append(',');
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append(") ");

		String sql = "select * from stockall where (" + sb.toString() + ") ";
		// When RobotSafetyControl.getEtf() is false, rows are limited to category codes below
		// 10000.
		if ( ! RobotSafetyControl.getEtf() ) {
			sql = sql + " and category_code < 10000 ";
		}
		sql = sql + " order by stock_code";
		
		ArrayList<StockAll> selectedStockAllList = null;
		ArrayList<Stock> stockAllList = new ArrayList<Stock>();
		// The field is set to a non-null list here, and the complete list is assigned at the end.
		this.stockAllList = new ArrayList<Stock>();
		try {
			selectedStockAllList = dao.select(sql);
			// A null result from the DAO is treated like an empty one.
			if ( selectedStockAllList == null ) {
				selectedStockAllList = new ArrayList<StockAll>();
			}
		} catch(SQLException e) {
			e.printStackTrace();
			selectedStockAllList = new ArrayList<StockAll>();
		}
		
		// selected ステータスの設定
		TimeManager tm = TimeManager.getInstance();
		// Reference points at midnight of the daily closing date: cal is today, monthago2 is two
		// months back, monthago is one month back, monthhalfago is one month and 15 days back, and
		// weekago2 is 14 days back.
		Calendar date = tm.getDailyClosingDate();
		KaburoboCalendar cal = new KaburoboCalendar(date);
		cal.setHM(0,0);
		String stringDate = cal.toStringDate();
		KaburoboCalendar monthago2 = cal.clone();
		monthago2.addMonth(-2);
		KaburoboCalendar monthago = cal.clone();
		monthago.addMonth(-1);
		KaburoboCalendar monthhalfago = monthago.clone();
		monthhalfago.addDate(-15);
		KaburoboCalendar weekago2 = cal.clone();
		weekago2.addDate(-14);

		// 1. 対象銘柄を取り込む。
		for( Stock stock : selectedStockAllList ){
			
			// 1.1. 廃止日が現在日付より未来日の場合はnullを設定、それ以外で廃止日がある場合は反対売買のみ
			if ( stock.getDisableDate() != null && cal.compareTo(stock.getDisableDate()) < 0 ) {
				((StockAll)stock).setDisableDate(null);
			} else if ( stock.getDisableDate() != null ) {
				((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER);
			}
			stockAllList.add(stock);
		}
		
		// KABUROBO_300/KABUROBO_500以外の場合は履歴から取り込み直す
		if ( ! KaburoboRule.getRobotUniverseType().equals("KABUROBO_300") 
				&&  ! KaburoboRule.getRobotUniverseType().equals("KABUROBO_500")  ) {
			// The step-1 results are discarded; the history queries below decide the universe
			// instead.
			stockAllList.clear();
			
			try {
				// 2. 履歴上アクティブな銘柄を取り込む。廃止日が2週間より前なら期限なしの反対売買のみ
				String stockListSQL = 
						"select stock_all_id,stockall.stock_code,stock_name,category_code,category_name,unit, " +
						"disable_date,credit_trade_type,1 as active from stockall " +
						"left join ( select stock_code,sum(active)as a from stockall_history " +
						"where type = '" + KaburoboRule.getRobotUniverseType() + "' and active is not null " +
						"and update_date <= '" + stringDate + "' group by stock_code having a = 1" +
						" )as sh on stockall.stock_code=sh.stock_code where sh.stock_code is not null";
				// Selects stocks whose summed active flags in the history, up to today, equal
				// exactly 1, forcing active to 1.
				ArrayList<StockAll> stockHistoryList = dao.select(stockListSQL);
				for ( Stock stock : stockHistoryList ) {
					// A disable date after today is cleared. One within the last 14 days gives
					// REVERSE_ORDER, and one 14 or more days old gives REVERSE_ORDER_NO_LIMIT.
					if ( stock.getDisableDate() != null && cal.compareTo(stock.getDisableDate()) < 0 ) {
						((StockAll)stock).setDisableDate(null);
					} else if ( stock.getDisableDate() != null && weekago2.compareTo(stock.getDisableDate()) < 0 ) {
						((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER);
					} else if ( stock.getDisableDate() != null && weekago2.compareTo(stock.getDisableDate()) >= 0 ) {
						((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER_NO_LIMIT);
					}
					stockAllList.add(stock);
				}
				
				// 3. 2か月以内に active = -1 となった銘柄を、未取り込みであれば取り込む
				String stockListSQL1 = 
						"select stock_all_id,stockall.stock_code,stock_name,category_code,category_name,unit," +
						"update_date as disable_date,credit_trade_type,1 as active from stockall " +
						"left join ( select stock_code,update_date from stockall_history " +
						"where type = '" + KaburoboRule.getRobotUniverseType() + "' and active is not null and active = -1 " +
						"and update_date >= '" + monthago2.toStringDate() + "' and update_date <= '" + stringDate + "'" +
						" group by stock_code )as sh on stockall.stock_code=sh.stock_code where sh.stock_code is not null";
				// The history update date is returned as the disable date for stocks marked active
				// = -1 between two months ago and today.
				ArrayList<StockAll> stockHistoryList1 = dao.select(stockListSQL1);
				for ( Stock stock : stockHistoryList1 ) {
					// Relies on Stock equality to skip stocks already taken in step 2.
					if (stockAllList.contains(stock)) {
						continue;
					}
					Calendar disableDate = stock.getDisableDate();
					KaburoboCalendar disable = new KaburoboCalendar(disableDate);
					// With a 30-day month, a stock disabled 20 days ago gets STOP_NEW_ORDER, one
					// disabled 40 days ago (before monthago, after monthhalfago) gets
					// REVERSE_ORDER, and one disabled 50 days ago gets REVERSE_ORDER_NO_LIMIT.
					if ( monthago.compareTo(disable) < 0 ) {
						// 1か月以内の処理
						((StockAll)stock).setRestriction(EnumStockRestriction.STOP_NEW_ORDER);
					} else if ( monthhalfago.compareTo(disable) < 0 ) {
						((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER);
					} else {
						((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER_NO_LIMIT);
					}
					stockAllList.add(stock);
				}
				// 4. 履歴上の最新の制限を適用する(stock_name に制限名が入る)
				String stockListSQL2 = "select 0 as stock_all_id,stock_code,substring_index(group_concat(restriction order by update_date desc),',',1)as stock_name," +
						"0 as category_code,'' as category_name" +
						" ,0 as unit,update_date as disable_date,null as credit_trade_type,1 as active from stockall_history " +
						"where type = '" + KaburoboRule.getRobotUniverseType() + "' and active = 0 and restriction is not null and update_date <= '" + stringDate + "' " +
						"group by stock_code";
				
				// Each row carries only the stock code and, in its name field, the name of the
				// most recent restriction.
				ArrayList<StockAll> stockHistoryList2 = dao.select(stockListSQL2);
				for ( StockAll restrictionStock : stockHistoryList2 ) {
					// 制限なしの場合は無視
					String stockName = restrictionStock.getStockName();
					// The restriction name must match an EnumStockRestriction constant exactly.
					EnumStockRestriction restriction = EnumStockRestriction.valueOf(stockName);
					if ( restriction == EnumStockRestriction.NONE ) {
						continue;
					}
					for ( Stock stock : stockAllList ) {
						if ( stock.getStockCode().intValue() == restrictionStock.getStockCode().intValue() ) {
							// The history restriction replaces the current one only when the
							// current one is null or declared earlier in the enum. A restriction
							// declared later is kept.
							EnumStockRestriction restriction2 = ((StockAll)stock).getRestriction();
							if ( restriction2 == null 
									|| ! ( restriction2.compareTo(restriction) >= 0 ) ) {
								((StockAll)stock).setRestriction(restriction);
							}
							// Stops at the first stock with the same code, so at most one list
							// entry is updated per history row.
							break;
						}
						
					}
				}
				// 5. 反対売買期間中の銘柄は、より緩い制限であれば反対売買のみに制限する
				for ( Stock stock : stockAllList ) {
					// Applies a REVERSE_ORDER minimum during reverse-order terms. A null
					// restriction, or one declared before REVERSE_ORDER, is raised to
					// REVERSE_ORDER.
					boolean reverse = StockActionCacher.isReverseOrderTerm(stock.getStockCode(), cal);
					EnumStockRestriction restriction2 = ((StockAll)stock).getRestriction();
					if ( reverse && ( restriction2 == null 
							|| restriction2.compareTo(EnumStockRestriction.REVERSE_ORDER) < 0 ) ) {
						((StockAll)stock).setRestriction(EnumStockRestriction.REVERSE_ORDER);
					}
				}
			} catch(SQLException e) {
				// An SQLException in any history query skips the remaining steps, but stocks
				// already added in this block are kept.
				e.printStackTrace();
			}
		}
		
		for ( Stock stockAll : stockAllList ) {
			// Every stock goes into the code map, including those left out of the category
			// structures below.
			this.stockAllMap.put(stockAll.getStockCode(), stockAll);
			// KABUROBO_300で非アクティブな銘柄はカテゴリに含めない
			if ( KaburoboRule.getRobotUniverseType().equals("KABUROBO_300") 
					&& ((StockAll)stockAll).getActive() == 0 ) {
				// Under KABUROBO_300, stocks with active == 0 can still be found by code but
				// appear in no category list.
				continue;
			}
			this.categorySet.add((CategoryImpl)stockAll.getCategory());
			this.categoryMap.put(stockAll.getCategory().getCategoryCode(),(CategoryImpl)stockAll.getCategory());
			// A stock list is created the first time a category code is seen, then each stock is
			// appended to it.
			if ( ! this.stockAllCategoryMap.containsKey(stockAll.getCategory().getCategoryCode()) ) {
				this.stockAllCategoryMap.put(stockAll.getCategory().getCategoryCode(),new ArrayList<Stock>());
			}
			this.stockAllCategoryMap.get(stockAll.getCategory().getCategoryCode()).add(stockAll);
		}
		
		this.stockAllList = stockAllList;
	}
}
