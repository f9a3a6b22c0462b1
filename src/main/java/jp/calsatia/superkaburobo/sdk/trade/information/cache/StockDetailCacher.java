/*
 * Loads stock_detail rows for the configured date range and the codes known to StockDailyCacher
 * into static memory with one query, then answers per-day and per-range lookups from that cache.
 * init must run before any getter, and finalizedata clears the cache so init can load again. Rows
 * are grouped by update date: indexMap gives each date's slot in detailListList, and slots rise
 * with the date. Each getter copies the day lists, drops codes outside the current code set and,
 * when a split is flagged, passes them through StockActionCacher.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDetailLightDao;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboInformationManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 株価詳細データのキャッシャーです。
 *
 * 取得したdataLoadStart～dataLoadEnd分のデータをすべてメモリに読み込みます。
 *
 */
@SuppressWarnings("deprecation")
public class StockDetailCacher {
	/**
	 * プロパティ設定のデータ読み込み範囲（開始日）
	 */
	private static String dataLoadStart = null;
	/**
	 * Takes effect only on a later load, because once detailListList is filled init returns at
	 * once and the range is not reread.
	 */
	static public void setDataLoadStart(String value){
		dataLoadStart = value;
	}
	
	/**
	 * プロパティ設定のデータ読み込み範囲（終了日）
	 */
	private static String dataLoadEnd = null;
	static public void setDataLoadEnd(String value){
		dataLoadEnd = value;
	}
	
	/**
	 * 日付ごとのインデックスのマップ
	 */
	private static HashMap<KaburoboCalendar,Integer> indexMap = null;

	/**
	 * 株価詳細情報リストのリスト
	 */
	private static ArrayList<ArrayList<StockDetail>> detailListList = null;
	
