package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * The prices are Double, unlike the Integer prices of StockData.
 */
public interface MarketExchange {

	/** 指標種別を返します. */
	EnumMarketExchangeType getExchangeType();

	/** 始値 */
	Double getOpeningPrice();

	/** 終値 */
	Double getClosingPrice();

	/** 高値 */
	Double getHighPrice();

	/** 安値 */
	Double getLowPrice();

	/** 最終更新日時 */
	Calendar getUpdateDate();

	/** 為替ID */
	Integer getMarketExchangeId();

	/** 売買代金 */
	Long getTradingValue();

	/** 出来高 */
	Long getTradingVolume();

}
