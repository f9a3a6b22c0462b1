/*
 * Mutable holder for a market action row. Besides the action type, stock code and dates, it
 * carries a free-form string argument and an integer flag. Every field is boxed and starts null,
 * so any getter may return null. The setters neither validate nor copy their input, so each
 * Calendar stays shared with the caller.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketActionType;

public class MarketActionArg {

	private Integer marketActionArgId = null;

	private Calendar updateDate = null;

	private EnumMarketActionType actionType = null;

	/**
	 * Kept as raw text; this class does not parse or interpret it.
	 */
	private String actionArg = null;

	private Integer stockCode = null;

	private Calendar actionDate = null;

	private Integer flag = null;

	public Calendar getActionDate() {
		return this.actionDate;
	}

	public void setActionDate(Calendar actionDate) {
		this.actionDate = actionDate;
	}

	public EnumMarketActionType getActionType() {
		return this.actionType;
	}

	public void setActionType(EnumMarketActionType actionType) {
		this.actionType = actionType;
	}

	public Integer getFlag() {
		return this.flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getStockCode() {
		return this.stockCode;
	}

	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}

	public String getActionArg() {
		return this.actionArg;
	}

	public void setActionArg(String actionArg) {
		this.actionArg = actionArg;
	}

	public Integer getMarketActionArgId() {
		return this.marketActionArgId;
	}

	public void setMarketActionArgId(Integer marketActionArgId) {
		this.marketActionArgId = marketActionArgId;
	}

	public Calendar getUpdateDate() {
		return this.updateDate;
	}

	public void setUpdateDate(Calendar updateDate) {
		this.updateDate = updateDate;
	}

}
