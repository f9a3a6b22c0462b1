/*
 * Implements MarketIndex with primitive fields, using NaN for an absent price and Long.MIN_VALUE
 * for an absent volume or value. The boxed interface getters and the setters translate between
 * those sentinels and null. The getNative accessors return the raw primitives and sentinels
 * without boxing. The update date is held as a KaburoboCalendar and converted to a Calendar when
 * read.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;

/**
 * Missing prices are stored as NaN and missing volumes/values as
 * Long.MIN_VALUE; the boxed getters return null for them.
 */
public class MarketIndexImpl implements MarketIndex {

	/**
	 * Stays 0 unless set; because setMarketIndexId ignores null, the id can never be cleared.
	 */
	private int marketIndexId = 0;

	private KaburoboCalendar updateDate = null;

	private EnumMarketIndexType indexType = null;

	private double openingPrice = Double.NaN;

	private double highPrice = Double.NaN;

	private double lowPrice = Double.NaN;

	private double closingPrice = Double.NaN;

	private long tradingVolume = Long.MIN_VALUE;

	private long tradingValue = Long.MIN_VALUE;

	/**
	 * The getNative accessors return sentinels as they are, so callers must test for NaN or
	 * Long.MIN_VALUE themselves.
	 */
	public int getNativeMarketIndexId() {
		return this.marketIndexId;
	}

	public KaburoboCalendar getNativeUpdateDate() {
		return this.updateDate;
	}

	public EnumMarketIndexType getNativeIndexType() {
		return this.indexType;
	}

	public double getNativeOpeningPrice() {
		return this.openingPrice;
	}

	public double getNativeHighPrice() {
		return this.highPrice;
	}

	public double getNativeLowPrice() {
		return this.lowPrice;
	}

	public double getNativeClosingPrice() {
		return this.closingPrice;
	}

	public long getNativeTradingVolume() {
		return this.tradingVolume;
	}

	public long getNativeTradingValue() {
		return this.tradingValue;
	}

	public MarketIndexImpl() {
	}

	public MarketIndexImpl(int marketIndexId, KaburoboCalendar updateDate, EnumMarketIndexType indexType,
			double openingPrice, double highPrice, double lowPrice,
			double closingPrice, long tradingVolume, long tradingValue) {
		this.marketIndexId = marketIndexId;
		// Stores a clone of the given calendar so that later changes to the caller's object do not
		// reach this index; the argument must not be null.
		this.updateDate = updateDate.clone();
		this.indexType = indexType;
		this.openingPrice = openingPrice;
		this.highPrice = highPrice;
		this.lowPrice = lowPrice;
		this.closingPrice = closingPrice;
		this.tradingVolume = tradingVolume;
		this.tradingValue = tradingValue;
	}

	@Override
	public Double getClosingPrice() {
		// A NaN field reads as null, whether it was never set or was set from null; for example,
		// setClosingPrice(null) followed by getClosingPrice() gives null.
		if (Double.isNaN(this.closingPrice)) {
			return null;
		}
		return this.closingPrice;
	}

	@Override
	public Double getHighPrice() {
		if (Double.isNaN(this.highPrice)) {
			return null;
		}
		return this.highPrice;
	}

	@Override
	public EnumMarketIndexType getIndexType() {
		return this.indexType;
	}

	@Override
	public Double getLowPrice() {
		if (Double.isNaN(this.lowPrice)) {
			return null;
		}
		return this.lowPrice;
	}

	@Override
	public Integer getMarketIndexId() {
		return this.marketIndexId;
	}

	@Override
	public Double getOpeningPrice() {
		if (Double.isNaN(this.openingPrice)) {
			return null;
		}
		return this.openingPrice;
	}

	@Override
	public Long getTradingValue() {
		// A real value of exactly Long.MIN_VALUE also reads as null, because it cannot be told
		// apart from the sentinel.
		if (this.tradingValue == Long.MIN_VALUE) {
			return null;
		}
		return this.tradingValue;
	}

	@Override
	public Long getTradingVolume() {
		if (this.tradingVolume == Long.MIN_VALUE) {
			return null;
		}
		return this.tradingVolume;
	}

	@Override
	public Calendar getUpdateDate() {
		// Returns null when no date is stored, instead of unwrapping.
		if (this.updateDate == null) {
			return null;
		}
		return this.updateDate.getCalendar();
	}

	public void setClosingPrice(Double closingPrice) {
		// Null maps to NaN so that the matching getter returns null again; any other value,
		// including a NaN passed in, is stored as is.
		if (closingPrice == null) {
			this.closingPrice = Double.NaN;
		} else {
			this.closingPrice = closingPrice;
		}
	}

	public void setHighPrice(Double highPrice) {
		if (highPrice == null) {
			this.highPrice = Double.NaN;
		} else {
			this.highPrice = highPrice;
		}
	}

	public void setIndexType(EnumMarketIndexType indexType) {
		this.indexType = indexType;
	}

	public void setLowPrice(Double lowPrice) {
		if (lowPrice == null) {
			this.lowPrice = Double.NaN;
		} else {
			this.lowPrice = lowPrice;
		}
	}

	public void setMarketIndexId(Integer marketIndexId) {
		// A null id leaves the current value in place, which is 0 by default.
		if (marketIndexId != null) {
			this.marketIndexId = marketIndexId;
		}
	}

	public void setOpeningPrice(Double openingPrice) {
		if (openingPrice == null) {
			this.openingPrice = Double.NaN;
		} else {
			this.openingPrice = openingPrice;
		}
	}

	public void setTradingValue(Long tradingValue) {
		if (tradingValue == null) {
			this.tradingValue = Long.MIN_VALUE;
		} else {
			this.tradingValue = tradingValue;
		}
	}

	public void setTradingVolume(Long tradingVolume) {
		if (tradingVolume == null) {
			this.tradingVolume = Long.MIN_VALUE;
		} else {
			this.tradingVolume = tradingVolume;
		}
	}

	public void setUpdateDate(Calendar updateDate) {
		// Wraps the argument in a new KaburoboCalendar, whereas the constructor clones an existing
		// one.
		this.updateDate = new KaburoboCalendar(updateDate);
	}
}
