/*
 * Records one change of a stock's state: its code, when the change took effect, a type string, an
 * active flag, a credit-trade type and a restriction. It is plain data with getters and setters
 * and has no cloning, equality or manager lookups. The id, code and active fields are primitive
 * ints, so an unset value reads as 0 rather than null.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;

/**
 * 銘柄の状態(上場廃止など)の履歴を保持するためのモデル
 *
 */
public class StockAllHistory{

	/** 履歴Id(内部用)*/
	private int stockallHistoryId = 0;

	/** 銘柄コード */
	private int stockCode = 0;

	/**
	 * Point in time at which this state took effect. It is null until setUpdateDate is called.
	 */
	private KaburoboCalendar updateDate = null;

	/** 取引可能などの区分 */
	private String type = null;

	/** 有効かどうか   0 無効 1 有効 */
	private int active = 0;

	/** 信用取引の区分 */
	private EnumCreditTradeType creditTradeType = null;

	/** 切替中かどうか */
	private EnumStockRestriction restriction = null;


	/**
	 * Returned exactly as stored. No check is made on its content.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public int getStockallHistoryId() {
		return stockallHistoryId;
	}

	public void setStockallHistoryId(int stockallHistoryId) {
		this.stockallHistoryId = stockallHistoryId;
	}

	/**
	 * Reads 0, not null, when no code has been set.
	 */
	public int getStockCode() {
		return stockCode;
	}

	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * @return 状態が更新された時点
	 */
	public KaburoboCalendar getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate 状態が更新された時点を設定する。DB用。
	 */
	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 *
	 * @return  0 無効 1 有効
	 */
	public int getActive() {
		// Starts at 0, so a history row reads as inactive until setActive(1) is called, while
		// StockAll starts at 1.
		return active;
	}

	/**
	 *
	 *  0 無効 1 有効
	 */
	public void setActive(int active) {
		this.active = active;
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
	 * 切替中かどうかを取得する。
	 */
	public EnumStockRestriction getRestriction() {
		return restriction;
	}

	/**
	 * 切替中かどうかを設定する。DB用。
	 */
	public void setRestriction(EnumStockRestriction restriction) {
		this.restriction = restriction;
	}
}
