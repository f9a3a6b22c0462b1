package jp.calsatia.superkaburobo.sdk.data.customers;

/**
 * 株式停止になった理由を表します。<br>
 */
public enum EnumStockstopReason {

	/**
	 * 株価支持が入っている場合です。
	 */
	PRICE_SUPPORTING,

	/**
	 * 出来高が関係している場合です。
	 */
	VOLUME_INVOLVEMENT,

	/**
	 * 高値が関係している場合です。
	 */
	HIGH_PRICE_INVOLVEMENT,

	/**
	 * 安値が関係している場合です。
	 */
	LOW_PRICE_INVOLVEMENT,

	/**
	 * 売買停止の場合です。
	 */
	SUSPENSION;
}
