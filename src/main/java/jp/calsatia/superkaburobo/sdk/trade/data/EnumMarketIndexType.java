package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * Mixes stock indices, futures and interest rates, as the constant comments show.
 */
public enum EnumMarketIndexType {
	/** 東証一部株価指数 */
	TOPIX,

	/** 日経225先物(大証、シカゴCME) */
	NIKKEI225,

	/** NYダウ */
	DOW,

	/** S&P500 */
	SP500,

	/** ナスダック */
	NASDAQ,

	/** DAX先物(フランクフルト) */
	DAX,

	/** 米国長期金利(30年) */
	USA_BOND30,

	/** 米国長期金利(10年) */
	USA_BOND10,

	/** FF金利(フェデラルファンド金利) */
	FF_RATE,

	/** 金先物(comx) */
	FUTURE_GOLD,

	/** 原油先物(nymex) */
	FUTURE_OIL,

	/** CRB先物 */
	FUTURE_CRB;
}
