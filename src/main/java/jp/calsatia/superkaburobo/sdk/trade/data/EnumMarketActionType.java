package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * Event kinds reported by MarketAction. OTHER covers any event not listed here.
 */
public enum EnumMarketActionType {
	/** 株式分割(×1.5, ×2, etc.) */
	STOCK_SPLIT,

	/** 株式併合(1/2, 1/5, etc.) */
	REVERSE_STOCK_SPLIT,

	/** 単元株数変更 */
	UNIT_CHANGE,

	/** TOB/M&A実施 */
	ACQUIRING,

	/** TOB/M&A取り止め */
	ACQUIRED,

	/** 管理ポスト */
	KANRI_POST,

	/** 整理ポスト */
	SEIRI_POST,

	/** 上場・終了 */
	DELISTING,

	/** 社名・市場変更 */
	NAME_CHANGE,

	/** 売買停止 */
	SUSPENSION,

	/** 準値幅制限 */
	PRICE_LIMIT,
	
	/** 適時開示 */
	COMPLIANCE,

	/** その他 */
	OTHER;
}
