package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * Common fields of a log entry: id, host name, level, update date and message. The update date
 * is held once as a KaburoboCalendar; setUpdateDate wraps the Calendar it is given, so the native
 * getter is set whichever setter was used.
 */
public abstract class AbstractLog implements ILog {

	/** ログID。 */
	private Integer logId = null;

	/** ホスト名。 */
	private String hostname = null;

	/** メッセージレベル。 */
	private Integer level = null;

	/** 更新時刻。 */
	private KaburoboCalendar updateDate = null;

	/** メッセージ。 */
	private String message = null;

	/**
	 * ログIDの取得。
	 * @return ログID
	 */
	public Integer getLogId() {
		return logId;
	}

	/**
	 * ログIDのセット。
	 * @param logId ログID
	 */
	public void setLogId(final Integer logId) {
		this.logId = logId;
	}

	/**
	 * ホスト名の取得。
	 * @return ホスト名
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * ホスト名のセット。
	 * @param hostname ホスト名
	 */
	public void setHostname(final String hostname) {
		this.hostname = hostname;
	}

	/**
	 * メッセージレベルの取得。
	 * @return メッセージレベル
	 */
	public Integer getLevel() {
		return level;
	}

	/**
	 * メッセージレベルのセット。
	 * @param level メッセージレベル
	 */
	public void setLevel(final Integer level) {
		this.level = level;
	}

	/**
	 * 更新時刻の取得。
	 * @return 更新時刻
	 */
	public Calendar getUpdateDate() {
		// Null when nothing has been set yet or setNativeUpdateDate was given null; the check
		// keeps getCalendar from being called on a missing value.
		if (updateDate == null) {
			return null;
		}
		return updateDate.getCalendar();
	}

	/**
	 * 更新時刻のセット。
	 * @param updateDate 更新時刻
	 */
	public void setUpdateDate(final Calendar updateDate) {
		// A new KaburoboCalendar is built on every call, so getNativeUpdateDate afterwards returns
		// this wrapper rather than any object set earlier.
		this.updateDate = new KaburoboCalendar(updateDate);
	}

	/**
	 * 更新時刻の取得。
	 * @return 更新時刻
	 */
	public KaburoboCalendar getNativeUpdateDate() {
		return updateDate;
	}

	/**
	 * 更新時刻のセット。
	 * @param updateDate 更新時刻
	 */
	public void setNativeUpdateDate(final KaburoboCalendar updateDate) {
		// The given object itself is stored, so later changes to it show through both getters.
		this.updateDate = updateDate;
	}

	/**
	 * メッセージの取得。
	 * @return メッセージ
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * メッセージのセット。
	 * @param message メッセージ
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

}
