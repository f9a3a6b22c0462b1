package jp.calsatia.superkaburobo.sdk.data.customers;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * ユーザがセットする各種情報を表すクラスです。<br>
 */
public class Customer implements Comparable<Customer>, Cloneable {
	
	/** ロボの状態（オンライン検証結果待ち） */
	public static final int STATUS_ONLINETEST_RUNNING = 0;
	
	/** ロボの状態（オンライン検証実績あり） */
	public static final int STATUS_ONLINETEST_ACOMPLISHED = 1;
	
	/** ロボの状態（オンライン検証実績なし） */
	public static final int STATUS_ONLINETEST_FAILED = 2;
	
	/** ロボの状態（オンライン検証中） */
	public static final int STATUS_ONLINETEST_PROTECTED = 3;
	
	/** ロボの状態（休眠とか停止中） */
	public static final int STATUS_ONLINETEST_DELETED = 9;
	
	/** ロボの状態（トライアル中） */
	public static final int STATUS_TRIAL_RUNNING = 10;
	
	/** ロボの状態（トライアル終了） */
	public static final int STATUS_TRIAL_STOPPED = 11;
	
	/** ロボの状態（特例実績なし） */
	public static final int STATUS_BGBT_SPECIAL_PRIVILEGE_FAILED = 29;
	
	/** ロボの状態（特例実績あり） */
	public static final int STATUS_BGBT_SPECIAL_PRIVILEGE_ACOMPLISHED = 30;
	
	/** ロボの状態（特例実績待ち） */
	public static final int STATUS_BGBT_SPECIAL_PRIVILEGE = 31;
	
	/** ロボの状態（特別枠） */
	public static final int STATUS_BGBT_SPECIAL_FRAME = 32;
	
	/** ロボの状態（通常扱い枠） */
	public static final int STATUS_BGBT_NORMAL_TREAT_FRAME = 33;
	
	/** 契約者ID */
	private Integer customerId = null;
	
	/** 組番ログイン用組ID */
	private Integer contestantId = null;

	/** ロボットID */
	private Integer robotId = null;


	/**
	 * ロボットの稼動状況を表します。<br>
	 */
	private Integer status = null;

	/**
	 * ユーザーのタイプを表します。<br>
	 */
	private String mode = null;

	/**
	 * ユーザが登録した日付です。<br>
	 */
	private KaburoboCalendar date1 = null;

	/**
	 * ユーザが登録した日付です。<br>
	 */
	private KaburoboCalendar date2 = null;

	/**
	 * 特別オプションです。<br>
	 */
	private String specialOption = null;
	
	/**
	 * ユーザが追加した状態メモです。<br>
	 */
	private String comment = null;
	
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	
	
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
	/**
	 * @return the date1
	 */
	public KaburoboCalendar getDate1() {
		return date1;
	}
	
	
	/**
	 * @param date1 the date1 to set
	 */
	public void setDate1(KaburoboCalendar date1) {
		this.date1 = date1;
	}
	
	
	/**
	 * @return the date2
	 */
	public KaburoboCalendar getDate2() {
		return date2;
	}
	
	
	/**
	 * @param date2 the date2 to set
	 */
	public void setDate2(KaburoboCalendar date2) {
		this.date2 = date2;
	}
	
	
	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}
	
	
	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	
	/**
	 * @return the specialOption
	 */
	public String getSpecialOption() {
		return specialOption;
	}
	
	
	/**
	 * @param specialOption the specialOption to set
	 */
	public void setSpecialOption(String specialOption) {
		this.specialOption = specialOption;
	}
	
	
	/**
	 * @return the customerId
	 */
	public Integer getCustomerId() {
		return customerId;
	}
	
	
	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
	
	
	/**
	 * @return the contestantId
	 */
	public Integer getContestantId() {
		return contestantId;
	}
	
	
	/**
	 * @param contestantId the contestantId to set
	 */
	public void setContestantId(Integer contestantId) {
		this.contestantId = contestantId;
	}
	
	
	/**
	 * 現在設定されているロボットIDを返します。<br>
	 * 
	 * @return robotId ロボットID
	 */
	public Integer getRobotId() {
		return robotId;
	}
	
	
	/**
	 * ロボットIDを設定します。<br>
	 * 
	 * @param robotId 設定するロボットID
	 */
	public void setRobotId(Integer robotId) {
		this.robotId = robotId;
	}
	
	
	/**
	 * ロボットのステータスを返します。<br>
	 * 
	 * @return ステータス
	 */
	public Integer getStatus() {
		return status;
	}
	
	
	/**
	 * ロボットのステータスをセットします。<br>
	 * 
	 * @param status ステータス
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	
	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		/* customerIdをそのままハッシュ値とする */
		return customerId == null ? 0 : customerId.intValue();
	}
	
	
	/* (非 Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The cast below is reached only for Customer instances, including subclasses.
		if( !(obj instanceof Customer) ) {
			/* クラスがそもそも違う */
			return false;
		}
		if( obj == this ) {
			return true;
		}
		// Only customerId is compared; either side having a null customerId gives false.
		Integer otherId = ( (Customer)obj ).getCustomerId();
		if( customerId == null || otherId == null ) {
			return false;
		}
		return (customerId.intValue() == otherId.intValue() );
	}
	
	
	/* (非 Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Customer o) {
		// The subtraction can overflow, for example when one ID is negative and large and the
		// other positive, and so give the wrong sign.
		return this.hashCode() - o.hashCode();
	}
	
	
	/* (非 Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Customer clone() {
		Customer copy = null;
		try {
			// Object.clone cannot throw here, since this class implements Cloneable.
			copy = (Customer)super.clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		// Strings and boxed numbers are immutable and can be shared, but the KaburoboCalendar
		// fields get their own copies.
		copy.comment = comment;
		copy.contestantId = contestantId;
		copy.customerId = customerId;
		copy.date1 = date1 != null ? date1.clone() : null;
		copy.date2 = date2 != null ? date2.clone() : null;
		copy.mode = mode;
		copy.robotId = robotId;
		copy.specialOption = specialOption;
		copy.status = status;
		return copy;
	}
	
	
	@Override
	public String toString() {
		// %d accepts a null Integer and prints "null".
		return String.format("Customer[id=%d,contestantid=%d,robotid=%d,%s\u301c%s,mode=%s,spop=%s," +
				"status=%s" +
				",comment=%s]"
				, customerId, contestantId, robotId, date1, date2, mode, specialOption, status, comment);
	}
}
