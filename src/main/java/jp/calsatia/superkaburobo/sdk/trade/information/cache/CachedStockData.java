/*
 * Holds, as one serializable object, the cached market data sets built elsewhere: four price
 * tables (session, daily, weekly, monthly), each with a code-to-index map, a date-to-index map and
 * lists of valid codes and dates, plus per-date detail lists, per-code account lists and per-code
 * split-rate lists. Nothing here loads, checks or links these parts. Every accessor only reads or
 * replaces one field, so whoever fills the object must keep each map's indices within the bounds
 * of the array or list it points into. Every field starts null except the split flag, which starts
 * true.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockSplitRate;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 株価データのキャッシュオブジェクト
 *
 */
public class CachedStockData implements Serializable {

	/**
	 * Java serialization compares this value when reading, so keeping it fixed lets a stored cache
	 * load after compatible edits to the class. Change it when the field layout changes in an
	 * incompatible way.
	 */
	private static final long serialVersionUID = 2951348788736667937L;

	/** セッションデータ */
	// StockDataImpl配列
	private StockDataImpl[][] sessionStockDataArray = null;
	// 銘柄コードとStockDataImpl配列のインデックスのマップ
	private HashMap<Integer, Integer> sessionCodeMap = null;
	// 日付とStockDataImpl配列のインデックスのマップ
	private HashMap<KaburoboCalendar, Integer> sessionDateMap = null;
	// 有効銘柄リスト
	private ArrayList<Integer> sessionCodeList = null;
	// 有効日付リスト
	private ArrayList<KaburoboCalendar> sessionDateList = null;

	/** デイリーデータ */
	// StockDataImpl配列
	private StockDataImpl[][] dailyStockDataArray = null;
	// 銘柄コードとStockDataImpl配列のインデックスのマップ
	private HashMap<Integer, Integer> dailyCodeMap = null;
	// 日付とStockDataImpl配列のインデックスのマップ
	private HashMap<KaburoboCalendar, Integer> dailyDateMap = null;
	// 有効銘柄リスト
	private ArrayList<Integer> dailyCodeList = null;
	// 有効日付リスト
	private ArrayList<KaburoboCalendar> dailyDateList = null;

	/** ウィークリーデータ */
	// StockDataImpl配列
	private StockDataImpl[][] weeklyStockDataArray = null;
	// 銘柄コードとStockDataImpl配列のインデックスのマップ
	private HashMap<Integer, Integer> weeklyCodeMap = null;
	// 日付とStockDataImpl配列のインデックスのマップ
	private HashMap<KaburoboCalendar, Integer> weeklyDateMap = null;
	// 有効銘柄リスト
	private ArrayList<Integer> weeklyCodeList = null;
	// 有効日付リスト
	private ArrayList<KaburoboCalendar> weeklyDateList = null;

	/** マンスリーデータ */
	// StockDataImpl配列
	private StockDataImpl[][] monthlyStockDataArray = null;
	// 銘柄コードとStockDataImpl配列のインデックスのマップ
	private HashMap<Integer, Integer> monthlyCodeMap = null;
	// 日付とStockDataImpl配列のインデックスのマップ
	private HashMap<KaburoboCalendar, Integer> monthlyDateMap = null;
	// 有効銘柄リスト
	private ArrayList<Integer> monthlyCodeList = null;
	// 有効日付リスト
	private ArrayList<KaburoboCalendar> monthlyDateList = null;

	/** 決算データ */
	// 日付とStockDetail配列のインデックスのマップ
	private HashMap<KaburoboCalendar, Integer> detailIndexMap = null;
	// ArrayList<StockDetail>のリスト
	private ArrayList<ArrayList<StockDetail>> detailListList = null;

	/** 口座データ */
	// 銘柄コードとStockAccount配列のインデックスのマップ
	private HashMap<Integer, Integer> accountIndexMap = null;
	// ArrayList<StockAccount>のリスト
	private ArrayList<ArrayList<StockAccount>> accountListList = null;

	/** 分割 */
	// 銘柄コードと分割率リストのマップ
	private HashMap<Integer, ArrayList<StockSplitRate>> splitRateMap = null;
	// 株式分割/併合有無
	private boolean stockSplit = true;

	/**
	 * Returns the live map, not a copy, so a caller's edits change the cached split rates. The
	 * value is null until it is set.
	 */
	public HashMap<Integer, ArrayList<StockSplitRate>> getSplitRateMap() {
		return splitRateMap;
	}

