package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

/**
 * ストップ銘柄テーブルの全項目。
 *
 */
public class Stockstop {

	/** ストップ銘柄ID。 */
	private Integer stockstopId = null;
	/** 更新日。 */
	private Calendar updateDate = null;
	/** 銘柄コード。 */
	private Integer stockCode = null;
	/** 理由。 */
	private EnumStockstopReason reason = null;

	/**
	 * 理由を取得。
	 * @return Reason 理由
	 */
	public EnumStockstopReason getReason() {
		return reason;
	}

	/**
	 * 理由をセット。
	 * @param reason 理由
	 */
	public void setReason(final EnumStockstopReason reason) {
		this.reason = reason;
	}

	/**
	 * 銘柄コードを取得。
	 * @return StockCode 銘柄コード
	 */
	public Integer getStockCode() {
		return stockCode;
	}

	/**
	 * 銘柄コードをセット。
	 * @param stockCode 銘柄コード
	 */
	public void setStockCode(final Integer stockCode) {
		// Stored as a nullable Integer, so an unset code is null rather than 0.
		this.stockCode = stockCode;
	}

	/**
	 * ストップ銘柄IDを取得。
	 * @return StockstopId ストップ銘柄ID
	 */
	public Integer getStockstopId() {
		return stockstopId;
	}

	/**
	 * ストップ銘柄IDをセット。
	 * @param stockstopId ストップ銘柄ID
	 */
	public void setStockstopId(final Integer stockstopId) {
		this.stockstopId = stockstopId;
	}

	/**
	 * 更新日を取得。
	 * @return UpdateDate 更新日
	 */
	public Calendar getUpdateDate() {
		// The stored Calendar is returned directly, so changing it alters this record.
		return updateDate;
	}

	/**
	 * 更新日をセット。
	 * @param updateDate 更新日
	 */
	public void setUpdateDate(final Calendar updateDate) {
		// The Calendar reference is kept without copying, unlike the KaburoboCalendar wrapping
		// done in PortfolioHistoryImpl.
		this.updateDate = updateDate;
	}

}
