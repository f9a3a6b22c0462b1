/*
 * Serves a trimmed StockDetail that stores only the stock code, update date, unit, and market and
 * credit figures, using each type's MIN_VALUE as the "not set" marker that the getters turn into
 * null. Every event-date getter returns null. Year high and low are not stored; they are
 * recomputed on each call from daily prices fetched through the InformationManager singleton. PER
 * and PBR are computed from account figures and the day's closing price on first request, then
 * cached in fields. All derived values depend on updateDate and return null without it.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

/**
 * 個別銘柄の詳細情報
 * StockDetailImplより運用に耐え得るフィールドのみを含む
 *  
 */
public class StockDetailLightImpl implements Serializable, StockDetail ,Cloneable{
	/** serialVersionUID */
  private static final long serialVersionUID = 5394016273338229819L;
  
	/**
	 * Unlike StockDetailImpl, these fields start at MIN_VALUE, so a value that was never set can
	 * be told apart from a real 0.
	 */
	private int stockCode =Integer.MIN_VALUE ;		 //銘柄コード
	private KaburoboCalendar updateDate = null;		//日付
	private int unit =Integer.MIN_VALUE ;						 	 //単元株数
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative, so a real VWAP
	 * equal to it would read back as null.
	 */
	private double vwap =Double.MIN_VALUE ;						 	 //VWAP(出来高加重平均)
	private long totalMarketValue =Long.MIN_VALUE ;	 	 //時価総額	
	private long creditBuying =Long.MIN_VALUE ;			 //信用買い残高
	private long creditSale =Long.MIN_VALUE ;			 	 //信用売り残高
	private double negativeIpd =Double.MIN_VALUE ;	 //逆日歩
	private long loans =Long.MIN_VALUE ;						 		 //貸借倍率
	private long stockLoans =Long.MIN_VALUE ;	 //貸株何倍 
	
  @Override
	public Calendar getAcquired() {
    // This class keeps no event dates, so each of these getters returns null whatever the data.
    return null;
	}
	@Override
	public Calendar getAcquiring() {
    return null;
	}
	@Override
	public Long getCreditBuying() {
	  if(creditBuying ==Long.MIN_VALUE){
	    return null;
	  }
    return creditBuying;
	}
	@Override
	public Long getCreditSale() {
	  if(creditSale ==Long.MIN_VALUE){
      return null;
    }
    return creditSale;
	}
	@Override
	public Calendar getDelisting() {
    return null;
	}
	@Override
	public Calendar getKanriPost() {
    return null;
	}
	@Override
	public Long getLoans() {
    if(loans ==Long.MIN_VALUE){
      return null;
    }
    return loans;
	}
	@Override
	public Calendar getNameChange() {
    return null;
	}
	@Override
	public Double getNegativeIpd() {
    if(negativeIpd ==Double.MIN_VALUE){
      return null;
    }
    return negativeIpd;
	}
	@Override
	public Calendar getOther() {
    return null;
	}
	@Override
	public Calendar getPriceLimit() {
    return null;
	}
	@Override
	public Calendar getReverseStockSplit() {
    return null;
	}
	@Override
	public Calendar getSeiriPost() {
    return null;
	}
	@Override
	public Long getStockLoans() {
    if(stockLoans ==Long.MIN_VALUE){
      return null;
    }
    return stockLoans;
	}
	@Override
	public Calendar getStockSplit() {
    return null;
	}
	@Override
	public Calendar getSuspension() {
    return null;
	}
	@Override
	public Long getTotalMarketValue() {
	  if(totalMarketValue ==Long.MIN_VALUE){
      return null;
    }
    return totalMarketValue;
	}
	@Override
	public Calendar getUnitChange() {
    return null;
	}
	@Override
	public Calendar getUpdateDate() {
    if(updateDate == null){
      return null;
    }
    return updateDate.getCalendar();
	}
	@Override
	public KaburoboCalendar getUpdateDateKaburobo() {
		return updateDate;
	}
	