	/**
	 * Stores the given reference as it is, so the caller goes on sharing the same map with this
	 * cache.
	 */
	public void setSplitRateMap(HashMap<Integer, ArrayList<StockSplitRate>> splitRateMap) {
		this.splitRateMap = splitRateMap;
	}
	/**
	 * Starts as true, so a fresh cache reports splits and consolidations as present until it is
	 * set otherwise.
	 */
	public boolean isStockSplit() {
		return stockSplit;
	}

	public void setStockSplit(boolean stockSplit) {
		this.stockSplit = stockSplit;
	}

	/**
	 * The returned array is the cached one itself, so writing into its rows alters the cache for
	 * every reader of this object.
	 */
	public StockDataImpl[][] getSessionStockDataArray() {
		return sessionStockDataArray;
	}

	/**
	 * Replacing the array alone leaves sessionCodeMap and sessionDateMap pointing at the old
	 * layout. Set the maps together with it so their indices stay inside the new bounds.
	 */
	public void setSessionStockDataArray(StockDataImpl[][] sessionStockDataArray) {
		this.sessionStockDataArray = sessionStockDataArray;
	}

	/**
	 * Maps a stock code to an index into the session array. A code that is not present gives null
	 * from get, so callers must check before unboxing.
	 */
	public HashMap<Integer, Integer> getSessionCodeMap() {
		return sessionCodeMap;
	}

	public void setSessionCodeMap(HashMap<Integer, Integer> sessionCodeMap) {
		this.sessionCodeMap = sessionCodeMap;
	}

	/**
	 * Keys are KaburoboCalendar objects, so a lookup finds an entry only when that type's equals
	 * and hashCode match the stored key.
	 */
	public HashMap<KaburoboCalendar, Integer> getSessionDateMap() {
		return sessionDateMap;
	}

	public void setSessionDateMap(HashMap<KaburoboCalendar, Integer> sessionDateMap) {
		this.sessionDateMap = sessionDateMap;
	}

	/**
	 * Returns the stored list directly, so changes made through it show up in the cache. The value
	 * is null until it is set.
	 */
	public ArrayList<Integer> getSessionCodeList() {
		return sessionCodeList;
	}

	public void setSessionCodeList(ArrayList<Integer> sessionCodeList) {
		this.sessionCodeList = sessionCodeList;
	}

	public ArrayList<KaburoboCalendar> getSessionDateList() {
		return sessionDateList;
	}

	public void setSessionDateList(ArrayList<KaburoboCalendar> sessionDateList) {
		this.sessionDateList = sessionDateList;
	}

	/**
	 * Daily data uses the same layout as the session group. This array is reached through
	 * dailyCodeMap and dailyDateMap, which must be replaced together with it.
	 */
	public StockDataImpl[][] getDailyStockDataArray() {
		return dailyStockDataArray;
	}

	/**
	 * Stores the reference without copying it. Pair this call with the matching code and date map
	 * setters so the indices stay consistent.
	 */
	public void setDailyStockDataArray(StockDataImpl[][] dailyStockDataArray) {
		this.dailyStockDataArray = dailyStockDataArray;
	}

	public HashMap<Integer, Integer> getDailyCodeMap() {
		return dailyCodeMap;
	}

	public void setDailyCodeMap(HashMap<Integer, Integer> dailyCodeMap) {
		this.dailyCodeMap = dailyCodeMap;
	}

	public HashMap<KaburoboCalendar, Integer> getDailyDateMap() {
		return dailyDateMap;
	}

	public void setDailyDateMap(HashMap<KaburoboCalendar, Integer> dailyDateMap) {
		this.dailyDateMap = dailyDateMap;
	}

	public ArrayList<Integer> getDailyCodeList() {
		return dailyCodeList;
	}

	public void setDailyCodeList(ArrayList<Integer> dailyCodeList) {
		this.dailyCodeList = dailyCodeList;
	}

	public ArrayList<KaburoboCalendar> getDailyDateList() {
		return dailyDateList;
	}

	public void setDailyDateList(ArrayList<KaburoboCalendar> dailyDateList) {
		this.dailyDateList = dailyDateList;
	}

	/**
	 * Weekly data repeats the same layout. weeklyCodeMap and weeklyDateMap give the indices into
	 * this array.
	 */
	public StockDataImpl[][] getWeeklyStockDataArray() {
		return weeklyStockDataArray;
	}

