package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * The prices are Double, while volume is Long, unlike the Integer prices of StockData.
 */
public interface MarketIndex {

	/** 指標種別を返します. */
	EnumMarketIndexType getIndexType();

	/** 始値 */
	Double getOpeningPrice();

	/** 終値 */
	Double getClosingPrice();

	/** 高値 */
	Double getHighPrice();

	/** 安値 */
	Double getLowPrice();

	/** 出来高 */
	Long getTradingVolume();

	/** 最終更新日時 */
	Calendar getUpdateDate();

	/** 指標ID */
	Integer getMarketIndexId();

	/** 売買代金 */
	Long getTradingValue();

}
