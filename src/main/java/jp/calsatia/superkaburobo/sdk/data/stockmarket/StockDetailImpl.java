/*
 * Holds one stock's detailed figures and event dates as a mutable bean behind the StockDetail
 * interface, filled through setters and read through getters. Numeric figures sit in primitive
 * fields that start at 0 and are returned boxed. Four long fields and negativeIpd come back as
 * null only when they hold their type's MIN_VALUE, and the other numeric getters never return
 * null. Each event date is stored wrapped in a KaburoboCalendar and handed back as a Calendar, or
 * as null when its setter was never called. getStock resolves the related Stock through the
 * InformationManager singleton, and clone gives a copy with its own update date.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 個別銘柄の詳細情報
 *
 *
 */
public class StockDetailImpl implements StockDetail, Cloneable {
 	
 	private int stockDetailId = 0;
	private int stockCode = 0;		 //銘柄コード
	/**
	 * Also exposed unwrapped by getUpdateDateKaburobo, which returns this object itself, so
	 * changes made through that reference alter this detail's date.
	 */
	private KaburoboCalendar updateDate = null;		//日付
	private int unit = 0;						 	 //単元株数
	private int yearHigh = 0;						 //52週高値
	private int yearLow = 0;						 //52週安値
	private double per = 0;						 	 //PER
	private double pbr = 0;							 //PBR
	private double vwap = 0;						 	 //VWAP(出来高加重平均)
	private long totalMarketValue = 0;	 	 //時価総額	
	private long creditBuying = 0;			 //信用買い残高
	private long creditSale = 0;			 	 //信用売り残高
	/**
	 * The "no value" marker here is Double.MIN_VALUE, the smallest positive double, not the most
	 * negative one as with the long fields.
	 */
	private double negativeIpd = 0;	 //逆日歩
	private long loans = 0;						 		 //貸借倍率
	private long stockLoans = 0;	 //貸株何倍
	private KaburoboCalendar stockSplit = null;				 //株式分割
	private KaburoboCalendar reverseStockSplit = null;	 //株式併合
	private KaburoboCalendar unitChange = null;						 //単元株数変更
	private KaburoboCalendar acquiring = null;					//公開買い付け実施中銘柄
	private KaburoboCalendar acquired = null;					 	//公開買い付け対象銘柄
	private KaburoboCalendar kanriPost = null;							//管理ポスト銘柄
	private KaburoboCalendar seiriPost = null;							//整理ポスト銘柄
	private KaburoboCalendar delisting = null;					//上場廃止分
	private KaburoboCalendar nameChange = null;						//商号変更 
	private KaburoboCalendar suspension = null;							//売買停止・再開
	private KaburoboCalendar priceLimit = null;							//値幅制限
	private KaburoboCalendar other = null;									//その他	
	
	
	
	/**
	 * The null check keeps an unset date from failing on getCalendar; every Calendar getter in
	 * this class follows the same pattern.
	 */
	public Calendar getAcquired(){
	  if(acquired == null){
	    return null;
	  }
	  return acquired.getCalendar();
	}
	public Calendar getAcquiring(){
	  if(acquiring == null){
	    return null;
	  }
	  
    return acquiring.getCalendar();
	}
	public Long getCreditBuying(){
    // With the field's default of 0, an unset credit balance reads as 0; null comes back only
    // after setCreditBuying(Long.MIN_VALUE).
    return (Long.MIN_VALUE == creditBuying ) ? null : creditBuying;
	}
	public Long getCreditSale(){
    return (Long.MIN_VALUE == creditSale) ? null : creditSale;
	}
	public Calendar getDelisting(){
	  if(delisting == null){
	    return null;
	  }
	  
    return delisting.getCalendar();
	}
	public Calendar getKanriPost(){
	  
	  if(kanriPost == null){
	    return null;
	  }
    return kanriPost.getCalendar();
	}
	public Long getLoans(){
    return (Long.MIN_VALUE == loans) ? null : loans;
	} 
	public Calendar getNameChange(){
	  if(nameChange == null){
	    return null;
	  }
    return nameChange.getCalendar();
	}
	public Double getNegativeIpd(){
    // Only the exact stored value Double.MIN_VALUE maps to null; 0 and negative rates are returned
    // as they are.
    return (Double.MIN_VALUE == negativeIpd) ? null : negativeIpd;
	}
	public Calendar getOther(){
	  if(other == null){
	    return null;
	  }
    return other.getCalendar();
	}
	/**
	 * There is no sentinel check here: PBR, PER, VWAP, total market value, unit, year high and
	 * year low are returned boxed, and are 0 when never set.
	 */
	public Double getPbr(){
    return pbr;
	}
  public Double getPer(){
    return per;
	}
	public Calendar getPriceLimit(){
	  
	  if(priceLimit == null){
	    return null;
	  }
    return priceLimit.getCalendar();
	}
	public Calendar getReverseStockSplit(){
	  if(reverseStockSplit == null){
	    return null;
	  }
	  
    return reverseStockSplit.getCalendar();
	}
	public Calendar getSeiriPost(){
	  if(seiriPost == null){
	    return null;
	  }
	  
    return seiriPost.getCalendar();
	}
	public Long getStockLoans(){
    return (Long.MIN_VALUE == stockLoans) ? null : stockLoans;
	}
	public Integer getStockCode(){
    return stockCode;
	}
	public Integer getStockDetailId(){
    return stockDetailId;
	}
	public Calendar getStockSplit(){
	  
	  if(stockSplit == null){
	    return null;
	  }
    return stockSplit.getCalendar();
	}
	public Calendar getSuspension(){
	  
	  if(suspension == null){
	    return null;
	  }
    return suspension.getCalendar();
	}
	public Long getTotalMarketValue(){
		
    return totalMarketValue;
	}
	public Integer getUnit(){
    return unit;
	}
	public Calendar getUnitChange(){
	  if(unitChange == null){
	    return null;
	  }
    return unitChange.getCalendar();
	}
	public Calendar getUpdateDate(){
	  if(updateDate == null){
	    return null;
	  }
    return updateDate.getCalendar();
	}
	/**
	 * Returns the stored KaburoboCalendar itself rather than a Calendar, so callers hold the same
	 * instance this object keeps.
	 */
	public KaburoboCalendar getUpdateDateKaburobo() {
	  return updateDate;
	}
	
