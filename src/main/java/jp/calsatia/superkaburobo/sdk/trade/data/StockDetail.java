package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * getNegativeIpd returns the dividend yield. getUnit here and on Stock both return the unit share
 * count.
 */
public interface StockDetail {

	/** 銘柄を返します. */
	Stock getStock();

	/** 単元株数を返します. */
	Integer getUnit();

	/** 株価収益率 (PER)を返します. */
	Double getPer();

	/** 株価純資産倍率 (PBR)を返します. */
	Double getPbr();

	/** 配当利回り (IPD)を返します. */
	Double getNegativeIpd();

	/** 時価総額を返します. */
	Long getTotalMarketValue();

	/** VWAPを返します. */
	Double getVwap();

	/** 52週高値を返します. */
	Integer getYearHigh();

	/** 52週安値を返します. */
	Integer getYearLow();

	/** 貸借費用を返します. */
	Long getLoans();

	/** 信用売りの値を返します. */
	Long getCreditSale();

	/** 信用買いの値を返します. */
	Long getCreditBuying();

	/** 貸株の値を返します. */
	Long getStockLoans();

	/** 最終更新日時を返します. */
	Calendar getUpdateDate();

}
