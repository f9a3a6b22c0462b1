package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * Foreign currency kinds. The yen itself is not one of the constants.
 */
public enum EnumMarketExchangeType {
	/** 米ドル */
	USD,

	/** ユーロ */
	EUR,

	/** 英ポンド */
	GBP,

	/** 豪ドル */
	AUD,

	/** スイスフラン */
	CHF,

	/** カナダドル */
	CAD;
}
