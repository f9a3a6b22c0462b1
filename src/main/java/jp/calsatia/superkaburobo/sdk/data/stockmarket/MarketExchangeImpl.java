/*
 * Implements MarketExchange as a mutable bean carrying one set of opening, high, low and closing
 * prices, plus trading volume and value, for an exchange type and update date. The setters store
 * values as given and the getters return them unchanged. Fields start null, so any figure that was
 * never set reads as null.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketExchangeType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketExchange;

public class MarketExchangeImpl implements MarketExchange {

	private Integer marketExchangeId = null;

	private Calendar updateDate = null;

	private EnumMarketExchangeType exchangeType = null;

	/**
	 * The four prices are not checked against each other; each is kept exactly as set.
	 */
	private Double openingPrice = null;

	private Double highPrice = null;

	private Double lowPrice = null;

	private Double closingPrice = null;

	private Long tradingVolume = null;

	private Long tradingValue = null;

	@Override
	public Double getClosingPrice() {
		return this.closingPrice;
	}

	@Override
	public EnumMarketExchangeType getExchangeType() {
		return this.exchangeType;
	}

	@Override
	public Double getHighPrice() {
		return this.highPrice;
	}

	@Override
	public Double getLowPrice() {
		return this.lowPrice;
	}

	@Override
	public Integer getMarketExchangeId() {
		return this.marketExchangeId;
	}

	@Override
	public Double getOpeningPrice() {
		return this.openingPrice;
	}

	@Override
	public Long getTradingValue() {
		return this.tradingValue;
	}

	@Override
	public Long getTradingVolume() {
		return this.tradingVolume;
	}

	@Override
	public Calendar getUpdateDate() {
		return this.updateDate;
	}

	public void setClosingPrice(Double closingPrice) {
		this.closingPrice = closingPrice;
	}

	public void setExchangeType(EnumMarketExchangeType exchangeType) {
		this.exchangeType = exchangeType;
	}

	public void setHighPrice(Double highPrice) {
		this.highPrice = highPrice;
	}

	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public void setMarketExchangeId(Integer marketExchangeId) {
		this.marketExchangeId = marketExchangeId;
	}

	public void setOpeningPrice(Double openingPrice) {
		this.openingPrice = openingPrice;
	}

	public void setTradingValue(Long tradingValue) {
		this.tradingValue = tradingValue;
	}

	public void setTradingVolume(Long tradingVolume) {
		this.tradingVolume = tradingVolume;
	}

	/**
	 * Keeps the caller's Calendar object rather than a copy, so later changes to it are visible
	 * through getUpdateDate.
	 */
	public void setUpdateDate(Calendar updateDate) {
		this.updateDate = updateDate;
	}

}
