/*
 * Tells when an order is to be placed: at the opening, at the close, or immediately. Each timing
 * has a Japanese label.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 取引タイミング
 * 
 * システムトレードに於いて注文を出すタイミングはこれらの意味です。
 * 
 *
 */
public enum EnumTradeTiming {
	/** 寄付注文 */
	OPENING_SESSION {
		@Override
		public String toJapanese() {
			return "寄付";
		}
	},

	/** 引け注文 */
	CLOSING_SESSION {
		@Override
		public String toJapanese() {
			return "引け";
		}
	},

	/** 即時注文 */
	NOW {
		@Override
		public String toJapanese() {
			return "即時";
		}
	};

	/** 注文タイミングを日本語に変換 */
	abstract public String toJapanese();
}
