package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

/**
 * Most getters return wrapper types, so a missing figure can come back as null; callers should
 * check before unboxing to a primitive.
 */
public interface MarketDetail {

	/** 指標種別を返します. */
	EnumMarketType getMarketType();

	/** 単純平均株価 */
	Double getSimpleAverage();

	/** 加重平均株価 */
	Double getWeightedAverage();

	/** 時価総額合計 */
	Long getTotalMarketValue();

	/** 値上がり銘柄数 */
	Integer getRiseStockNum();

	/** 値下がり銘柄数 */
	Integer getDropStockNum();

	/** 変わらず銘柄数 */
	Integer getNochangeStockNum();

	/** 売買高 */
	Long getTradingVolume();

	/** 売買代金 */
	Long getTradingValue();

	/** 騰落レシオ */
	Double getPricingRate();

	/** 総銘柄数 */
	Integer getTotalStockNum();

	/** 最終更新日時 */
	Calendar getUpdateDate();

	/** 市場詳細ID */
	Integer getMarketDetailId();

}
