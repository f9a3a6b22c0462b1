/*
 * Holds one asset-history record and stores its numeric fields as primitives, with each type's
 * minimum value meaning absent. The boxed getters and setters convert between that sentinel and
 * null, while the getNative methods return the raw primitives, sentinel included. The update date
 * is kept wrapped in a KaburoboCalendar and unwrapped on read.
 */
package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;

public class AssetHistoryImpl implements AssetHistory {

	/**
	 * Integer.MIN_VALUE means unset, and getAssetHistoryId reports it as null.
	 */
	private int assetHistoryId = Integer.MIN_VALUE;
	
	/**
	 * customerId has no sentinel and starts at 0, so getCustomerId never returns null;
	 * setCustomerId unboxes its argument, so passing null throws NullPointerException.
	 */
	private int customerId = 0;
	
	private KaburoboCalendar updateDate = null;
	
	private long tradableMoney = Long.MIN_VALUE;
	
	private long totalStockValue = Long.MIN_VALUE;
	
	private long totalAssetValue = Long.MIN_VALUE;
	
	public int getNativeAssetHistoryId() {
		return assetHistoryId;
	}
	
	public int getNativeCustomerId() {
		return customerId;
	}
	
	public KaburoboCalendar getNativeUpdateDate() {
		return updateDate;
	}
	
	public long getNativeTradableMoney() {
		return tradableMoney;
	}
	
	public long getNativeTotalStockValue() {
		return totalStockValue;
	}
	
	public long getNativeTotalAssetValue() {
		return totalAssetValue;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Long getTotalAssetValue() {
		// A real value equal to Long.MIN_VALUE cannot be told apart from the sentinel, so it reads
		// back as null.
		if(totalAssetValue == Long.MIN_VALUE) {
			return null;
		}
		return totalAssetValue;
	}

	public void setTotalAssetValue(Long totalAssetValue) {
		if(totalAssetValue == null) {
			this.totalAssetValue = Long.MIN_VALUE;
		}
		else {
			this.totalAssetValue = totalAssetValue;
		}
	}

	public Long getTotalStockValue() {
		if(totalStockValue == Long.MIN_VALUE) {
			return null;
		}
		return totalStockValue;
	}

	public void setTotalStockValue(Long totalStockValue) {
		if(totalStockValue == null) {
			this.totalStockValue = Long.MIN_VALUE;
		}
		else {
			this.totalStockValue = totalStockValue;
		}
	}

	public Long getTradableMoney() {
		if(tradableMoney == Long.MIN_VALUE) {
			return null;
		}
		return tradableMoney;
	}

	public void setTradableMoney(Long tradableMoney) {
		if(tradableMoney == null) {
			this.tradableMoney = Long.MIN_VALUE;
		}
		else {
			this.tradableMoney = tradableMoney;
		}
	}

	public Calendar getUpdateDate() {
		if(updateDate == null) {
			return null;
		}
		return updateDate.getCalendar();
	}

	public void setUpdateDate(Calendar updateDate) {
		// The given Calendar is wrapped, and getUpdateDate later unwraps it through getCalendar.
		this.updateDate = new KaburoboCalendar(updateDate);
	}
	
	public Integer getAssetHistoryId() {
		if(assetHistoryId == Integer.MIN_VALUE) {
			return null;
		}
		return assetHistoryId;
	}

	public void setAssetHistoryId(Integer assetHistoryId) {
		if(assetHistoryId == null) {
			this.assetHistoryId = Integer.MIN_VALUE;
		}
		else {
			this.assetHistoryId = assetHistoryId;
		}
	}
}
