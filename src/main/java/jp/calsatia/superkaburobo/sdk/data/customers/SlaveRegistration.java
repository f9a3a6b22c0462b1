package jp.calsatia.superkaburobo.sdk.data.customers;

import java.math.BigDecimal;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * スレーブ登録テーブルの全項目。
 *
 */
public class SlaveRegistration {

	/**
	 * スレーブ登録ID。
	 */
	private int slaveRegistrationId = 0;

	/**
	 * 顧客ID。
	 */
	private int customerId = 0;

	/**
	 * スレーブロボットID。
	 */
	private int slaveId = 0;

	/**
	 * ロボット名。
	 */
	private String robotName = null;

	/**
	 * ロボットのクラス。
	 */
	private String robotClassName = null;

	/**
	 * 登録日時。
	 */
	private KaburoboCalendar registerDate = null;

	/**
	 * 特別パラメータ。
	 */
	private String specialOption = null;

	/**
	 * 倍率。
	 */
	private BigDecimal rate = new BigDecimal(0);

	/**
	 * 優先度。
	 */
	private int priority = 0;

	/**
	 * スレーブ登録IDを取得。
	 * @return スレーブ登録ID
	 */
	public int getSlaveRegistrationId() {
		return slaveRegistrationId;
	}

	/**
	 * スレーブ登録IDをセット。
	 * @param slaveRegistrationId スレーブ登録ID
	 */
	public void setSlaveRegistrationId(final int slaveRegistrationId) {
		this.slaveRegistrationId = slaveRegistrationId;
	}

	/**
	 * 顧客IDを取得。
	 * @return 顧客ID
	 */
	public int getCustomerId() {
		return customerId;
	}

	/**
	 * 顧客IDをセット。
	 * @param customerId 顧客ID
	 */
	public void setCustomerId(final int customerId) {
		this.customerId = customerId;
	}

	/**
	 * スレーブロボットIDを取得。
	 * @return スレーブロボットID
	 */
	public int getSlaveId() {
		return slaveId;
	}

	/**
	 * スレーブロボットIDをセット。
	 * @param slaveId スレーブロボットID
	 */
	public void setSlaveId(final int slaveId) {
		this.slaveId = slaveId;
	}

	/**
	 * ロボット名を取得。
	 * @return ロボット名
	 */
	public String getRobotName() {
		return robotName;
	}

	/**
	 * ロボット名をセット。
	 * @param robotName ロボット名
	 */
	public void setRobotName(final String robotName) {
		this.robotName = robotName;
	}

	/**
	 * ロボットのクラスを取得。
	 * @return ロボットのクラス
	 */
	public String getRobotClassName() {
		return robotClassName;
	}

	/**
	 * ロボットのクラスをセット。
	 * @param robotClassName ロボットのクラス
	 */
	public void setRobotClassName(final String robotClassName) {
		this.robotClassName = robotClassName;
	}

	/**
	 * 登録日時を取得。
	 * @return 登録日時
	 */
	public KaburoboCalendar getRegisterDate() {
		return registerDate;
	}

	/**
	 * 登録日時をセット。
	 * @param registerDate 登録日時
	 */
	public void setRegisterDate(final KaburoboCalendar registerDate) {
		// The calendar reference is stored without copying, so later changes to it by the caller
		// show here.
		this.registerDate = registerDate;
	}

	/**
	 * 特別パラメータを取得。
	 * @return 特別パラメータ
	 */
	public String getSpecialOption() {
		return specialOption;
	}

	/**
	 * 特別パラメータをセット。
	 * @param specialOption 特別パラメータ
	 */
	public void setSpecialOption(final String specialOption) {
		this.specialOption = specialOption;
	}

	/**
	 * 倍率を取得。
	 * @return 倍率
	 */
	public BigDecimal getRate() {
		// The shared BigDecimal is returned directly; it is immutable, so this is harmless.
		return rate;
	}

	/**
	 * 倍率をセット。
	 * @param rate 倍率
	 */
	public void setRate(final BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * 優先度を取得。
	 * @return 優先度
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 優先度をセット。
	 * @param priority 優先度
	 */
	public void setPriority(final int priority) {
		this.priority = priority;
	}

}
