/*
 * Distinguishes the two credit-trading classifications a stock can carry.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

public enum EnumCreditTradeType {
	/** 貸借 */
	MARGINABLE,

	/** 一般 */
	LOANABLE
	;
}
