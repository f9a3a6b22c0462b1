/*
 * Read-only record of a market event for one stock. It holds both the record's update date and the
 * event's own date, plus its type, id and stock code.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

public interface MarketAction {
	// プロパティ（直接更新禁止）
	public Calendar getUpdateDate();

	public Stock getStock();

	public Calendar getActionDate();

	public EnumMarketActionType getActionType();

	/** アクションID */
	public Integer getMarketActionId();

	/** 銘柄コード */
	public Integer getStockCode();
}
