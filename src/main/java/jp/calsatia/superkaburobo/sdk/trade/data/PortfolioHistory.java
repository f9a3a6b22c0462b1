package jp.calsatia.superkaburobo.sdk.trade.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * getFirstExecQty returns the quantity already repaid, despite its name. The last four getters
 * return primitives, so they can never report a missing value as null.
 */
public interface PortfolioHistory extends Serializable {

	/** 銘柄を返します. */
	Stock getStock();

	/**
	 * 取引種別を返します。
	 *
	 * @return 取引種別
	 */
	EnumTradeType getTradeType();

	/** 約定日時を返します. */
	Calendar getExecDate();

	/**
	 * 約定単価を返します。
	 *
	 * @return Price
	 */
	Integer getExecPrice();

	/**
	 * 約定数量を返します。
	 *
	 * @return Qty
	 */
	Integer getExecQty();

	/**
	 * 返済済み数量(決済済み数量)を返します。
	 *
	 * @return Qty
	 */
	Integer getFirstExecQty();

	/**
	 * 取引IDを返します。
	 *
	 * @return Id
	 */
	Integer getTradeId();

	/**
	 * 日時を返します。
	 *
	 * @return Date
	 */
	Calendar getUpdateDate();

	/**
	 * 建玉評価額を返します。
	 *
	 * @return Value
	 */
	Long getStockValue();

	/** 保持日数を返します. */
	int getHoldingDays();

	/** 損益金額を返します. */
	long getProfit();

	/** 損益率を返します. */
	double getProfitRate();

	/** 現在値を返します. */
	int getCurrentPrice();

}