	/**
	 * SQL文字列リテラル用にエスケープします。
	 */
	private static String quote(String value){
		// Backslashes and single quotes are both doubled, so 2008'01 becomes 2008''01 inside the
		// quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * データを初期化します。
	 * 
	 * 詳細データテーブルから対象期間のデータを「一気に」全件取り出します。
	 */
	@Deprecated
	public void init(Connection con){
		
		// A filled cache makes init do nothing, and a null or closed connection, or an error while
		// checking it, leaves the cache unloaded.
		if(detailListList != null)return;
		try {
			if(con == null || con.isClosed())return;
		} catch (SQLException e1) {
			return;
		}

		try {

			//ローカルに対応する銘柄リストを取得する。
			ArrayList<Integer> codeList = new ArrayList<Integer>();

			// Only codes held by the daily cacher are loaded, so detail data covers the same
			// stocks.
			codeList = new StockDailyCacher().getCodeList();

			//SQLを組み立てる
			String sql = "select * from stock_detail";
            if(dataLoadStart != null && dataLoadEnd != null){
                sql += " where '" + quote(dataLoadStart) + "' <= update_date AND " +
                       "update_date <= '" + quote(dataLoadEnd) + "' ";
            }else if(dataLoadStart != null){
                sql += " where '" + quote(dataLoadStart) + "' <= update_date ";
            }else if(dataLoadEnd != null){
                sql += " where update_date <= '" + quote(dataLoadEnd) + "' ";
            }
            // Gives e.g. " stock_code in (1301,1332) " by writing each code with a trailing comma,
            // then dropping the last comma.
            StringBuilder sb = new StringBuilder();
			sb.append(" stock_code in (");
			for (Integer code: codeList) {
				sb.append(code).append(',');
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(") ");
            
            //期間指定が無い場合はwhere句を新たに始める
            if(dataLoadStart == null && dataLoadEnd == null){
                sql += " where (" + sb.toString() + ") ";
            }else{
    			sql += " AND (" + sb.toString() + ") ";
            }

			// Sorting by date makes the first-seen order below ascend by date, which
			// getStockDetailByInterval needs when it takes a subList between two slots.
			sql += " order by update_date";

			StockDetailLightDao detailDao = new StockDetailLightDao(con);
			ArrayList<StockDetailLightImpl> dataList = detailDao.select(sql);

			indexMap = new HashMap<KaburoboCalendar,Integer>();
			detailListList = new ArrayList<ArrayList<StockDetail>>();

			int index = 0;
			for (StockDetailLightImpl data: dataList) {
				KaburoboCalendar up = data.getUpdateDateKaburobo();
				// The first row of each new date gets the next slot and an empty list, so rows
				// dated d1,d1,d2 give slots 0 and 1 holding two rows and one row.
				if(!indexMap.containsKey(up)){
					indexMap.put(up, index);
					detailListList.add(index,new ArrayList<StockDetail>());
					index++;
				}
				detailListList.get(indexMap.get(up)).add(data);
			}

		} catch (SQLException e) {
			// A failed query leaves indexMap and detailListList null, as they were.
			e.printStackTrace();
		}
	}

	@Deprecated
	public static void finalizedata(){
		indexMap = null;
		detailListList = null;
	}

	/**
	 * 最新の日付のリストデータを取り出します
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<StockDetail> getStockDetail() {
		return getStockDetailByDate(TimeManager.getInstance().getDailyClosingDate());
	}

	/**
	 * 最新の日付のリストデータを取り出します(Stock)
	 */
	public StockDetail getStockDetail(Stock stock) {
		return getStockDetailByDate(TimeManager.getInstance().getDailyClosingDate(),stock);
	}

	/**
	 * 指定された日付のリストデータを取り出します
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<StockDetail> getStockDetailByDate(Calendar date) {

		// Hour and minute are zeroed so the lookup key carries no time of day.
		KaburoboCalendar up = new KaburoboCalendar(date);
		up.setHM(0, 0);

		Integer index = indexMap.get(up);
		if(index == null)return new ArrayList<StockDetail>();
		ArrayList<StockDetail> list = detailListList.get(index);
		
		//＜防護ロジック＞コピーしてから無効な銘柄を除外する
		list = new ArrayList<StockDetail>(list);
		filterDisableStock(list);
		
		// When a split is flagged, the day's rows are adjusted using today and the next business
		// day.
		if(StockActionCacher.isStockSplit()){
			Calendar currentDate = TimeManager.getInstance().getCurrentDate();
			Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(1);
			return StockActionCacher.updateStockDetailLightByStockSplit(list, currentDate, nextBusinessDate);
		} else {
			return list;
		}

	}

	/**
	 * 指定された日付のリストデータを取り出します(Stock)
	 */
	@SuppressWarnings("unchecked")
	public StockDetail getStockDetailByDate(Calendar date, Stock stock) {

		int stockCode = stock.getStockCode();
		ArrayList<StockDetail> dataList = getStockDetailByDate(date);

		Iterator<StockDetail> itr = dataList.iterator();
		while (itr.hasNext()) {
			StockDetail data = itr.next();
			// Every cached row was loaded as a StockDetailLightImpl, so this cast holds; the first
			// row with the code wins, and null means none that day.
			if(((StockDetailLightImpl)data).getStockCode() == stockCode){
				return data;
			}
		}

		return null;
	}

	/**
	 * 取得範囲内の情報をすべて返却する
	 * （範囲内のリストを要素とするリスト）
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ArrayList<StockDetail>> getStockDetailByInterval(Calendar startDate, Calendar endDate) {

		ArrayList<Calendar> calendarList = TimeManager.getInstance().getDailyClosingDateList(startDate,endDate);
		
		if(calendarList.size() == 0)return new ArrayList<ArrayList<StockDetail>>();

		// The last closing date in the list is taken as the start and the first as the end.
		KaburoboCalendar upStart = new KaburoboCalendar(calendarList.get(calendarList.size()-1));
		KaburoboCalendar upEnd = new KaburoboCalendar(calendarList.get(0));
		
		//開始日の確定
		upStart.setHM(0, 0);
		Integer index1 = indexMap.get(upStart);
		// A start day without data moves forward one day at a time; going past the end day yields
		// an empty result.
		while(index1 == null){
			upStart.addDate(1);
			index1 = indexMap.get(upStart);
			if(upStart.compareTo(upEnd) > 0)return new ArrayList<ArrayList<StockDetail>>();
		}
		
		//終了日の確定
		upEnd.setHM(0, 0);
		Integer index2 = indexMap.get(upEnd);
		if(index2 == null) return new ArrayList<ArrayList<StockDetail>>();
		
		// Because slots rise with date, index1..index2 covers each loaded day between the two; +1
		// is for subList's exclusive end.
		List<ArrayList<StockDetail>> subList = detailListList.subList(index1, index2+1);
		
		//無効な銘柄を除外し、株式分割にも対処する
		ArrayList<ArrayList<StockDetail>> resultList = new ArrayList<ArrayList<StockDetail>>();
		
		for (ArrayList<StockDetail> sub : subList) {

			//＜防護ロジック＞コピーしてから無効な銘柄を除外する
			sub = new ArrayList<StockDetail>(sub);
			filterDisableStock(sub);

			if(StockActionCacher.isStockSplit()){
				Calendar currentDate = TimeManager.getInstance().getCurrentDate();
				Calendar nextBusinessDate = TimeManager.getInstance().getBusinessDay(1);
				
				resultList.add(StockActionCacher.updateStockDetailLightByStockSplit(sub, currentDate, nextBusinessDate));
				
			} else {
				resultList.add(sub);
			}
			
		}
		
		return resultList;
		
	}

	@SuppressWarnings("unchecked")
	public ArrayList<StockDetail> getStockDetailByInterval(Calendar startDate, Calendar endDate, Stock stock) {

		int stockCode = stock.getStockCode();
		ArrayList<ArrayList<StockDetail>> dataListList = getStockDetailByInterval(startDate, endDate);
		ArrayList<StockDetail> resultList = new ArrayList<StockDetail>();
		for (ArrayList<StockDetail> dataList : dataListList) {
			Iterator<StockDetail> itr = dataList.iterator();
			while (itr.hasNext()) {
				StockDetail data = itr.next();
				// Only the first match per day is kept, so each day with data adds one entry.
				if(((StockDetailLightImpl)data).getStockCode() == stockCode){
					resultList.add(data);
					break;
				}
			}
		}

		return resultList;
		
	}

	/**
	 * 現在の銘柄に含まれない銘柄を除外する。
	 */
	private void filterDisableStock(ArrayList<StockDetail> list){

		InformationManager im = InformationManager.getInstance();
		HashSet<Integer> stockSet = ((KaburoboInformationManager)im).getCurrentCodeSet();

		int i = 0;
		while(i < list.size()){
			// i advances only when the row stays, since remove shifts the next row into slot i.
			if(!stockSet.contains(((StockDetailLightImpl)list.get(i)).getStockCode())){
				list.remove(i);
			} else {
				i++;
			}
		}

	}

}
