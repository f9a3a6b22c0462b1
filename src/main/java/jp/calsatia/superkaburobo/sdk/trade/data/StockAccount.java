package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * One financial-statement period of a stock, identified by getYear and getMonth. getMonthNum gives
 * the length of the period, so 3 means a three-month account.
 */
public interface StockAccount {

	/** 銘柄を返します. */
	Stock getStock();

	/** 決算期年を返します. */
	Integer getYear();

	/** 決算期月を返します. */
	Integer getMonth();

	/** 何か月決算かを返します. */
	Integer getMonthNum();

	/** 売上を返します. */
	Long getSales();

	/** 経常利益を返します. */
	Long getOrdinaryProfit();

	/** 経常利益率を返します. */
	Double getOrdinaryProfitRatio();

	/** 営業利益を返します. */
	Long getOperatingProfit();

	/** 純利益を返します. */
	Long getNetProfit();

	/** 純利益率を返します. */
	Double getNetProfitRatio();

	/** EPSを返します. */
	Double getEps();

	/** ROAを返します. */
	Double getRoa();

	/** BPSを返します. */
	Double getBps();

	/** ROEを返します. */
	Double getRoe();

	/** DPSを返します. */
	Double getDps();

	/** 総資産を返します. */
	Long getTotalAssets();

	/** 自己資本を返します. */
	Long getCapital();

	/** 更新日時を返します. */
	Calendar getUpdateDate();

	/** 株式数を返します. */
	Long getTotalStocks();

	/** 自己資本比率を返します. */
	Double getNetAssetsRatio();

	/** 外資比率を返します. */
	Double getForeignHoldingRatio();

	/** 純資産を返します. */
	Long getNetAssets();

	/** 負債を返します. */
	Long getTotalDebt();
}
