package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * Most kinds come in rise/drop or high/low pairs, while VOLUME, VOLUME_RATE, VALUE and DIVIDEND
 * rank in one direction only.
 */
public enum EnumMarketRankingType {
	/** 値上り率ランキング */
	RISE_RATE,

	/** 値下り率ランキング */
	DROP_RATE,

	/** 値上り幅ランキング */
	RISE_RANGE,

	/** 値下り幅ランキング */
	DROP_RANGE,

	/** 出来高ランキング */
	VOLUME,

	/** 出来高急増率ランキング */
	VOLUME_RATE,

	/** 売買代金ランキング */
	VALUE,

	/** 割高PERランキング */
	HIGH_PER,

	/** 割安PERランキング */
	LOW_PER,

	/** 割高PBRランキング */
	HIGH_PBR,

	/** 割安PBRランキング */
	LOW_PBR,

	/** 高配当ランキング */
	DIVIDEND,

	/** 貸借倍率割高ランキング */
	HIGH_CREDIT_RATIO,

	/** 貸借倍率割安ランキング */
	LOW_CREDIT_RATIO,

	/** 信用買残急増ランキング */
	RISE_CREDIT_BUYING,

	/** 信用買残急減ランキング */
	DROP_CREDIT_BUYING,

	/** 信用売残急増ランキング */
	RISE_CREDIT_SALE,

	/** 信用売残急減ランキング */
	DROP_CREDIT_SALE,

	/** 売上高増益率ランキング */
	SALES_RATE,

	/** 経常益増益率ランキング */
	ORDINARY_PROFIT_RATE,

	/** 純益増益率ランキング */
	NET_PROFIT_RATE;
}
