/*
 * Gives the order kinds, which are a credit trade, a cash trade or a cancellation, each mapped to
 * a short Japanese label.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

public enum EnumTradeType {
	/** 信用取引 */
	CREDIT {
		@Override
		public String toJapanese() {
			return "信用";
		}
	},

	/** 現物取引 */
	ACTUAL {
		@Override
		public String toJapanese() {
			return "現物";
		}
	},

	/** 取消 */
	CANCEL {
		@Override
		public String toJapanese() {
			return "取消";
		}
	};

	abstract public String toJapanese();
}
