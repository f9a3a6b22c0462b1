package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 市場種別定義
 *
 */
public enum EnumMarketType {
	/** 東証一部 */
	TOSYO1,

	/** 東証二部 */
	TOSYO2,

	/** マザーズ */
	MOTHERS,

	/** 大証一部 */
	DAISYO1,

	/** 大証二部 */
	DAISYO2,

	/** ヘラクレス */
	HERCULES,

	/** ジャスダック */
	JASDAQ;
}
