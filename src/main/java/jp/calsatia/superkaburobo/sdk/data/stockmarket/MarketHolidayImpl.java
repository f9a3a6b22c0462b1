/*
 * Implements MarketHoliday and stores the update date wrapped in a KaburoboCalendar. setUpdateDate
 * wraps a Calendar, getUpdateDate unwraps it, and getUpdateDateKaburobo returns the wrapper
 * itself.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketHoliday;

public class MarketHolidayImpl implements MarketHoliday {

	private Integer marketHolidayId = null;

	private KaburoboCalendar updateDate = null;

	private String holidayName = null;

	@Override
	public String getHolidayName() {
		return this.holidayName;
	}

	@Override
	public Integer getMarketHolidayId() {
		return this.marketHolidayId;
	}

	@Override
	public Calendar getUpdateDate() {
		// Dereferences the stored wrapper, so setUpdateDate must have been called first.
		return this.updateDate.getCalendar();
	}

	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}

	public void setMarketHolidayId(Integer marketHolidayId) {
		this.marketHolidayId = marketHolidayId;
	}

	public void setUpdateDate(Calendar updateDate) {
		this.updateDate = new KaburoboCalendar(updateDate);
	}

	public KaburoboCalendar getUpdateDateKaburobo() {
		return this.updateDate;
	}
}
