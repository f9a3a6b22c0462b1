package jp.calsatia.superkaburobo.sdk.data.customers;

/**
 * お客さんごとのログイン用の情報テーブルの全項目。
 *
 */
public class CustomerAccount {

	/**
	 * 顧客口座ID。
	 */
	private int customerAccountId = 0;

	/**
	 * 組番ログイン用組ID。
	 */
	private int contestantId = 0;

	/**
	 * ロボットID。
	 */
	private int robotId = 0;

	/**
	 * 顧客ID。
	 */
	private int customerId = 0;

	/**
	 * 口座ID。
	 */
	private int accountId = 0;

	/**
	 * ログインID。
	 */
	private String loginId = null;

	/**
	 * ログインパスワード。
	 */
	private String loginPass = null;

	/**
	 * 注文パスワード。
	 */
	private int orderPass = 0;

	/**
	 * 顧客口座IDをセット。
	 * @param customerAccountId 顧客口座ID
	 */
	public void setCustomerAccountId(final int customerAccountId) {
		// The int ids all start at 0, so an id of 0 cannot be told apart from one that was never
		// set.
		this.customerAccountId = customerAccountId;
	}

	/**
	 * 組番ログイン用組IDを取得。
	 * @return 組番ログイン用組ID
	 */
	public int getContestantId() {
		return contestantId;
	}

	/**
	 * 組番ログイン用組IDをセット。
	 * @param contestantId 組番ログイン用組ID
	 */
	public void setContestantId(final int contestantId) {
		// Each id is a separate field; setting one leaves the others unchanged.
		this.contestantId = contestantId;
	}

	/**
	 * ロボットIDを取得。
	 * @return ロボットID
	 */
	public int getRobotId() {
		return robotId;
	}

	/**
	 * ロボットIDをセット。
	 * @param robotId ロボットID
	 */
	public void setRobotId(final int robotId) {
		this.robotId = robotId;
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
	 * 口座IDを取得。
	 * @return 口座ID
	 */
	public int getAccountId() {
		return accountId;
	}

	/**
	 * 口座IDをセット。
	 * @param accountId 口座ID
	 */
	public void setAccountId(final int accountId) {
		this.accountId = accountId;
	}

	/**
	 * ログインIDを取得。
	 * @return ログインID
	 */
	public String getLoginId() {
		return loginId;
	}

	/**
	 * ログインIDをセット。
	 * @param loginId ログインID
	 */
	public void setLoginId(final String loginId) {
		this.loginId = loginId;
	}

	/**
	 * ログインパスワードを取得。
	 * @return ログインパスワード
	 */
	public String getLoginPass() {
		// Returns the String as stored, and null until setLoginPass is called.
		return loginPass;
	}

	/**
	 * ログインパスワードをセット。
	 * @param loginPass ログインパスワード
	 */
	public void setLoginPass(final String loginPass) {
		this.loginPass = loginPass;
	}

	/**
	 * 注文パスワードを取得。
	 * @return 注文パスワード
	 */
	public int getOrderPass() {
		return orderPass;
	}

	/**
	 * 注文パスワードをセット。
	 * @param orderPass 注文パスワード
	 */
	public void setOrderPass(final int orderPass) {
		// An int, so the order password is a number, and 0 is both the starting value and one that
		// can be stored.
		this.orderPass = orderPass;
	}

}
