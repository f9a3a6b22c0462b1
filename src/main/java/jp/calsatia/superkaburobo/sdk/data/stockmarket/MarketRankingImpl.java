/*
 * Implements MarketRanking as a mutable bean for one ranked entry. It holds the rank, ranking
 * type, stock code, a numeric data value and an update date kept as a KaburoboCalendar. getStock
 * resolves the stock code through the InformationManager singleton on each call instead of storing
 * a Stock.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketRanking;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class MarketRankingImpl implements MarketRanking {

	private Integer marketRankingId = null;

	private KaburoboCalendar updateDate = null;

	private Integer ranking = null;

	private EnumMarketRankingType rankingType = null;

	private Integer stockCode = null;

	private Double data = null;

	/**
	 * Stored as given and null until set.
	 */
	public Double getData() {
		return this.data;
	}

	public void setData(Double data) {
		this.data = data;
	}

	@Override
	public Integer getMarketRankingId() {
		return this.marketRankingId;
	}

	@Override
	public Integer getRanking() {
		return this.ranking;
	}

	@Override
	public Integer getStockCode() {
		return this.stockCode;
	}

	@Override
	public Calendar getUpdateDate() {
		// Unwraps the stored KaburoboCalendar, so setUpdateDate must have run before this is
		// called; getUpdateDateKaburobo returns the wrapper itself.
		return this.updateDate.getCalendar();
	}

	@Override
	public KaburoboCalendar getUpdateDateKaburobo() {
		return this.updateDate;
	}

	public void setMarketRankingId(Integer marketRankingId) {
		this.marketRankingId = marketRankingId;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public void setStockCode(Integer stockCode) {
		this.stockCode = stockCode;
	}

	public void setUpdateDate(KaburoboCalendar updateDate) {
		// Keeps the given KaburoboCalendar itself, without wrapping or copying it.
		this.updateDate = updateDate;
	}

	@Override
	public EnumMarketRankingType getRankingType() {
		return this.rankingType;
	}

	public void setRankingType(EnumMarketRankingType rankingType) {
		this.rankingType = rankingType;
	}

	@Override
	public Stock getStock() {
		// Looks the stock up again on every call using the current stock code.
		return InformationManager.getInstance().getStock(getStockCode());
	}

}
