/*
 * Gives the price conditions an order can carry: market, limit, limit-then-market and stop. Each
 * has a full and a short Japanese label.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 指値条件
 *
 */
public enum EnumTradeTerms {
	/** 成行 */
	MARKET_ORDER {
		@Override
		public String toJapanese() {
			return "成行";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成行";
		}
	},

	/** 指値 */
	LIMIT_ORDER {
		@Override
		public String toJapanese() {
			return "指値";
		}

		@Override
		public String toJapaneseAbbr() {
			return "指値";
		}
	},

	/** 指値成行 */
	LIMIT_MARKET_ORDER {
		// Only LIMIT_MARKET_ORDER and STOP_ORDER have a short label that differs from the full
		// one; the other two return the same text from both methods.
		@Override
		public String toJapanese() {
			return "指値成行";
		}

		@Override
		public String toJapaneseAbbr() {
			return "指成";
		}
	},

	/** 逆指値 */
	STOP_ORDER {
		@Override
		public String toJapanese() {
			return "逆指値";
		}

		@Override
		public String toJapaneseAbbr() {
			return "逆指";
		}
	};

	/** 指値条件を日本語に変換 */
	abstract public String toJapanese();

	/** 指値条件を省略文字系に変換 */
	abstract public String toJapaneseAbbr();
}
