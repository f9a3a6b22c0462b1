/*
 * Records a split's before and after ratios for one stock and date as a Serializable bean whose
 * toString gives a one-line comma-separated form.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.io.Serializable;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * 個別銘柄情報：株式分割比率
 *
 *
 */
public class StockSplitRate implements Serializable{
	/** serialVersionUID */
  private static final long serialVersionUID = 5358064237689060366L;

  private int stockSplitRateId = 0;
	private KaburoboCalendar updateDate = null;		//日付
	private int stockCode = 0;		 						//銘柄コード
	private double beforeRate = 0;				//分割前比率
	private double afterRate = 0;					//分割後比率

	/**
	 * The date is written with toStringDate, and a missing date prints as null. The ratios print
	 * as doubles, so an undated record for code 1234 with ratios 1 and 2 gives null,1234,1.0,2.0.
	 */
	public String toString(){
	  return
    (updateDate != null ? updateDate.toStringDate() : null) + "," +
    stockCode + "," +
    beforeRate + "," +
    afterRate;
	}

	public int getStockSplitRateId() {
		return stockSplitRateId;
	}
	public void setStockSplitRateId(int stockSplitRateId) {
		this.stockSplitRateId = stockSplitRateId;
	}
	public KaburoboCalendar getUpdateDate() {
		return updateDate;
	}
	/**
	 * Stores the reference as given; no copy is made.
	 */
	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}
	public int getStockCode() {
		return stockCode;
	}
	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}
	public double getBeforeRate() {
		return beforeRate;
	}
	public void setBeforeRate(double beforeRate) {
		this.beforeRate = beforeRate;
	}
	public double getAfterRate() {
		return afterRate;
	}
	public void setAfterRate(double afterRate) {
		this.afterRate = afterRate;
	}

}
