/*
 * Holds one business day's quote for a stock or a market index: price, volume, yearly high and
 * low, PER, PBR, VWAP and trading unit. Values are set once in the constructor and only read
 * afterwards. The two createObject factories build these values from SDK stock, detail and index
 * records. They set the day to midnight and fill gaps with fixed values: -1 for a missing PER or
 * PBR, and the closing price for a missing yearly range or VWAP.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.Serializable;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketIndex;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.data.StockDetail;

public class SimpleData implements Cloneable, Serializable {

	private static final long serialVersionUID = -6091770210043882201L;

	private SimpleStock stock = null;
	private KaburoboCalendar date = null;
	private int price = 0;
	private long volume = 0;
	private int yearHigh = 0;
	private int yearLow = 0;
	/**
	 * -1 marks an absent PER; createObject stores it when there is no detail record or the
	 * detail's PER is null, and pbr follows the same rule.
	 */
	private double per = -1;
	private double pbr = -1;
	private double vwap = 0;
	private int unit = 0;

	@Override
	public String toString() {
		return "CODE:" + (stock == null ? null : stock.getStockCode()) +
			   " DATE:" + date.toStringDate() +
			   " PRICE:" + price +
			   " VOLUME:" + volume +
			   " YHIGH:" + yearHigh +
			   " YLOW:" + yearLow +
			   " PER:" + per +
			   " PBR:" + pbr +
			   " VWAP:" + vwap +
			   " UNIT:" + unit;
	}

	public SimpleData(SimpleStock stock,
					KaburoboCalendar date,
					int price,
					long volume,
					int yearHigh,
					int yearLow,
					double per,
					double pbr,
					double vwap,
					int unit
) {
		this.stock = stock;
		this.date = date;
		this.price = price;
		this.volume = volume;
		this.yearHigh = yearHigh;
		this.yearLow = yearLow;
		this.per = per;
		this.pbr = pbr;
		this.vwap = vwap;
		this.unit = unit;
	}

	public SimpleStock getStock() {
		return stock;
	}

	public KaburoboCalendar getDate() {
		return date;
	}

	public int getPrice() {
		return price;
	}

	public long getVolume() {
		return volume;
	}

	public int getYearHigh() {
		return yearHigh;
	}
	public int getYearLow() {
		return yearLow;
	}

	public double getPer() {
		return per;
	}

	public double getPbr() {
		return pbr;
	}
	
	public double getVwap() {
		return vwap;
	}
	
	public int getUnit() {
		return unit;
	}

	@Override
	public SimpleData clone() {
		try {
			// super.clone() already copies every field, including vwap and unit, which the lines
			// below do not reassign; stock and date stay shared with the original.
			SimpleData clone = (SimpleData) super.clone();

			clone.stock = this.stock;
			clone.date = this.date;
			clone.price = this.price;
			clone.volume = this.volume;
			clone.yearHigh = this.yearHigh;
			clone.yearLow = this.yearLow;
			clone.per = this.per;
			clone.pbr = this.pbr;

			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// Reached only if cloning is refused, which Object.clone does not do for a class that
		// implements Cloneable.
		return null;
	}

	/**
	 * Builds one stock's quote for the day in up, choosing a branch by which inputs are present.
	 * With no daily data, price and volume are zero and PER and PBR are -1. With daily plus
	 * detail, the range, ratios, VWAP and unit come from the detail. With daily alone, the closing
	 * price stands in for year high, year low and VWAP.
	 */
	public static SimpleData createObject(KaburoboCalendar up, SimpleStock stock, StockData daily, StockDetail detail) {
		// up is cloned before being set to midnight, so the caller's calendar is not changed.
		KaburoboCalendar kcal = up.clone();
		kcal.setHM(0, 0);

		if (daily == null) {
			return new SimpleData(stock, kcal,
								0,
								0,
								0,
								0,
								-1,
								-1,
								0,
								((Stock)stock).getUnit());
		} else if (detail != null) {
			// A null VWAP in the detail falls back to the closing price's intValue(), so any
			// fraction is dropped.
			return new SimpleData(stock, kcal,
								(int)daily.getClosingPrice(),
								daily.getTradingVolume(),
								(int)detail.getYearHigh(),
								(int)detail.getYearLow(),
								(detail.getPer() == null ? -1 : detail.getPer().doubleValue()),
								(detail.getPbr() == null ? -1 : detail.getPbr().doubleValue()),
								(detail.getVwap() == null ? daily.getClosingPrice().intValue() : detail.getVwap().doubleValue()),
								(int)detail.getUnit());
		} else {
			// No detail: the yearly range collapses to the closing price, and the unit is read
			// from the stock itself.
			return new SimpleData(stock, kcal,
								(int)daily.getClosingPrice(),
								daily.getTradingVolume(),
								(int)daily.getClosingPrice(),
								(int)daily.getClosingPrice(),
								-1,
								-1,
								daily.getClosingPrice(),
								(int)((Stock)stock).getUnit());
		}
	}

	/**
	 * Builds an index quote with no stock and unit 0; a null volume becomes 0, and the closing
	 * price fills price, yearly range and VWAP.
	 */
	public static SimpleData createObject(MarketIndex index) {
		KaburoboCalendar kcal = new KaburoboCalendar(index.getUpdateDate());
		kcal.setHM(0, 0);
		return new SimpleData(null, kcal,
							index.getClosingPrice().intValue(),
							(index.getTradingVolume() == null ? 0 : index.getTradingVolume().longValue()),
							index.getClosingPrice().intValue(),
							index.getClosingPrice().intValue(),
							-1,
							-1,
							index.getClosingPrice(),
							0);
	}
}
