/*
 * Moves cached market data between static cacher fields and serialized files. saveCacheData
 * gathers the static fields of the session, daily, weekly and monthly cachers plus the split state
 * into one CachedStockData and writes it to CachedStockData.dat; loadCacheData reads that file and
 * assigns the same fields back. saveFastCacheData builds a gzip-compressed CachedFastData snapshot
 * of stocks, holidays, per-day candle, detail and index values through InformationManager, with
 * the split flag off during the build so reads gated on isStockSplit skip the adjustment;
 * loadFastCacheData reads such a file back. Every I/O failure is printed and swallowed, not
 * thrown.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketHolidayImpl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketHoliday;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;
import jp.calsatia.superkaburobo.sdk.ultrafast.CachedFastData;
import jp.calsatia.superkaburobo.sdk.ultrafast.SimpleData;
import jp.calsatia.superkaburobo.sdk.ultrafast.SimpleStock;

/**
 * 
 * このクラスは時系列情報や銘柄情報などのキャッシュをするクラスです。
 *
 */
public class CacheExecutor {


	/**
	 * 
	 * 各Cacherが保持している時系列情報と株式分割情報をファイルに保存する。
	 *
	 */
	public static void saveCacheData() {
		
		//マスタデータのキャッシュをします。
		//マスタデータのキャッシュインスタンス作成
		CachedStockData data = new CachedStockData();
		
		//短期データのキャッシュ
		data.setSessionCodeList(StockSessionCacher.codeList);
		// Every field set here is assigned back in loadCacheData from the matching getter, so a
		// field added to one side needs the same line on the other.
		data.setSessionCodeMap(StockSessionCacher.codeMap);
		data.setSessionDateList(StockSessionCacher.dateList);
		data.setSessionDateMap(StockSessionCacher.dateMap);
		data.setSessionStockDataArray(StockSessionCacher.stockDataArray);
		//日足データのキャッシュ
		data.setDailyCodeList(StockDailyCacher.codeList);
		data.setDailyCodeMap(StockDailyCacher.codeMap);
		data.setDailyDateList(StockDailyCacher.dateList);
		data.setDailyDateMap(StockDailyCacher.dateMap);
		data.setDailyStockDataArray(StockDailyCacher.stockDataArray);
		//週足データのキャッシュ
		data.setWeeklyCodeList(StockWeeklyCacher.codeList);
		data.setWeeklyCodeMap(StockWeeklyCacher.codeMap);
		data.setWeeklyDateList(StockWeeklyCacher.dateList);
		data.setWeeklyDateMap(StockWeeklyCacher.dateMap);
		data.setWeeklyStockDataArray(StockWeeklyCacher.stockDataArray);
		//月足データのキャッシュ
		data.setMonthlyCodeList(StockMonthlyCacher.codeList);
		data.setMonthlyCodeMap(StockMonthlyCacher.codeMap);
		data.setMonthlyDateList(StockMonthlyCacher.dateList);
		data.setMonthlyDateMap(StockMonthlyCacher.dateMap);
		data.setMonthlyStockDataArray(StockMonthlyCacher.stockDataArray);
		//株式分割のキャッシュ
		data.setSplitRateMap(StockActionCacher.splitRateMap);
		//株式分割チェックフラグのキャッシュ
		data.setStockSplit(StockActionCacher.stockSplit);
		
		//保存
		try {
			//オブジェクト出力準備
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("CachedStockData.dat"));
			//オブジェクトを書き出す
			oos.writeObject(data);
			//出力ストリームを閉じる
			oos.close();
		//例外発生の場合
		} catch (FileNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (IOException e) {
			//スタックトレースを表示
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * キャッシュからロードし、セットする。
	 *
	 */
	public static void loadCacheData() {
		

		//キャッシュを取得
		CachedStockData data = null;
		// Uses the same relative file name as saveCacheData, which resolves against the process
		// working directory; a missing, unreadable or incompatible file leaves data null.
		try {
			//オブジェクト取得準備
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream("CachedStockData.dat"));
			//読み込んだオブジェクトを格納
			data = (CachedStockData) ois.readObject();
			//入力ストリームを閉じる
			ois.close();
		//例外発生の場合
		} catch (FileNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (IOException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		}
		// On a failed load every cacher keeps its current contents, and the only sign of failure
		// is the printed stack trace.
		if(data == null) {
			return;
		}
		//キャッシュをCacherにセット
		
		//短期データ
		StockSessionCacher.codeList = data.getSessionCodeList();
		// Each assignment replaces the cacher's field outright; nothing loaded is merged with what
		// the cacher held before.
		StockSessionCacher.codeMap = data.getSessionCodeMap();
		StockSessionCacher.dateList = data.getSessionDateList();
		StockSessionCacher.dateMap = data.getSessionDateMap();
		StockSessionCacher.stockDataArray = data.getSessionStockDataArray();
		//日足データ
		StockDailyCacher.codeList = data.getDailyCodeList();
		StockDailyCacher.codeMap = data.getDailyCodeMap();
		StockDailyCacher.dateList = data.getDailyDateList();
		StockDailyCacher.dateMap = data.getDailyDateMap();
		StockDailyCacher.stockDataArray = data.getDailyStockDataArray();
		//週足データ
		StockWeeklyCacher.codeList = data.getWeeklyCodeList();
		StockWeeklyCacher.codeMap = data.getWeeklyCodeMap();
		StockWeeklyCacher.dateList = data.getWeeklyDateList();
		StockWeeklyCacher.dateMap = data.getWeeklyDateMap();
		StockWeeklyCacher.stockDataArray = data.getWeeklyStockDataArray();
		//月足データ
		StockMonthlyCacher.codeList = data.getMonthlyCodeList();
		StockMonthlyCacher.codeMap = data.getMonthlyCodeMap();
		StockMonthlyCacher.dateList = data.getMonthlyDateList();
		StockMonthlyCacher.dateMap = data.getMonthlyDateMap();
		StockMonthlyCacher.stockDataArray = data.getMonthlyStockDataArray();
		//株式分割
		StockActionCacher.splitRateMap = data.getSplitRateMap();
		// The code set is not stored in the file but rebuilt from the keys of the loaded split
		// map, so the two always agree after a load.
		StockActionCacher.splitRateCodeSet = data.getSplitRateMap().keySet();
		//株式分割フラグ
		StockActionCacher.stockSplit = data.isStockSplit();
	}
	
	
	/**
	 * 
	 * 高速検証用のキャッシュを保存する。
	 *
	 * @param name 保存先ファイル名
	 * @param codeList 対象銘柄コードリスト(nullの場合は全銘柄)
	 */
	public static void saveFastCacheData(String name, ArrayList<Integer> codeList) {
		//株式分割チェックフラグをキャッシュ作成のためOFFに
		StockActionCacher.setStockSplit(false);
		//InformationManagerを取得
		InformationManager im = InformationManager.getInstance();
		//TimeManagerを取得
		TimeManager tm = TimeManager.getInstance();
		//キャッシュを作成
		CachedFastData data = new CachedFastData();
		//銘柄情報リストを作成
		data.stockList = new ArrayList<SimpleStock>();
		//コードリストがnullである場合
		if(codeList == null) {
			//全ての銘柄情報をキャッシュに追加
			//銘柄リスト生成
			data.stockList = new ArrayList<SimpleStock>(im.getStockList());
		}
		//コードリストが存在する場合
		else {
			//コードリストに対してループ
			for(Integer code : codeList) {
				//Im経由で銘柄取得
				Stock stock = im.getStock(code);
				// Codes for which InformationManager returns no stock are skipped, so the cached
				// stock list can be shorter than codeList; the loop below casts these entries back
				// to Stock.
				if(stock != null) {
					//銘柄リストに追加
					data.stockList.add(stock);					
				}
			}
		}
		//株式分割リストを登録
		data.splitRateMap = StockActionCacher.splitRateMap;
		//保存ずみ市場休業日を取得する。
		ArrayList<MarketHoliday> marketHolidayList =
				tm.getMarketHolidayList(tm.getMarketHolidayPastLimitDate(),
										tm.getMarketHolidayFutureLimitDate());
		//休業日セットを作成
		data.cachedMarketHolidaySet = new HashSet<KaburoboCalendar>();
		//休業日リストに含まれる休業日に対して
		for(MarketHoliday mh: marketHolidayList) {
			//休業日セットに追加
			data.cachedMarketHolidaySet.add(((MarketHolidayImpl)mh).getUpdateDateKaburobo());
		}
		//時系列情報を初期化
		//ロウソクデータ時系列情報を初期化
		data.cachedStockDataMap = new HashMap<KaburoboCalendar, HashMap<Integer,SimpleData>>();
		//指数時系列情報を初期化
		data.cachedIndexDataMap = new HashMap<KaburoboCalendar, HashMap<EnumMarketIndexType,SimpleData>>();
		//データがあるすべての営業日のリストを取得
		ArrayList<Calendar> businessDayList = tm.getBusinessDayList(tm.getStockDataPastLimitDate(), tm.getCurrentDate());
		//稼働日リストに対してループ
		for(Calendar caldate: businessDayList) {
			//日付をカブロボカレンダーに設定
			KaburoboCalendar kcal = new KaburoboCalendar(caldate);
			//取引終了時間に設定
			kcal.setHM(16, 0);
			// Prints each business day as a progress trace; reads below use the 16:00 time, and
			// the same object is moved to 0:00 before it becomes a map key.
			System.out.println(kcal);
			//カレンダークラスを作成→Imから取得
			Calendar date = kcal.getCalendar();
			//その日付のすべての時系列情報を取得
			HashMap<Integer, SimpleData> stockDataMap = new HashMap<Integer, SimpleData>();
			// Both maps are new for each day, so every day's entry in the snapshot holds only that
			// day's values, keyed by stock code and by index type.
			HashMap<EnumMarketIndexType, SimpleData> indexMap = new HashMap<EnumMarketIndexType, SimpleData>();
			//銘柄リストに対してループ
			for(SimpleStock stock: data.stockList) {
				//ロウソクデータ取得
				StockData daily = im.getStockDailyByDate(date, (Stock)stock);
				//短期概況データを取得
				StockDetail detail = im.getStockDetailByDate(date,(Stock)stock);
				// count caps the backward search for detail data, and i is the business-day offset
				// from date.
				int count = 0;
				int i = 0;
				//存在しない時は前の営業日をさかのぼって探す
				while(detail ==null) {
					//日付を繰り上げ
					i= i-1;
					//繰り上げした日付の営業日を取得
					Calendar businessDay = tm.getBusinessDay(date,i);
					//繰り上げした日付が存在する場合は探す
					if(businessDay !=null) {
						//繰り上げした日付のデータを取得
						detail = im.getStockDetailByDate(businessDay,(Stock)stock);
					}
					else {
						//存在しない場合終了
						break;
					}
					// The search stops when no business day exists at offset i or after the
					// eleventh step: a stock with no detail on D is tried on D-1, D-2 and so on up
					// to D-11, and detail may still be null when handed to createObject; candle
					// data gets no such search.
					count++;
					//繰り上げ回数が10回を超えた場合
					if(count > 10) {
						//ループ抜ける
						break;
					}
				}
				//SimpleObject生成
				SimpleData simpleData = SimpleData.createObject(kcal, stock, daily, detail);
				//マップに追加
				stockDataMap.put(stock.getStockCode(), simpleData);
			}
			//対象日付の日経平均を取得する
			MarketIndex nikkei = im.getMarketIndexByDate(date,EnumMarketIndexType.NIKKEI225);
			//SimpleData作成
			SimpleData simpleNikkeiData = SimpleData.createObject(nikkei);
			// Index values are read only for the exact date, with no backward search, so a missing
			// value reaches createObject as returned.
			MarketIndex topix = im.getMarketIndexByDate(date,EnumMarketIndexType.TOPIX);
			//SimpleData作成
			SimpleData simpleTopixData = SimpleData.createObject(topix);
			//マップに追加
			indexMap.put(EnumMarketIndexType.NIKKEI225, simpleNikkeiData);
			indexMap.put(EnumMarketIndexType.TOPIX, simpleTopixData);
			//カレンダーを初期時間に設定
			kcal.setHM(0,0);
			//日付に対して時系列情報を追加
			data.cachedStockDataMap.put(kcal, stockDataMap);
			// setHM(0,0) runs before both puts because a key changed after insertion could no
			// longer be found in a HashMap; each day uses its own KaburoboCalendar, so keys never
			// collide.
			data.cachedIndexDataMap.put(kcal, indexMap);
		}
		//株式分割チェックフラグをONに
		StockActionCacher.setStockSplit(true);
		// The split flag is set back on before writing, so a failed write does not leave it off.
		try {
			//保存先準備
			GZIPOutputStream gout = new GZIPOutputStream(new FileOutputStream(name));
			//オブジェクト出力準備
			ObjectOutputStream oos = new ObjectOutputStream(gout);
			//オブジェクトを書き出す
			oos.writeObject(data);
			//出力ストリームを閉じる
			oos.close();
			//終了
			gout.finish();
		//例外発生の場合
		} catch (FileNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (IOException e) {
			//スタックトレースを表示
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * 高速検証用キャッシュを読み出す。
	 * 
	 * @param filename 読み込むファイル名
	 * @return 読み込んだキャッシュ。読み込めなかった場合はnull
	 */
	public static CachedFastData loadFastCacheData(String filename) {
		//キャッシュを取得
		CachedFastData data = null;
		// The file must be gzip-compressed, as written by saveFastCacheData; a missing, non-gzip
		// or incompatible file leaves data null.
		try {
			//オブジェクト取得準備
			ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new FileInputStream(filename)));
			//読み込んだオブジェクトを格納
			data = (CachedFastData) ois.readObject();
			//入力ストリームを閉じる
			ois.close();
		//例外発生の場合
		} catch (FileNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (IOException e) {
			//スタックトレースを表示
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			//スタックトレースを表示
			e.printStackTrace();
		}
		// Callers must check for null, because every failure above is only printed.
		return data;
	}
}
