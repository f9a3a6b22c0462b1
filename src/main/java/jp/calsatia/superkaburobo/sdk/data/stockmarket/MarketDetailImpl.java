/*
 * Implements MarketDetail as a mutable bean holding one snapshot of market-wide figures for a
 * market type. The figures are trading volume and value; counts of rising, falling, unchanged and
 * total stocks; a pricing rate; total market value; and two averages. Values come in through the
 * setters and go out unchanged through the interface getters. Every field is boxed and starts
 * null, so a getter returns null for any figure that was never set.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketDetail;

public class MarketDetailImpl implements MarketDetail {

	private Integer marketDetailId = null;

	private Calendar updateDate = null;

	private EnumMarketType marketType = null;

	/**
	 * Volume, value and total market value are held as Long, while the stock counts are Integer.
	 */
	private Long tradingVolume = null;

	private Long tradingValue = null;

	private Integer riseStockNum = null;

	private Integer dropStockNum = null;

	/**
	 * The setters do not check that the rise, drop and no-change counts add up to the total; each
	 * count is stored as given.
	 */
	private Integer nochangeStockNum = null;

	private Integer totalStockNum = null;

	private Double pricingRate = null;

	private Long totalMarketValue = null;

	private Double simpleAverage = null;

	private Double weightedAverage = null;

	@Override
	public Integer getDropStockNum() {
		return this.dropStockNum;
	}

	@Override
	public Integer getMarketDetailId() {
		return this.marketDetailId;
	}

	@Override
	public EnumMarketType getMarketType() {
		return this.marketType;
	}

	@Override
	public Integer getNochangeStockNum() {
		return this.nochangeStockNum;
	}

	@Override
	public Double getPricingRate() {
		return this.pricingRate;
	}

	@Override
	public Integer getRiseStockNum() {
		return this.riseStockNum;
	}

	@Override
	public Double getSimpleAverage() {
		return this.simpleAverage;
	}

	@Override
	public Long getTotalMarketValue() {
		return this.totalMarketValue;
	}

	@Override
	public Integer getTotalStockNum() {
		return this.totalStockNum;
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

	@Override
	public Double getWeightedAverage() {
		return this.weightedAverage;
	}

	public void setDropStockNum(Integer dropStockNum) {
		this.dropStockNum = dropStockNum;
	}

	public void setMarketDetailId(Integer marketDetailId) {
		this.marketDetailId = marketDetailId;
	}

	public void setMarketType(EnumMarketType marketType) {
		this.marketType = marketType;
	}

	public void setNochangeStockNum(Integer nochangeStockNum) {
		this.nochangeStockNum = nochangeStockNum;
	}

	public void setPricingRate(Double pricingRate) {
		this.pricingRate = pricingRate;
	}

	public void setRiseStockNum(Integer riseStockNum) {
		this.riseStockNum = riseStockNum;
	}

	public void setSimpleAverage(Double simpleAverage) {
		this.simpleAverage = simpleAverage;
	}

	public void setTotalMarketValue(Long totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}

	public void setTotalStockNum(Integer totalStockNum) {
		this.totalStockNum = totalStockNum;
	}

	public void setTradingValue(Long tradingValue) {
		this.tradingValue = tradingValue;
	}

	public void setTradingVolume(Long tradingVolume) {
		this.tradingVolume = tradingVolume;
	}

	/**
	 * Stores the caller's Calendar reference itself, so later changes to that object show through
	 * getUpdateDate.
	 */
	public void setUpdateDate(Calendar updateDate) {
		this.updateDate = updateDate;
	}

	public void setWeightedAverage(Double weightedAverage) {
		this.weightedAverage = weightedAverage;
	}

}
