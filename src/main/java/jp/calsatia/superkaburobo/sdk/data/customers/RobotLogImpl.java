package jp.calsatia.superkaburobo.sdk.data.customers;

import jp.calsatia.superkaburobo.sdk.trade.data.RobotLog;

/** RobotLog。 */
public class RobotLogImpl extends AbstractLog implements RobotLog {

	/** 顧客ID。 */
	private Integer customerId = null;

	/**
	 * 顧客IDの取得。
	 * @return 顧客ID
	 */
	public Integer getCustomerId() {
		// May return null when no customer ID was set.
		return customerId;
	}

	/**
	 * 顧客IDのセット。
	 * @param customerId 顧客ID
	 */
	public void setCustomerId(final Integer customerId) {
		this.customerId = customerId;
	}

}
