/*
 * Implements Stock for one listed issue, holding its code, name, market, stored unit, credit-trade
 * type, restriction, disable date and active flag, all filled through setters. The stock code is
 * its identity: hashCode returns it, equals compares hash codes, and compareTo subtracts codes.
 * getUnit and getAvailableDateCount consult the InformationManager singleton, and getUnit falls
 * back to the stored unit. getCategory builds a fresh CategoryImpl from the code and name on each
 * call.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * 株に関するモデル。
 * 株コード、銘柄、名称、ユニットの情報を持つ。
 */
public class StockAll implements Cloneable,Stock {

	private static final long serialVersionUID = 1L;

	/** 銘柄Id(内部用) */
	private Integer stockId = null;

	/** 銘柄コード */
	private Integer stockCode = null;

	/** 銘柄名 */
	private String stockName = null;

	/** 市場 */
	private Integer categoryCode = null;

	/**
	 * Paired with categoryCode. getCategory copies both into the Category it returns.
	 */
	private String categoryName = null;

	/** DBに登録されたユニット */
	private Integer unit = null;

	/** 信用取引の区分 */
	private EnumCreditTradeType creditTradeType = null;

	/** 取引対象からはずれている場合の日付 */
	private Calendar disableDate = null;

	/** 有効かどうか   0 無効 1 有効 */
	private int active = 1;

	/** 切替中かどうか */
	private EnumStockRestriction restriction =null;


	public EnumStockRestriction getRestriction() {
		return restriction;
	}

	/**
	 * 切替中かどうかを設定する。DB用。
	 */
	public void setRestriction(EnumStockRestriction restriction) {
		this.restriction = restriction;
	}

	/**
	 * 銘柄コードを取得する。
	 * @return 銘柄コード
	 */
	public Integer getStockCode() {
		return stockCode;
	}

	/**
	 * 銘柄コードを設定する。DB用。
	 * @param stockCode 銘柄コード
	 */
	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * 銘柄名を取得する。
	 * @return 銘柄名
	 */
	public String getStockName() {
		return stockName;
	}

	/**
	 * 銘柄名を設定する。DB用。
	 * @param stockName 銘柄名
	 */
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	/**
	 * 現在のシステム時間でのユニットを取得する。
	 * @return ユニット
	 * 内部用のユニットが設定されていない場合などnullの可能性も。
	 * 現在のユニットが得られない場合は、設定されたユニットを返却。
	 */
	public Integer getUnit() {
		// The manager's unit for the current system time takes precedence. Example: stored 1000
		// and manager 100 returns 100, while stored 1000 and manager null returns 1000.
		try {
			InformationManager im = InformationManager.getInstance();
			if(im==null){
				return this.unit;
			}
			Integer checkUnitByStock = im.checkUnitByStock(this);
			if(checkUnitByStock != null){
				return checkUnitByStock;
			}
			return this.unit;

		} catch (NullPointerException e) {
			// A NullPointerException raised anywhere in the lookup is treated like a missing
			// manager, so the stored unit, which may be null, is returned.
			return this.unit;
		}
	}

	/**
	 * DBに登録されたユニットを取得する。
	 * @return ユニット
	 */
	public Integer getNativeUnit(){
		return unit;
	}

	/**
	 * ユニットを設定する。DB用。
	 * @param unit ユニット
	 */
	public void setUnit(Integer unit) {
		this.unit = unit;
	}

	/**
	 * 取引対象からはずれている場合、その日を取得する
	 * @return 日時
	 */
	public Calendar getDisableDate() {
		return disableDate;
	}

	/**
	 * 取引対象からはずれている場合、その日を設定する。DB用。
	 * @param disableDate 日時
	 */
	public void setDisableDate(Calendar disableDate) {
		this.disableDate = disableDate;
	}

	/**
	 * 銘柄Idを取得する。
	 * @return 銘柄Id
	 */
	public Integer getStockId() {
		return stockId;
	}

	/**
	 * 銘柄Idを設定する。DB用。
	 * @param stockId 銘柄Id
	 */
	public void setStockId(Integer stockId) {
		this.stockId = stockId;
	}

