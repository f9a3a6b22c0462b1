package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

/**
 * Read-only view of one log entry: its update time, level and message.
 */
public interface ILog {
	
	/**
	 * 更新時刻を返します。<br>
	 * 
	 * @return 更新時刻<br>
	 */
	Calendar getUpdateDate();
	
	
	/**
	 * メッセージレベルを返します。<br>
	 * 
	 * @return メッセージレベル<br>
	 */
	Integer getLevel();
	
	
	/**
	 * 各種メッセージを返します。<br>
	 * 
	 * @return メッセージ<br>
	 */
	String getMessage();
}
