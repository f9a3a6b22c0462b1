/*
 * Keeps one customer's robot log messages in memory and prints those at or below the show level to
 * the console. Each entry is clamped to level 1–5 and stamped with TimeManager's current date.
 * getRobotLogList hands out copies, so callers cannot change the stored entries. init replaces the
 * singleton along with its accumulated list.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotLogImpl;
import jp.calsatia.superkaburobo.sdk.trade.data.RobotLog;

/**
 * RobotLogManager
 * ロボットログの管理クラス。
 * ログメッセージの追加・取得をおこなう。
 * 表示レベル以下のログレベルのメッセージはコンソールにも出力される。
 */
public class RobotLogManager {

	private Integer customerId = null;
	/**
	 * A null show level becomes 0, so only messages with level 0 or below are printed.
	 */
	private Integer showLevel = null;
	private Integer defaultLevel = null;
	private ArrayList<RobotLogImpl> robotLogList = null;
	/**
	 * Default level used when log is called without a level, and when none is given.
	 */
	private static final Integer FIRST_DEFAULT_LEVEL = 1;
	private static RobotLogManager robotLogManager = null;

	/**
	 * Delegates with FIRST_DEFAULT_LEVEL, so instances made through init start with default level
	 * 1.
	 */
	private RobotLogManager(Integer customerId, Integer showLevel) {
		this(customerId, showLevel, FIRST_DEFAULT_LEVEL);
	}

	/**
	 * getInstance
	 * インスタンスを取得する。
	 * @return インスタンス
	 */
	public static RobotLogManager getInstance() {
		// Returns null until init has been called.
		return robotLogManager;
	}

	@Deprecated
	public static void init(Integer customerId, Integer showLevel) {
		robotLogManager = new RobotLogManager(customerId, showLevel);
	}

	private RobotLogManager(Integer customerId, Integer showLevel, Integer defaultLevel) {
		this.customerId = customerId;
		this.showLevel = showLevel;
		this.defaultLevel = defaultLevel;
		if (showLevel == null) {
			this.showLevel = 0;
		}
		if (defaultLevel == null) {
			this.defaultLevel = FIRST_DEFAULT_LEVEL;
		}

		robotLogList = new ArrayList<RobotLogImpl>();
	}

	/**
	 * log
	 * ロボットログを設定する。
	 * メッセージ内容、ログレベルを渡す。
	 * @param msg ロボットログの内容
	 * @param level ロボットログのレベル。1～5、数値が小さいほど重要。
	 */
	public void log(String msg, Integer level) {

		// The console check uses the raw level, before clamping. With show level 0, a message at
		// level -2 is printed and then stored as level 1. A null level throws NullPointerException
		// here.
		if (level.compareTo(showLevel) <= 0) {
			System.out.println(msg);
		}
		// Stored levels are kept in 1–5; for example, 7 is stored as 5.
		if (level < 1) {
			level = 1;
		}
		if (level > 5) {
			level = 5;
		}

		RobotLogImpl robotLog = new RobotLogImpl();
		robotLog.setMessage(msg);
		robotLog.setLevel(level);
		robotLog.setCustomerId(customerId);
		// Requires TimeManager to be initialized, or this throws NullPointerException.
		robotLog.setUpdateDate(TimeManager.getInstance().getCurrentDate());

		robotLogList.add(robotLog);
	}

	/**
	 * log
	 * ロボットログを設定する。
	 * メッセージ内容を渡す。
	 * ログレベルはデフォルトレベルになる。
	 * @param msg ロボットログの内容
	 */
	public void log(String msg) {
		log(msg, defaultLevel);
	}

	/**
	 * getDefaultLevel
	 * デフォルトのログレベルを取得する。
	 * @return ログレベル
	 */
	public Integer getDefaultLevel() {
		return defaultLevel;
	}

	/**
	 * setDefaultLevel
	 * デフォルトのログレベルを設定する。
	 * @param defaultLevel ログレベル
	 */
	public void setDefaultLevel(Integer defaultLevel) {
		// Same clamp as log: 0 becomes 1 and 9 becomes 5. A null argument throws
		// NullPointerException on unboxing.
		if (defaultLevel < 1) {
			defaultLevel = 1;
		}
		if (defaultLevel > 5) {
			defaultLevel = 5;
		}
		this.defaultLevel = defaultLevel;
	}

	/**
	 * getRobotLogList
	 * 設定してある当日分のロボットログを取得する。
	 * @return ロボットログ
	 * @see RobotLog ロボットログ
	 */
	public ArrayList<RobotLog> getRobotLogList() {
		// Each entry is copied and its update date cloned. The stored list only grows, since
		// nothing in this class removes entries.
		ArrayList<RobotLog> cloneRobotLogList = new ArrayList<RobotLog>(robotLogList.size());
		for (RobotLogImpl robotLog : robotLogList) {
			cloneRobotLogList.add(makeClone(robotLog));
		}
		return cloneRobotLogList;
	}

	private RobotLogImpl makeClone(RobotLogImpl robotLog) {
		RobotLogImpl cloneRobotLog = new RobotLogImpl();
		cloneRobotLog.setCustomerId(robotLog.getCustomerId());
		cloneRobotLog.setHostname(robotLog.getHostname());
		cloneRobotLog.setLevel(robotLog.getLevel());
		cloneRobotLog.setLogId(robotLog.getLogId());
		cloneRobotLog.setMessage(robotLog.getMessage());
		if (robotLog.getUpdateDate() != null) {
			cloneRobotLog.setUpdateDate((Calendar)robotLog.getUpdateDate().clone());
		}

		return cloneRobotLog;
	}

}
