/*
 * Names the restriction states a stock can carry, from NONE through FORCE_AVAILABLE.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

public enum EnumStockRestriction {

	NONE,

	STOP_NEW_ORDER,

	STOP_ORDER,

	REVERSE_ORDER,

	REVERSE_ORDER_NO_LIMIT,

	FORCE_STOP_ORDER,

	FORCE_STOP_NEW_ORDER,

	FORCE_AVAILABLE

}
