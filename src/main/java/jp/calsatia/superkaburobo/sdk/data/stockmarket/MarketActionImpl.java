/*
 * Implements MarketAction as a mutable bean whose setters fill in an action's id, type, stock code
 * and dates. Its only behavior beyond plain field access is getStock. That method resolves the
 * stored stock code into a Stock through the InformationManager singleton at call time rather than
 * holding a Stock reference.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketActionType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketAction;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class MarketActionImpl implements MarketAction {

	private Integer marketActionId = null;

	private Calendar updateDate = null;

	private EnumMarketActionType actionType = null;

	private Integer stockCode = null;

	private Calendar actionDate = null;

	@Override
	public Calendar getActionDate() {
		return this.actionDate;
	}

	@Override
	public Integer getMarketActionId() {
		return this.marketActionId;
	}

	@Override
	public Integer getStockCode() {
		return this.stockCode;
	}

	@Override
	public Stock getStock() {
		// Looks the stock up again on every call, so the result follows the manager's current data
		// for this stock code.
		return InformationManager.getInstance().getStock(getStockCode());

	}

	@Override
	public Calendar getUpdateDate() {
		return this.updateDate;
	}

	public void setActionDate(Calendar actionDate) {
		this.actionDate = actionDate;
	}

	@Override
	public EnumMarketActionType getActionType() {
		return this.actionType;
	}

	public void setActionType(EnumMarketActionType actionType) {
		this.actionType = actionType;
	}

	public void setMarketActionId(Integer marketActionId) {
		this.marketActionId = marketActionId;
	}

	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}

	public void setUpdateDate(Calendar updateDate) {
		this.updateDate = updateDate;
	}

}
