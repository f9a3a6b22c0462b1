package jp.calsatia.superkaburobo.sdk.data.customers;

/**
 * A log entry for an exception: the common log fields plus the exception id, the exception class
 * name and the stack trace text.
 */
public abstract class AbstractExceptionLog extends AbstractLog {

	/** 例外ID。 */
	private Integer exceptionId = null;

	/** 例外名。 */
	private String exceptionName = null;

	/** スタックトレース。 */
	private String stackTrace = null;

	/**
	 * 例外IDのセット。
	 * @param exceptionId 例外ID
	 */
	public void setExceptionId(final Integer exceptionId) {
		// The id is an Integer, so null stays possible and means no exception id has been stored.
		this.exceptionId = exceptionId;
	}

	/**
	 * 例外名の取得。
	 * @return 例外名
	 */
	public String getExceptionName() {
		return exceptionName;
	}

	/**
	 * 例外名のセット。
	 * @param exceptionName 例外名
	 */
	public void setExceptionName(final String exceptionName) {
		this.exceptionName = exceptionName;
	}

	/**
	 * スタックトレースの取得。
	 * @return スタックトレース
	 */
	public String getStackTrace() {
		// Returned as the single String that was stored; nothing here splits it or limits its
		// length.
		return stackTrace;
	}

	/**
	 * スタックトレースのセット。
	 * @param stackTrace スタックトレース
	 */
	public void setStackTrace(final String stackTrace) {
		this.stackTrace = stackTrace;
	}

}