	@Override
	public Double getVwap() {
	  if(vwap ==Double.MIN_VALUE){
      return null;
    }
	  return vwap;
	}
  @Override
  public Integer getUnit() {
    if(unit ==Integer.MIN_VALUE ){
      return null;
    }
    return unit;
  }
  
	/**
	 * Returns the raw int, so an unset code comes back as Integer.MIN_VALUE instead of null.
	 */
	public int getStockCode() {
		return stockCode;
	}

	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * Stores the caller's KaburoboCalendar reference as given, unlike StockDetailImpl, which wraps
	 * a Calendar in a new object.
	 */
	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public void setVwap(double vwap) {
		this.vwap = vwap;
	}
	public void setTotalMarketValue(long totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}
	public void setCreditBuying(long creditBuying) {
		this.creditBuying = creditBuying;
	}
	public void setCreditSale(long creditSale) {
		this.creditSale = creditSale;
	}
	public void setNegativeIpd(double negativeIpd) {
		this.negativeIpd = negativeIpd;
	}
	public void setLoans(long loans) {
		this.loans = loans;
	}
	
	public void setStockLoans(long stockLoans) {
		this.stockLoans = stockLoans;
	}
	/**
	 * Scans daily rows from the start of the update date's year to the update day at 15:00 and
	 * returns the highest high price. Both bounds are built on clones, which leaves updateDate
	 * untouched. If the current year yields no rows, for example when the update day falls right
	 * after the year begins, the start moves back one year and the query runs once more. The
	 * running maximum starts at 0, so no rows at all give 0; highs of 510, 530 and 495 give 530.
	 */
	@Override
	public Integer getYearHigh() {
	  if(updateDate == null){
      return null;
    }
	  int yearHigh =0;
	  InformationManager im = InformationManager.getInstance();
	  KaburoboCalendar start = updateDate.clone();
	  start.setYMD(start.getYear(), 1, 1);
	  
	  Stock stock = getStock();
	  
	  
	  KaburoboCalendar cal = updateDate.clone();
	  cal.setHM(15, 0);
    Calendar calendar = cal.getCalendar();	  
    
    
	  ArrayList<StockData> dataList = im.getStockDailyByInterval(start.getCalendar(),calendar, stock);
	  
	  // 当年のデータが無ければ前年の年初から取得する
	  if(dataList.size() == 0){
	    start.setYear(start.getYear()-1);
	    
	    dataList = im.getStockDailyByInterval(start.getCalendar(),calendar, stock);
	  }
	  
	  
	  for(StockData data :dataList){
      yearHigh = Math.max(yearHigh, data.getHighPrice());
	  }
    return yearHigh;
	}
	@Override
	public Integer getYearLow() {
	  if(updateDate == null){
      return null;
    }
	  int yearLow =0;
    InformationManager im = InformationManager.getInstance();
    KaburoboCalendar start = updateDate.clone();
    start.setYMD(start.getYear(), 1, 1);
    
    Stock stock = getStock();
    
    
    KaburoboCalendar cal = updateDate.clone();
    cal.setHM(15, 0);
    Calendar calendar = cal.getCalendar();    
    
    ArrayList<StockData> dataList = im.getStockDailyByInterval(start.getCalendar(),calendar, stock);
    
    
    // 当年のデータが無ければ前年の年初から取得する
    if(dataList.size() == 0){
      start.setYear(start.getYear()-1);
      
      dataList = im.getStockDailyByInterval(start.getCalendar(),calendar, stock);
    }
    
    for(StockData data :dataList){
	    if(yearLow==0){
	      yearLow = data.getLowPrice();
	    }
	    yearLow = Math.min(yearLow, data.getLowPrice());
    }
	  return yearLow;
	}
  // Double.MIN_VALUEは未計算、-1は算出不能を表す
  private double pbr = Double.MIN_VALUE;
  /**
   * Computes the closing price divided by BPS for the update day once, caches it in the pbr field,
   * and returns the cache on later calls. A null updateDate returns null without caching anything.
   * A missing account, a null or negative BPS, or no daily row for that day caches -1. A BPS of
   * exactly 0 caches 0 before any price lookup, which also avoids dividing by zero. For example, a
   * close of 600 with a BPS of 300 gives 2.
   */
  @Override
	public Double getPbr() {
    if(updateDate == null){
      return null;
    }

    if(pbr != Double.MIN_VALUE){
      return pbr;
    }
    // This local shadows the field; this.pbr is the cache.
    double pbr = 0;
	  InformationManager im = InformationManager.getInstance();
	  // The lookups take a Stock, so a StockAll carrying only this object's stock code is built as
	  // the key.
	  StockAll stock = new StockAll();
	  stock.setStockCode(stockCode);
	  
	  // The 15:00 time is set on a clone so that updateDate keeps its own time.
	  KaburoboCalendar cal = updateDate.clone();
    cal.setHM(15, 0);
    Calendar calendar = cal.getCalendar();
	  StockAccount account = im.getStockAccountByDate(calendar,stock);
	  
	  if(account == null || account.getBps() ==null || account.getBps() <0  ){
	    this.pbr = -1;
	    return this.pbr;
	  }
	  if(account.getBps() == 0){
	    this.pbr = 0;
      return this.pbr;
	  }
	 
	  
	  StockData data = im.getStockDailyByDate(calendar,stock);
	  if(data == null){
	    this.pbr = -1;
	    return this.pbr;
	  }
	  pbr = data.getClosingPrice() / account.getBps();
	  this.pbr = pbr;
    return pbr;
	}
  // Double.MIN_VALUEは未計算、-1は算出不能を表す
  private double per  = Double.MIN_VALUE;
  /**
   * Mirrors getPbr with EPS in place of BPS: the day's closing price over EPS, cached after the
   * first call. It caches -1 when the account, EPS or daily row is missing or EPS is negative, and
   * 0 when EPS is 0. A close of 900 with an EPS of 60 gives 15.
   */
  @Override
  public Double getPer() {
    if(updateDate == null){
      return null;
    }
    if(this.per != Double.MIN_VALUE){
      return this.per;
    }
    double per =0;
    
    
    InformationManager im = InformationManager.getInstance();
    StockAll stock = new StockAll();
    stock.setStockCode(stockCode);
    
    KaburoboCalendar cal = updateDate.clone();
    cal.setHM(15, 0);
    Calendar calendar = cal.getCalendar();
    StockAccount account = im.getStockAccountByDate(calendar,stock);
    
    if(account == null || account.getEps() ==null || account.getEps() <0  ){
      this.per = -1;
      return this.per;
    }
    if(account.getEps() == 0){
      this.per = 0;
      return this.per;
    }
   
    
    StockData data = im.getStockDailyByDate(calendar,stock);
    if(data == null){
      this.per = -1;
      return this.per;
    }
    per = data.getClosingPrice() / account.getEps();
    this.per = per;
    return per;
  }
  @Override
  public Stock getStock() {
    // Uses the same InformationManager lookup as StockDetailImpl, passing the raw stock code even
    // while it is still Integer.MIN_VALUE.
    return InformationManager.getInstance().getStock(getStockCode());
  }
  
  @Override
	public StockDetailLightImpl clone(){
	  try {
	    StockDetailLightImpl ret = (StockDetailLightImpl)super.clone();
	    ret.stockCode = stockCode;
	    ret.updateDate = updateDate == null ? null : updateDate.clone();
	    ret.unit = unit;
	    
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
  @Override
  public String toString() {
    
    return stockCode+","+"'"+updateDate+"',"+
           unit+","+
           getVwap()+","+
           getTotalMarketValue()+","+
           getCreditBuying()+","+
           getCreditSale()+","+
           getNegativeIpd()+","+
           getLoans()+","+
           getStockLoans()+","; 
  }



  
}