	/**
	 * 複製を作成する。
	 * @return 銘柄
	 */
	@Override
	public StockAll clone(){
		try{
			// super.clone already copies every field by reference, including restriction, which is
			// not reassigned below. disableDate is a mutable Calendar shared between the original
			// and the clone.
			StockAll stock = (StockAll) super.clone();
			if(null==stock){
				return null;
			}
			stock.active = this.active;
			stock.categoryCode = this.categoryCode;
			stock.categoryName = this.categoryName;
			stock.creditTradeType = this.creditTradeType;
			stock.disableDate = this.disableDate;
			stock.stockCode = this.stockCode;
			stock.stockId = this.stockId;
			stock.stockName = this.stockName;
			stock.unit = this.unit;
			return stock;
		}catch(CloneNotSupportedException e){
			return null;
		}
	}


	/**
	 * ＤＢ用。市場識別コードを取得する。
	 * @return 市場識別コード
	 */
	public Integer getCategoryCode(){
		return categoryCode;
	}

	/**
	 * 市場を取得する。
	 * @return 市場名
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * 市場識別コードを設定する。DB用
	 * @param categoryCode 市場識別コード
	 */
	public void setCategoryCode(Integer categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * 市場名を設定する。DB用。
	 * @param categoryName 市場名
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * 市場を取得する。
	 * @return 市場
	 */
	public Category getCategory(){
		// A new object is built on each call, so changes to the returned Category do not reach
		// this stock.
		CategoryImpl category = new CategoryImpl();
		category.setCategoryCode(getCategoryCode());
		category.setCategoryName(getCategoryName());

		return category;
	}

	/**
	 * 信用区分を取得する
	 * @return 信用取引が可能かどうか
	 * 信用取引の対象が不明な場合などはNullが入る可能性あり。
	 */
	public EnumCreditTradeType getCreditTradeType(){
		return creditTradeType;
	}

	/**
	 * 信用区分を設定する。DB用。
	 * @param creditTradeType 信用取引区分
	 */
	public void setCreditTradeType(EnumCreditTradeType creditTradeType){
		this.creditTradeType = creditTradeType;
	}

	/**
	 * 銘柄コードが等しければ一致とみなす。
	 */
	@Override
	public boolean equals(Object stock){
		// Any two StockAll instances with the same stock code are equal whatever their other
		// fields. Because hashCode unboxes stockCode, both codes must be set.
		if(stock==null){return false;}
		if(!(stock instanceof StockAll)){return false;}
		return this.hashCode()==stock.hashCode();
	}

	/**
	 * 株コードで大小比較。
	 */
	public int compareTo(Stock stock) {
		Integer code1 = this.getStockCode();
		Integer code2 = stock.getStockCode();
		// Subtraction orders stocks by ascending code. Example: 7203 compared with 6758 gives 445,
		// which is positive, so the first sorts after. Both codes must be non-null.
		return code1 - code2;
	}

	/**
	 * ハッシュコード算出は銘柄コードと等しくする。
	 */
	@Override
	public int hashCode(){
		// Unboxes stockCode, so a stock without a code throws NullPointerException here and in
		// equals.
		return this.stockCode;
	}

	/**
	 *
	 * @return  0 無効 1 有効
	 */
	public int getActive() {
		return active;
	}

	/**
	 *
	 * @param active 0 無効 1 有効
	 */
	public void setActive(int active) {
		this.active = active;
	}
	/**
	 * 利用可能データの個数を取得する。
	 * @return 利用可能データの個数
	 */
	public int getAvailableDateCount(){
		// Uses the daily span as the default.
		return getAvailableDateCount(EnumAnalysisSpan.DAILY);
	}

	/**
	 * 指定した期間種別で利用可能データの個数を取得する。
	 * @return 利用可能データの個数
	 */
	public int getAvailableDateCount(EnumAnalysisSpan span){
		// The count is computed entirely by the InformationManager singleton for this stock and
		// span.
		return InformationManager.getInstance().getAvailableDateCount(this,span);
	}
	@Override
	public String toString(){
		// Example: code 1234 with no name set gives "Stock[Code:1234,Name:null]".
		return "Stock[Code:"+getStockCode()+",Name:"+getStockName()+"]";
	}
}
