package jp.calsatia.superkaburobo.sdk.data.customers;

/** Robotメモテーブルの全項目。 */
public class RobotMemo {

	/** 顧客ID。 */
	private Integer customerId = null;
	/** メモID。 */
	private Integer memoId = null;
	/** メモ。 */
	private Object objectMemo = null;

	/**
	 * 顧客IDの取得。
	 * @return 顧客ID
	 */
	public Integer getCustomerId() {
		return customerId;
	}

	/**
	 * 顧客IDのセット。
	 * @param customerId 顧客ID
	 */
	public void setCustomerId(final Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * メモIDの取得。
	 * @return メモID
	 */
	public Integer getMemoId() {
		return memoId;
	}

	/**
	 * メモIDのセット。
	 * @param memoId メモID
	 */
	public void setMemoId(final Integer memoId) {
		this.memoId = memoId;
	}

	/**
	 * メモの取得。
	 * <p>メモの中身を自由に定義できる。
	 * @return メモ
	 */
	public Object getObjectMemo() {
		// Any object may be stored; callers must cast to whatever type they stored.
		return objectMemo;
	}

	/**
	 * メモのセット。
	 * <p>メモの中身を自由に定義できる。
	 * @param objectMemo オブジェクト
	 */
	public void setObjectMemo(final Object objectMemo) {
		// The reference is stored as-is, so later changes to the object are seen through this
		// memo.
		this.objectMemo = objectMemo;
	}

}