	public void setWeeklyStockDataArray(StockDataImpl[][] weeklyStockDataArray) {
		this.weeklyStockDataArray = weeklyStockDataArray;
	}

	public HashMap<Integer, Integer> getWeeklyCodeMap() {
		return weeklyCodeMap;
	}

	public void setWeeklyCodeMap(HashMap<Integer, Integer> weeklyCodeMap) {
		this.weeklyCodeMap = weeklyCodeMap;
	}

	public HashMap<KaburoboCalendar, Integer> getWeeklyDateMap() {
		return weeklyDateMap;
	}

	public void setWeeklyDateMap(HashMap<KaburoboCalendar, Integer> weeklyDateMap) {
		this.weeklyDateMap = weeklyDateMap;
	}

	public ArrayList<Integer> getWeeklyCodeList() {
		return weeklyCodeList;
	}

	public void setWeeklyCodeList(ArrayList<Integer> weeklyCodeList) {
		this.weeklyCodeList = weeklyCodeList;
	}

	public ArrayList<KaburoboCalendar> getWeeklyDateList() {
		return weeklyDateList;
	}

	public void setWeeklyDateList(ArrayList<KaburoboCalendar> weeklyDateList) {
		this.weeklyDateList = weeklyDateList;
	}

	/**
	 * Monthly data repeats the same layout. monthlyCodeMap and monthlyDateMap give the indices
	 * into this array.
	 */
	public StockDataImpl[][] getMonthlyStockDataArray() {
		return monthlyStockDataArray;
	}

	public void setMonthlyStockDataArray(StockDataImpl[][] monthlyStockDataArray) {
		this.monthlyStockDataArray = monthlyStockDataArray;
	}

	public HashMap<Integer, Integer> getMonthlyCodeMap() {
		return monthlyCodeMap;
	}

	public void setMonthlyCodeMap(HashMap<Integer, Integer> monthlyCodeMap) {
		this.monthlyCodeMap = monthlyCodeMap;
	}

	public HashMap<KaburoboCalendar, Integer> getMonthlyDateMap() {
		return monthlyDateMap;
	}

	public void setMonthlyDateMap(HashMap<KaburoboCalendar, Integer> monthlyDateMap) {
		this.monthlyDateMap = monthlyDateMap;
	}

	public ArrayList<Integer> getMonthlyCodeList() {
		return monthlyCodeList;
	}

	public void setMonthlyCodeList(ArrayList<Integer> monthlyCodeList) {
		this.monthlyCodeList = monthlyCodeList;
	}

	public ArrayList<KaburoboCalendar> getMonthlyDateList() {
		return monthlyDateList;
	}

	public void setMonthlyDateList(ArrayList<KaburoboCalendar> monthlyDateList) {
		this.monthlyDateList = monthlyDateList;
	}

	/**
	 * Each value is an index into detailListList, so the map and the list must be built together.
	 * An index past the list size makes a later get throw IndexOutOfBoundsException.
	 */
	public HashMap<KaburoboCalendar, Integer> getDetailIndexMap() {
		return detailIndexMap;
	}

	public void setDetailIndexMap(HashMap<KaburoboCalendar, Integer> detailIndexMap) {
		this.detailIndexMap = detailIndexMap;
	}

	/**
	 * The outer list is reached by the index taken from detailIndexMap, and each inner list holds
	 * the details kept for one date.
	 */
	public ArrayList<ArrayList<StockDetail>> getDetailListList() {
		return detailListList;
	}

	public void setDetailListList(ArrayList<ArrayList<StockDetail>> detailListList) {
		this.detailListList = detailListList;
	}

	/**
	 * Gives, for each stock code, the index into accountListList. This has the same two-part shape
	 * that StockAccountCacher builds in its static fields.
	 */
	public HashMap<Integer, Integer> getAccountIndexMap() {
		return accountIndexMap;
	}

	public void setAccountIndexMap(HashMap<Integer, Integer> accountIndexMap) {
		this.accountIndexMap = accountIndexMap;
	}

	/**
	 * Each inner list belongs to one stock code, which is found through accountIndexMap. The outer
	 * list is returned without copying.
	 */
	public ArrayList<ArrayList<StockAccount>> getAccountListList() {
		return accountListList;
	}

	public void setAccountListList(ArrayList<ArrayList<StockAccount>> accountListList) {
		this.accountListList = accountListList;
	}

}
