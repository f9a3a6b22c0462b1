/*
 * Holds session data from the stock_session table for the shared loader in StockDataCacher, which
 * reads and writes the cache only through the protected getter and setter pairs overridden here.
 * Each pair points at a static field of this class, so all instances share one cache, kept apart
 * from the monthly and weekly caches that use the same loader.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * セッションデータのキャッシャー。
 */
public class StockSessionCacher extends StockDataCacher {

	/**
	 * These stay null until the loader fills them through the setters.
	 */
	static StockDataImpl[][] stockDataArray = null;
	static HashMap<Integer,Integer> codeMap = null;
	static HashMap<KaburoboCalendar,Integer> dateMap = null;
	static ArrayList<Integer> codeList = null;
	static ArrayList<KaburoboCalendar> dateList = null;

	/**
	 * データを初期化します。
	 */
	@SuppressWarnings("deprecation")
	public void init(Connection con){

		// Passes the table name to the loader, which picks the table this cache reads.
		init(con,"stock_session");

	}

	/**
	 * 再初期化のためにキャッシュを破棄します。
	 */
	@Deprecated
	public static void finalizedata(){
		// Clears the five fields above; listedDateMap and openingDateList keep their values.
		stockDataArray = null;
		codeMap = null;
		dateMap = null;
		codeList = null;
		dateList = null;
	}

	@Override
	protected ArrayList<Integer> getCodeList() {
		return codeList;
	}

	@Override
	protected void setCodeList(ArrayList<Integer> codeList) {
		StockSessionCacher.codeList = codeList;
	}

	@Override
	protected HashMap<Integer, Integer> getCodeMap() {
		return codeMap;
	}

	@Override
	protected void setCodeMap(HashMap<Integer, Integer> codeMap) {
		StockSessionCacher.codeMap = codeMap;
	}

	@Override
	public ArrayList<KaburoboCalendar> getDateList() {
		return dateList;
	}

	@Override
	protected void setDateList(ArrayList<KaburoboCalendar> dateList) {
		StockSessionCacher.dateList = dateList;
	}

	@Override
	protected HashMap<KaburoboCalendar, Integer> getDateMap() {
		return dateMap;
	}

	@Override
	protected void setDateMap(HashMap<KaburoboCalendar, Integer> dateMap) {
		StockSessionCacher.dateMap = dateMap;
	}

	@Override
	protected StockDataImpl[][] getStockDataArray() {
		return stockDataArray;
	}

	@Override
	protected void setStockDataArray(StockDataImpl[][] stockDataArray) {
		StockSessionCacher.stockDataArray = stockDataArray;
	}

	private static HashMap<Integer,KaburoboCalendar> listedDateMap = null;
	@Override
	protected HashMap<Integer, KaburoboCalendar> getListedDateMap() {
		return listedDateMap;
	}

	@Override
	protected void setListedDateMap(HashMap<Integer, KaburoboCalendar> listedDateMap) {
		StockSessionCacher.listedDateMap = listedDateMap;
	}

	private static ArrayList<KaburoboCalendar> openingDateList = null;
	@Override
	protected ArrayList<KaburoboCalendar> getOpeningDateList() {
		return openingDateList;
	}

	@Override
	protected void setOpeningDateList(ArrayList<KaburoboCalendar> openingDateList) {
		StockSessionCacher.openingDateList = openingDateList;
	}
	
}
