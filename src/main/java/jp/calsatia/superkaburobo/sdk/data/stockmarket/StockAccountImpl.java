/*
 * Holds one financial-results record for a stock as nullable wrapper fields, each read and written
 * through a plain getter and setter. clone copies every field and gives updateDate its own copy
 * through KaburoboCalendar.clone. getStock resolves the record's stock code through the
 * InformationManager singleton. getExRightsDate works from updateDate and the TimeManager
 * singleton, cast to KaburoboTimeManager: it steps back to a business day and then three business
 * days further.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.io.Serializable;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboTimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;

/**
 * 銘柄の決算情報を保持するモデル。
 */
public class StockAccountImpl implements Serializable,StockAccount, Cloneable
{
	/**
	 * Fixed value, so serialized instances stay readable for as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4270315765098718115L;

	/** 決算データのId */
	private Integer stockAccountId = null;

	/** 株コード*/
	private Integer stockCode = null;

	/** 更新日付 */
	private KaburoboCalendar updateDate = null;

	/** 年度 */
	private Integer year = null;
	/** 第n四半期 */
	private Integer month = null;
	/** 何ヶ月か */
	private Integer monthNum = null;
	/** 売上 */
	private Long sales = null;
	/** 営業利益 */
	private Long operatingProfit = null;
	/** 経常利益 */
	private Long ordinaryProfit = null;
	/** 純利益 */
	private Long netProfit = null;
	/** 総資産 */
	private Long totalAssets = null;
	/** 純資産 */
	private Long netAssets = null;
	/** 資本金 */
	private Long capital = null;
	/** EPS 一株利益 */
	private Double eps = null;
	/** BPS 一株純資産 */
	private Double bps = null;
	/** DPS 一株配当 */
	private Double dps = null;
	/** 経常利益率 */
	private Double ordinaryProfitRatio = null;
	/** 純利益率 */
	private Double netProfitRatio = null;
	/** 純資産率 */
	private Double netAssetsRatio = null;
	/** 外国人保有比率 */
	private Double foreignHoldingRatio = null;
	/** 有利子負債 */
	private Long totalDebt = null;
	/** ROA */
	private Double roa = null;
	/** ROE */
	private Double roe = null;
	/** 発行済み株式数 */
	private Long totalStocks = null;

