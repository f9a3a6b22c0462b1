/*
 * Gives the reasons the system forces a closing trade on a position, each with a Japanese
 * description from toJapanese.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * 強制反対売買の理由
 *
 */
public enum EnumSafetyControlReasonType {
	/** ：上場廃止・ユニバース入れ替えなどによる強制反対売買 */
	REVERSE_ORDER_RESTRICTION {
		@Override
		public String toJapanese() {
			return "上場廃止・ユニバース入れ替えなどによる強制反対売買";
		}
	},

	/** ：自動ロスカットによる強制反対売買 */
	REVERSE_ORDER_LOSSCUT {
		@Override
		public String toJapanese() {
			return "システムによる自動損切りによる強制反対売買";
		}
	},

	/** ：出来高制限なしバージョン */
	REVERSE_ORDER_RESTRICTION_NO_LIMIT {
		// Same cause as REVERSE_ORDER_RESTRICTION, but its label adds that no trading-volume limit
		// applies.
		@Override
		public String toJapanese() {
			return "上場廃止・ユニバース入れ替えなどによる強制反対売買（出来高制限なし）";
		}
	};

	abstract public String toJapanese();
}
