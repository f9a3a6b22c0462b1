/*
 * Single-value enum naming what a price-conditioned special order can be set against, with a
 * Japanese label for each constant.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 価格条件付き特別条件付注文時に指定可能な種類
 *
 */
public enum EnumControlAddType {
	/** 株価始値 */
	OPENING_PRICE {
		@Override
		public String toJapanese() {
			return "株価始値";
		}
	};

	abstract public String toJapanese();
}
