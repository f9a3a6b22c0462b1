package jp.calsatia.superkaburobo.sdk.driver;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;

/**
 * ロボット情報
 *
 */
public final class RobotInfo {

	/**
	 * 顧客ID
	 */
	private Integer customerId = null;

	/**
	 * ロボット
	 */
	private AbstractRobot robot = null;

	/**
	 * 注文代理係
	 */
	private AbstractOrderAgent orderAgent = null;

	/**
	 * ログレベル
	 */
	private LogLevel logLevel = null;

	/**
	 * 運用モード
	 */
	private String mode = null;

	/**
	 * 顧客IDを取得する
	 *
	 * @return 顧客ID
	 */
	public Integer getCustomerId() {
		// All fields start as null and are only filled through the setters, so callers must check
		// for null on any field that may not have been set.
		return customerId;
	}

	/**
	 * 顧客IDを設定する
	 *
	 * @param customerId
	 *            顧客ID
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * ロボットを取得する
	 *
	 * @return ロボット
	 */
	public AbstractRobot getRobot() {
		return robot;
	}

	/**
	 * ロボットを設定する
	 *
	 * @param robot
	 *            ロボット
	 */
	public void setRobot(AbstractRobot robot) {
		this.robot = robot;
	}

	/**
	 * 注文代理係を取得する
	 *
	 * @return 注文代理係
	 */
	public AbstractOrderAgent getOrderAgent() {
		return orderAgent;
	}

	/**
	 * 注文代理係を設定する
	 *
	 * @param orderAgent
	 *            注文代理係
	 */
	public void setOrderAgent(AbstractOrderAgent orderAgent) {
		this.orderAgent = orderAgent;
	}

	/**
	 * ログレベルを取得する
	 *
	 * @return ログレベル
	 */
	public LogLevel getLogLevel() {
		return logLevel;
	}

	/**
	 * ログレベルを設定する
	 *
	 * @param logLevel
	 *            ログレベル
	 */
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * 運用モードを取得する
	 * @return 運用モード
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * 運用モードを設定する
	 * @param mode 運用モード
	 */
	public void setMode(String mode) {
		// Any string, including null, is stored as given; the mode value is not checked against a
		// fixed set here.
		this.mode = mode;
	}

}