	public Double getVwap(){
    return vwap;
	}
	public Integer getYearHigh(){
    return yearHigh;
	}
	public Integer getYearLow(){
    return yearLow;
	} 
		
	public void setAcquired(Calendar acquired) {
		// Each Calendar setter wraps its argument in a new KaburoboCalendar, and the matching
		// getter unwraps it again with getCalendar.
		this.acquired = new KaburoboCalendar(acquired);
	}
	public void setAcquiring(Calendar acquiring) {
		this.acquiring = new KaburoboCalendar(acquiring);
	}
	public void setCreditBuying(long creditBuying) {
		this.creditBuying = creditBuying;
	}
	public void setCreditSale(long creditSale) {
		this.creditSale = creditSale;
	}
	public void setDelisting(Calendar delisting) {
		this.delisting = new KaburoboCalendar(delisting);
	}
	public void setKanriPost(Calendar kanriPost) {
		this.kanriPost = new KaburoboCalendar(kanriPost);
	}
	public void setLoans(long loans) {
		this.loans = loans;
	}
	public void setNameChange(Calendar nameChange) {
		this.nameChange = new KaburoboCalendar(nameChange);
	}
	public void setNegativeIpd(double negativeIpd) {
		this.negativeIpd = negativeIpd;
	}
	public void setOther(Calendar other) {
		this.other = new KaburoboCalendar(other);
	}
	public void setPbr(double pbr) {
		this.pbr = pbr;
	}
	public void setPer(double per) {
		this.per = per;
	}
	public void setPriceLimit(Calendar priceLimit) {
		this.priceLimit = new KaburoboCalendar(priceLimit);
	}
	public void setReverseStockSplit(Calendar reverseStockSplit) {
		this.reverseStockSplit = new KaburoboCalendar(reverseStockSplit);																					
	}
	public void setSeiriPost(Calendar seiriPost) {
		this.seiriPost = new KaburoboCalendar(seiriPost);
	}
	public void setStockLoans(long stockLoans) {
		this.stockLoans = stockLoans;
	}
	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}
	
	public void setStockDetailId(int stockDetailId) {
		this.stockDetailId = stockDetailId;
	}
	
	public void setStockSplit(Calendar stockSplit) {
		this.stockSplit = new KaburoboCalendar(stockSplit);
	}
	public void setSuspension(Calendar suspension) {
		this.suspension = new KaburoboCalendar(suspension);
	}
	public void setTotalMarketValue(long totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public void setUnitChange(Calendar unitChange) {
		this.unitChange = new KaburoboCalendar(unitChange);
	}
	/**
	 * The parameter name differs, but this fills updateDate, which is the only calendar that clone
	 * duplicates.
	 */
	public void setUpdateDate(Calendar upDate) {
		this.updateDate = new KaburoboCalendar(upDate);
	}
	public void setVwap(double vwap) {
		this.vwap = vwap;
	}
	public void setYearHigh(int yearHigh) {
		this.yearHigh = yearHigh;
	}
	public void setYearLow(int yearLow) {
		this.yearLow = yearLow;
	}
	
	/**
	 * Looks the stock up by code on every call through the InformationManager singleton, so the
	 * result follows that manager's current data rather than anything cached here.
	 */
	public Stock getStock(){
    return InformationManager.getInstance().getStock(getStockCode());
	}
	
	/**
	 * Object.clone first copies every field, and the assignments after it set the same primitive
	 * values again; only updateDate is swapped for its own clone. The other KaburoboCalendar
	 * fields still point at the same objects as the original, so the copy and the original share
	 * them. Because the class implements Cloneable, the catch branch that returns null is not
	 * reached.
	 */
	public StockDetailImpl clone(){
	  try {
	    StockDetailImpl ret = (StockDetailImpl)super.clone();
	    ret.stockDetailId = stockDetailId;
	    ret.stockCode = stockCode;
	    ret.updateDate = updateDate == null ? null : updateDate.clone();
	    ret.unit = unit;
	    ret.yearHigh = yearHigh;
	    ret.yearLow = yearLow;
	    ret.per = per;
	    ret.pbr = pbr;
	    ret.vwap = vwap;
	    ret.totalMarketValue = totalMarketValue;
	    ret.creditBuying = creditBuying;
	    ret.creditSale = creditSale;
	    ret.negativeIpd = negativeIpd;
	    ret.loans = loans;
	    ret.stockLoans = stockLoans;
	    return ret;
	  }
	  catch(CloneNotSupportedException e){
	    return null;
	  }
	  
	}
}