	/**
	 * Every field starts as null, so each getter returns null until its setter has been called;
	 * callers must allow for null before unboxing.
	 */
	public Double getBps() {
		return bps;
	}
	public Long getCapital() {
		return capital;
	}
	public Double getDps() {
		return dps;
	}
	public Double getEps() {
		return eps;
	}
	/**
	 * 外国人保有比率を得る。
	 * @return 一般の小数点(1%なら0.01)
	 */
	public Double getForeignHoldingRatio() {
		return foreignHoldingRatio;
	}
	public Integer getMonth() {
		return month;
	}
	public Integer getMonthNum() {
		return monthNum;
	}
	public Long getNetAssets() {
		return netAssets;
	}
	public Double getNetAssetsRatio() {
		return netAssetsRatio;
	}
	public Long getNetProfit() {
		return netProfit;
	}
	public Double getNetProfitRatio() {
		return netProfitRatio;
	}
	public Long getOperatingProfit() {
		return operatingProfit;
	}
	public Long getOrdinaryProfit() {
		return ordinaryProfit;
	}
	public Double getOrdinaryProfitRatio() {
		return ordinaryProfitRatio;
	}
	public Double getRoa() {
		return roa;
	}
	public Double getRoe() {
		return roe;
	}
	public Long getSales() {
		return sales;
	}
	public Integer getStockAccountId() {
		return stockAccountId;
	}
	public Integer getStockCode() {
		return stockCode;
	}
	public Long getTotalAssets() {
		return totalAssets;
	}
	public Long getTotalDebt() {
		return totalDebt;
	}
	public Long getTotalStocks() {
		return totalStocks;
	}
	public Integer getYear() {
		return year;
	}
	/**
	 * BPSを設定する。
	 * @param bps BPS 一株純資産
	 */
	public void setBps(Double bps) {
		this.bps = bps;
	}
	public void setCapital(Long capital) {
		this.capital = capital;
	}
	/**
	 * 配当を設定する。
	 * @param dps 一株配当 配当が0の時は0.0を設定
	 * 設定されていない場合には、null
	 */
	public void setDps(Double dps) {
		this.dps = dps;
	}
	public void setEps(Double eps) {
		this.eps = eps;
	}
	/**
	 * 外国人保有比率を設定する。
	 * @param foreignHoldingRatio 一般の小数点(1%なら0.01)
	 */
	public void setForeignHoldingRatio(Double foreignHoldingRatio) {
		this.foreignHoldingRatio = foreignHoldingRatio;
	}
	public void setMonth(Integer month) {
		this.month = month;
	}
	public void setMonthNum(Integer monthNum) {
		this.monthNum = monthNum;
	}
	public void setNetAssets(Long netAssets) {
		this.netAssets = netAssets;
	}
	public void setNetAssetsRatio(Double netAssetsRatio) {
		this.netAssetsRatio = netAssetsRatio;
	}
	public void setNetProfit(Long netProfit) {
		this.netProfit = netProfit;
	}
	public void setNetProfitRatio(Double netProfitRatio) {
		this.netProfitRatio = netProfitRatio;
	}
	public void setOperatingProfit(Long operatingProfit) {
		this.operatingProfit = operatingProfit;
	}
	public void setOrdinaryProfit(Long ordinaryProfit) {
		this.ordinaryProfit = ordinaryProfit;
	}
	public void setOrdinaryProfitRatio(Double ordinaryProfitRatio) {
		this.ordinaryProfitRatio = ordinaryProfitRatio;
	}
	public void setRoa(Double roa) {
		this.roa = roa;
	}
	public void setRoe(Double roe) {
		this.roe = roe;
	}
	public void setSales(Long sales) {
		this.sales = sales;
	}
	public void setStockAccountId(Integer stockAccountId) {
		this.stockAccountId = stockAccountId;
	}
	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}
	public void setTotalAssets(Long totalAssets) {
		this.totalAssets = totalAssets;
	}
	public void setTotalDebt(Long totalDebt) {
		this.totalDebt = totalDebt;
	}
	public void setTotalStocks(Long totalStocks) {
		this.totalStocks = totalStocks;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	/**
	 * Unwraps the stored KaburoboCalendar without a null check, so setUpdateDate must be called
	 * first or this throws NullPointerException.
	 */
	public Calendar getUpdateDate() {
		return updateDate.getCalendar();
	}
	/**
	 * Returns the held instance itself, so changes the caller makes to it also change this record.
	 */
	public KaburoboCalendar getUpdateDateKaburobo() {
		return updateDate;
	}
	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * The Stock comes from whatever the InformationManager singleton holds for this stock code,
	 * not from a field of this record.
	 */
	public Stock getStock(){
		return InformationManager.getInstance().getStock(getStockCode());
	}
	@Override
	public StockAccountImpl clone() {
		try{
		// super.clone already copies every field by reference. The assignments below repeat that
		// for the immutable wrappers, and only updateDate is replaced with its own copy.
		StockAccountImpl ret = (StockAccountImpl) super.clone();
		ret.stockAccountId = stockAccountId;
		ret.stockCode = stockCode;
		// The null check lets a record with no update date still be cloned.
		ret.updateDate = (updateDate == null) ? null : updateDate.clone();
		ret.year = year;
		ret.month = month;
		ret.monthNum = monthNum;
		ret.sales = sales;
		ret.operatingProfit = operatingProfit;
		ret.ordinaryProfit = ordinaryProfit;
		ret.netProfit = netProfit;
		ret.totalAssets = totalAssets;
		ret.netAssets = netAssets;
		ret.capital = capital;
		ret.eps = eps;
		ret.bps = bps;
		ret.dps = dps;
		ret.ordinaryProfitRatio = ordinaryProfitRatio;
		ret.netProfitRatio = netProfitRatio;
		ret.netAssetsRatio = netAssetsRatio;
		ret.foreignHoldingRatio = foreignHoldingRatio;
		ret.totalDebt = totalDebt;
		ret.roa = roa;
		ret.roe = roe;
		ret.totalStocks = totalStocks;
		return ret;
		}catch(CloneNotSupportedException e){
			// Only reachable if Object.clone rejects the type, which it does not, because this
			// class implements Cloneable.
			return null;
		}
	}
	/**
	 * 権利落ち日を簡易計算する。
	 * 更新日(営業日でなければその前の営業日)の3営業日前を返す。
	 * 営業日が求まらない場合は更新日の複製を返す。
	 * @return 権利落ち日
	 */
	@Deprecated
	public KaburoboCalendar getExRightsDate(){
		// With no update date there is nothing to count back from, so the result is null.
		if(updateDate==null){
			return null;
		}
		KaburoboTimeManager tm = (KaburoboTimeManager) TimeManager.getInstance();
		// Offset 0 asks whether the update date itself is a business day. A clone is passed so the
		// stored updateDate is never handed to the time manager.
		KaburoboCalendar businessDay = tm.getBusinessDayKaburobo(updateDate.clone(), Integer.valueOf(0));
		if(null==businessDay){
			// When the update date is not a business day, offset -1 falls back to the business day
			// before it.
			businessDay = tm.getBusinessDayKaburobo(updateDate.clone(), Integer.valueOf(-1));
		}
		// If neither lookup finds a business day, a copy of the update date is returned instead of
		// null.
		if(null==businessDay){
			return updateDate.clone();
		}else{
			// Counts three business days back from the day found. Example: an update on a Sunday
			// gives the Friday at -1, then the Tuesday of that week at -3 if no holidays fall
			// between.
			KaburoboCalendar exRights = tm.getBusinessDayKaburobo(businessDay, Integer.valueOf(-3));
			// If the calendar cannot supply the day three business days back, a copy of the update
			// date is returned.
			if(null==exRights){
				return updateDate.clone();
			}else{
				return exRights;
			}
		}
	}
}
