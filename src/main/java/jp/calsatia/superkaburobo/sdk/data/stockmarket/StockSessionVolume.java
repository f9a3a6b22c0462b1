/*
 * Holds per-stock session volume counts for one update date as a plain bean: an id, the stock
 * code, a KaburoboCalendar and four long volume totals, each with a getter and a setter and no
 * checks.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class StockSessionVolume {
	/**
	 * All counters start at 0, so an unset volume cannot be told apart from a real zero.
	 */
	private int stockSessionVolumeId = 0;
	private int stockCode = 0;		 //銘柄コード
	private KaburoboCalendar updateDate = null;		//日付
	private long eoVolume = 0;				//E0取引数量 
	private long ecVolume = 0;						 //EC取引数量 
	private long loVolume = 0;					   //L0取引数量 
	private long lcVolume = 0;									//LC取引数量 
	
	public int getStockSessionVolumeId() {
		return stockSessionVolumeId;
	}
	public void setStockSessionVolumeId(int stockSessionVolumeId) {
		this.stockSessionVolumeId = stockSessionVolumeId;
	}
	public int getStockCode() {
		return stockCode;
	}
	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}
	public KaburoboCalendar getUpdateDate() {
		return updateDate;
	}
	/**
	 * Keeps the passed reference itself, so later changes to that calendar show through
	 * getUpdateDate.
	 */
	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}
	public long getEoVolume() {
		return eoVolume;
	}
	public void setEoVolume(long eoVolume) {
		this.eoVolume = eoVolume;
	}
	public long getEcVolume() {
		return ecVolume;
	}
	public void setEcVolume(long ecVolume) {
		this.ecVolume = ecVolume;
	}
	public long getLoVolume() {
		return loVolume;
	}
	public void setLoVolume(long loVolume) {
		this.loVolume = loVolume;
	}
	public long getLcVolume() {
		return lcVolume;
	}
	public void setLcVolume(long lcVolume) {
		this.lcVolume = lcVolume;
	}
	
}
