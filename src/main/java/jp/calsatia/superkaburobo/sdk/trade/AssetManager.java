/*
 * Looks up a customer's saved asset records for the current or a given date and hands out copies.
 * Each date is first mapped through TimeManager's execution date, then queried once from
 * asset_history and kept in a per-date map. A missing row or an SQL error yields an empty record,
 * cached like any other. The current record and the earliest record are also held in fields after
 * their first load, so init must run before any getter.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.AssetHistoryDao;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;

/**
 * 資産マネージャでは、トレード時の資産推移をチェックできます。
 *
 */
public class AssetManager {
	/**
	 * Set only by init; getInstance returns null until init runs.
	 */
	private static AssetManager personalManager = null;
	/**
	 * Copy of the current date's record, loaded on first use by any current-value getter and not
	 * reloaded afterwards.
	 */
	private AssetHistoryImpl assetHistory = null;
	private AssetHistoryImpl firstAssetHistory = null;
	private Integer customerId = null;
	private AssetHistoryDao assetHistoryDao = null;
	/**
	 * Per-execution-date cache; once stored, an entry answers every later lookup of that date
	 * without a query.
	 */
	private HashMap<Calendar, AssetHistoryImpl> assetHistoryMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param customerId 個人IDを指定
	 * @param con コネクション
	 */
	private AssetManager(Integer customerId, Connection con){
		this.customerId = customerId;
		this.assetHistoryDao = new AssetHistoryDao(con);
		assetHistoryMap = new HashMap<Calendar, AssetHistoryImpl>();
	}

	/**
	 * クラスのインスタンスを取得します。
	 *
	 * @return AssetManager クラス
	 */
	public static AssetManager getInstance(){
		return personalManager;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 *
	 * @param customerId 個人IDを指定
	 * @param con コネクション
	 */
	@Deprecated
	public static void init(Integer customerId, Connection con){
		personalManager = new AssetManager(customerId, con);
	}

	/**
	 * 開始時点の総資産を取得します。
	 *
	 * @return Long 金額。nullの時は未記録
	 */
	public Long getFirstTotalAssetValue() {
		if(firstAssetHistory == null) {
			firstAssetHistory = selectFirstAssetHistory();
		}
		// selectFirstAssetHistory never returns null, so unlike the current-value getters this one
		// needs no null check.
		return firstAssetHistory.getTotalAssetValue();
	}

	/**
	 * 現在の総資産を取得します。
	 *
	 * @return Long 金額。nullの時は未記録
	 */
	public Long getTotalAssetValue() {
		if(assetHistory == null) {
			assetHistory = selectAssetHistory();
		}
		return assetHistory == null ? null : assetHistory.getTotalAssetValue();
	}

	/**
	 * 顧客IDを取得します。
	 *
	 * @return Integer
	 * @deprecated このパラメータは使用しません
	 */
	@Deprecated
	public Integer getCustomerId(){
		return customerId;
	}

	/**
	 * 現時点の証券会社で取引したときの資産推移（保存された資産推移値）を取得します。<br>
	 *
	 * @return AssetHistory クラス
	 * @see AssetHistory
	 */
	public AssetHistory getAssetHistory() {
		if(assetHistory == null) {
			assetHistory = selectAssetHistory();
		}
		// Returns a fresh copy, so the caller cannot change the held record or the cache.
		return makeClone(assetHistory);
	}

	/**
	 * 証券会社で取引した日付を引数にして資産推移（保存された資産推移値）を取得します。
	 *
	 * @param date 日付を指定
	 * @return	AssetHistory クラス
	 * @see AssetHistory
	 */
	public AssetHistory getAssetHistory(Calendar date) {
		AssetHistoryImpl assetHistory = selectAssetHistory(date);
		return makeClone(assetHistory);
	}

	/**
	 * 現時点の保有している株の資産を取得します。
	 *
	 * @return　金額。nullの時は未記録
	 */
	public Long getTotalStockValue() {
		if(assetHistory == null) {
			assetHistory = selectAssetHistory();
		}
		return assetHistory == null ? null : assetHistory.getTotalStockValue();
	}

	/**
	 * 現時点の取引可能な金額を取得します。
	 *
	 * @return　金額。nullの時は未記録
	 */
	public Long getTradableMoney() {
		if(assetHistory == null) {
			assetHistory = selectAssetHistory();
		}
		return assetHistory == null ? null : assetHistory.getTradableMoney();
	}

	private AssetHistoryImpl selectAssetHistory() {
		AssetHistoryImpl assetHistory = selectAssetHistory(TimeManager.getInstance().getCurrentDate());
		return makeClone(assetHistory);
	}

	private AssetHistoryImpl selectAssetHistory(Calendar date) {
		Calendar targetDate = TimeManager.getInstance().getExecDate(date);
		// With no execution date nothing is queried or cached, and the null reaches the getters.
		if(targetDate == null) {
			return null;
		}
		if(assetHistoryMap.containsKey(targetDate)) {
			return assetHistoryMap.get(targetDate);
		}else{
			AssetHistoryImpl assetHistory = null;
			try {
				// Matches update_date to the execution date as formatted by the DAO; if several
				// rows match, the first one returned is used.
				ArrayList<AssetHistoryImpl> assetHistoryList = assetHistoryDao.select("select * from asset_history where customer_id = "+customerId+" and update_date = '"+assetHistoryDao.castCalendarToDatetime(targetDate)+"'");
				if(assetHistoryList == null || assetHistoryList.size()==0) {
					assetHistory = new AssetHistoryImpl();
				}else{
					assetHistory =  assetHistoryList.get(0);
				}
			} catch (SQLException e) {
				// The error is only printed; the empty record stored below means this date is not
				// queried again.
				e.printStackTrace();
				assetHistory = new AssetHistoryImpl();
			}
			assetHistoryMap.put(targetDate, assetHistory);
			return assetHistory;
		}
	}

	private AssetHistoryImpl selectFirstAssetHistory() {
		AssetHistoryImpl assetHistory = null;
		try {
			// Oldest record by update_date, read directly and not through the date cache.
			ArrayList<AssetHistoryImpl> assetHistoryList = assetHistoryDao.select("select * from asset_history where customer_id = "+customerId+" order by update_date limit 1");
			if(assetHistoryList == null || assetHistoryList.size()==0) {
				assetHistory = new AssetHistoryImpl();
			}else{
				assetHistory =  assetHistoryList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			assetHistory = new AssetHistoryImpl();
		}
		return assetHistory;
	}

	/**
	 * Copies every field and clones the Calendar, so callers cannot alter the cached object; null
	 * in gives null out.
	 */
	private AssetHistoryImpl makeClone(AssetHistoryImpl assetHistory){
		if(assetHistory == null) {
			return null;
		}
		AssetHistoryImpl asset = new AssetHistoryImpl();
		asset.setAssetHistoryId(assetHistory.getAssetHistoryId());
		asset.setCustomerId(assetHistory.getCustomerId());
		if(assetHistory.getUpdateDate() == null) {
			asset.setUpdateDate(null);
		}else{
			asset.setUpdateDate((Calendar)assetHistory.getUpdateDate().clone());
		}
		asset.setTotalAssetValue(assetHistory.getTotalAssetValue());
		asset.setTotalStockValue(assetHistory.getTotalStockValue());
		asset.setTradableMoney(assetHistory.getTradableMoney());
		return asset;
	}
}
