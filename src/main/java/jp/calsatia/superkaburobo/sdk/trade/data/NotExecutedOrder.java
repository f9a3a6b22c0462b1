package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 注文中株情報.
 */
public interface NotExecutedOrder extends OrderHistory {

	/**
	 * 注文をキャンセルします.
	 *
	 * @return true:キャンセル指示完了 false:指示失敗
	 */
	boolean orderCancel();
}
