/*
 * Read-only view of one market holiday: its date, name and identifier.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

public interface MarketHoliday {

	/** 特異日 */
	Calendar getUpdateDate();

	/** 休日名 */
	String getHolidayName();

	/** 休日ID */
	Integer getMarketHolidayId();

}
