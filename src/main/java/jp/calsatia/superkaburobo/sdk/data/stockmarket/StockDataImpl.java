/*
 * Holds one price record for a stock code: opening, high, low and closing prices, volume, value
 * and two dates. Prices and volumes are primitives defaulting to 0; the Integer and Long getters
 * box them and are never null, while the getNative methods return the primitives directly. Dates
 * are held as KaburoboCalendar and can be set from a parsed String, a KaburoboCalendar, or a
 * wrapped Calendar. clone copies both dates through KaburoboCalendar.clone, and getStock resolves
 * the code through InformationManager.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class StockDataImpl implements Serializable,StockData, Cloneable
{

	private static final long serialVersionUID = -7402436964547787245L;

	/** 株価データのId */
	private int stockDataId = 0;

	/** 銘柄コードを入れる。 */
	private int stockCode = 0;

	/**
	 * Record date. It is null until one of the setOpeningDate overloads is called.
	 */
	private KaburoboCalendar openingDate = null;

	/**
	 * Null until one of the setClosingDate overloads is called.
	 */
	private KaburoboCalendar closingDate = null;

	/** 始値　休場の際などは値がない（0)場合が有ります */
	private int openingPrice = 0;
	/** 高値　休場の際などは値がない（0)場合が有ります */
	private int highPrice = 0;
	/** 安値　休場の際などは値がない（0)場合が有ります */
	private int lowPrice = 0;
	/** 終値　休場の際などは値がない（0)場合が有ります */
	private int closingPrice = 0;
	/** 出来高 取引が成立しない場合などは0を入れる。*/
	private long tradingVolume = 0;
	/** 売買代金 */
	private long tradingValue = 0;


	/**
	 * Leaves prices and volumes at 0 and both dates null. The setters are expected to fill them
	 * afterwards.
	 */
	public StockDataImpl(){}

	@Override
	public String toString(){
		// Fields joined by commas in declaration order, with the two dates in single quotes. An
		// unset date prints as 'null'.
		return stockCode+","+"'"+openingDate+"'"+","+"'"+closingDate+"'"+","+openingPrice+","+highPrice+","+lowPrice+","+closingPrice+","+tradingVolume+","+tradingValue;
	}

	/**
	 * 終値を取得する。
	 * @return 終値
	 */
	public int getNativeClosingPrice(){return closingPrice;}
	/**
	 * 高値を取得する。
	 * @return 高値
	 */
	public int getNativeHighPrice(){return highPrice;}
	/**
	 * 安値を取得する。
	 * @return 安値
	 */
	public int getNativeLowPrice(){return lowPrice;}
	/**
	 * 始値を取得する。
	 * @return 始値
	 */
	public int getNativeOpeningPrice(){return openingPrice;}
	/**
	 * 売買代金を取得する。
	 * @return 売買代金
	 */
	public long getNativeTradingValue(){return tradingValue;}
	/**
	 * 出来高を取得する。
	 * @return 出来高
	 */
	public long getNativeTradingVolume(){return tradingVolume;}



	/**
	 * 終値を取得する。
	 * @return 終値
	 */
	public Integer getClosingPrice() {
		// Autoboxed from the primitive, so the result is 0 rather than null when no price was
		// recorded.
		return closingPrice;
	}

	/**
	 * 終値を設定する。
	 * @param closingPrice
	 */
	@Deprecated
	public void setClosingPrice(Integer closingPrice) {
		// The argument is unboxed into an int field, so passing null throws NullPointerException.
		// The same applies to the other price, code and volume setters.
		this.closingPrice = closingPrice;
	}

	/**
	 * 高値を取得する。
	 * @return 高値
	 */
	public Integer getHighPrice() {
		return highPrice;
	}

	/**
	 * 高値を設定する。
	 * @param highPrice
	 */
	@Deprecated
	public void setHighPrice(Integer highPrice) {
		this.highPrice = highPrice;
	}

	/**
	 * 安値を取得する。
	 * @return 安値
	 */
	public Integer getLowPrice() {
		return lowPrice;
	}

	/**
	 * 安値を設定する。
	 * @param lowPrice
	 */
	@Deprecated
	public void setLowPrice(Integer lowPrice) {
		this.lowPrice = lowPrice;
	}

	/**
	 * 始値を取得する。
	 * @return 始値
	 */
	public Integer getOpeningPrice() {
		return openingPrice;
	}

	/**
	 * 始値を設定する。
	 * @param openingPrice
	 */
	@Deprecated
	public void setOpeningPrice(Integer openingPrice) {
		this.openingPrice = openingPrice;
	}

	/**
	 * 銘柄コードを取得する。
	 * @return 銘柄コード
	 */
	public Integer getStockCode() {
		return stockCode;
	}

	/**
	 * 銘柄コードを設定する。
	 * @param stockCode
	 */
	@Deprecated
	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * 売買代金を取得する。
	 * @return 売買代金
	 */
	public Long getTradingValue() {
		return tradingValue;
	}

	/**
	 * 売買代金を設定する。
	 * @param tradingValue
	 */
	@Deprecated
	public void setTradingValue(Long tradingValue) {
		this.tradingValue = tradingValue;
	}

	/**
	 * 出来高を取得する。
	 * @return 出来高
	 */
	public Long getTradingVolume() {
		return tradingVolume;
	}

	/**
	 * 出来高を設定する。
	 * @param tradingVolume
	 */
	@Deprecated
	public void setTradingVolume(Long tradingVolume) {
		this.tradingVolume = tradingVolume;
	}

	/**
	 * 記録日を取得する。
	 */
	public Calendar getOpeningDate() {
		// Unwraps without a null check, so an opening date must have been set or this throws
		// NullPointerException.
		return openingDate.getCalendar();
	}

	/**
	 * 記録日を設定する。DB用
	 * @param str 日付文字列
	 * @throws ParseException パースできなかった場合には例外発生
	 */
	@Deprecated
	public void setOpeningDate(String str) throws ParseException{
		// Parsing is done by KaburoboCalendar.valueOf. On a ParseException the field keeps its
		// previous value.
		this.openingDate = KaburoboCalendar.valueOf(str);
	}

	/**
	 * 記録日を設定する。
	 * @param targetDate
	 */
	@Deprecated
	public void setOpeningDate(KaburoboCalendar targetDate) {
		this.openingDate = targetDate;
	}

	@Deprecated
	public void setOpeningDate(Calendar targetDate) {
		// The Calendar is wrapped in a new KaburoboCalendar rather than stored directly.
		this.openingDate = new KaburoboCalendar(targetDate);
	}


	/**
	 * 記録日を取得する。
	 */
	public Calendar getClosingDate() {
		// Like getOpeningDate, this requires the closing date to be set.
		return closingDate.getCalendar();
	}
	public KaburoboCalendar getOpeningDateKaburobo() {
		return openingDate;
	}
	public KaburoboCalendar getClosingDateKaburobo() {
		return closingDate;
	}

	/**
	 * 記録日を設定する。DB用
	 * @param str 日付文字列
	 * @throws ParseException パースできなかった場合には例外発生
	 */
	@Deprecated
	public void setClosingDate(String str) throws ParseException{
		this.closingDate = KaburoboCalendar.valueOf(str);
	}

	/**
	 * 記録日を設定する。
	 * @param closingDate
	 */
	@Deprecated
	public void setClosingDate(KaburoboCalendar closingDate) {
		this.closingDate = closingDate;
	}

	/**
	 * 記録日を設定する。
	 * @param closingDate
	 */
	@Deprecated
	public void setClosingDate(Calendar closingDate) {
		this.closingDate = new KaburoboCalendar(closingDate);
	}


	/**
	 * 株価データのIdを取得する。
	 * DBとの関連性を処理するために設けたメソッド。DB用
	 * @return 株価データId
	 */
	public Integer getStockDataId() {
		return stockDataId;
	}

	/**
	 * 株価データのIDを設定する
	 * Nullの場合には設定しない
	 * @param stockDataId 株価データのId
	 */
	@Deprecated
	public void setStockDataId(Integer stockDataId) {
		// A null id is ignored, so the previous id, initially 0, is kept.
		if(stockDataId!=null){
			this.stockDataId = stockDataId;
		}
	}

	public Stock getStock(){
		// The Stock comes from the InformationManager singleton for this record's code.
		return InformationManager.getInstance().getStock(getStockCode());
	}



	@Override
	public StockDataImpl clone() {
		try{
		StockDataImpl ret = (StockDataImpl) super.clone();
		ret.stockDataId = stockDataId;
		ret.stockCode = stockCode;
		// Neither date is null-checked, so both dates must be set before cloning or this throws
		// NullPointerException.
		ret.openingDate = openingDate.clone();
		ret.closingDate = closingDate.clone();
		ret.openingPrice = openingPrice;
		ret.highPrice = highPrice;
		ret.lowPrice = lowPrice;
		ret.closingPrice = closingPrice;
		ret.tradingVolume = tradingVolume;
		ret.tradingValue = tradingValue;
		return ret;
		}catch(CloneNotSupportedException e){
			// Only reachable if Object.clone rejects the type, which it does not, because this
			// class implements Cloneable.
			return null;
		}
	}
}
