package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * Prices are Integer, while volume and traded value are Long.
 */
public interface StockData {

	/** 銘柄を返します. */
	Stock getStock();

	/** 始値. */
	Integer getOpeningPrice();

	/** 終値. */
	Integer getClosingPrice();

	/** 高値. */
	Integer getHighPrice();

	/** 安値. */
	Integer getLowPrice();

	/** 出来高. */
	Long getTradingVolume();

	/** 売買代金. */
	Long getTradingValue();

	/** 始値日時を返します. */
	Calendar getOpeningDate();

	/** 終値日時を返します. */
	Calendar getClosingDate();

}
