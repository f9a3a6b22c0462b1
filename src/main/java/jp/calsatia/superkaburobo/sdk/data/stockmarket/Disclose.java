/*
 * Mutable record of a disclosure entry tied to a stock code, with an update date, a hash and a
 * title. The int fields start at 0 and the object fields at null until they are set.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class Disclose {

	private int discloseId = 0;

	private int stockCode = 0;

	private KaburoboCalendar updateDate = null;
	private String hash = null;
	private String title = null;

	@Override
	public String toString() {
		// Joins the five fields with commas in declaration order, and unset objects print as null;
		// for example, id 5 and stock 1234 alone give "5,1234,null,null,null".
		return this.discloseId +
				"," + this.stockCode +
				"," + this.updateDate +
				"," + this.hash +
				"," + this.title;
	}

	public int getDiscloseId() {
		return this.discloseId;
	}

	public void setDiscloseId(int discloseId) {
		this.discloseId = discloseId;
	}

	public int getStockCode() {
		return this.stockCode;
	}

	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}

	public KaburoboCalendar getUpdateDate() {
		return this.updateDate;
	}

	public void setUpdateDate(KaburoboCalendar updateDate) {
		this.updateDate = updateDate;
	}

	public String getHash() {
		return this.hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
