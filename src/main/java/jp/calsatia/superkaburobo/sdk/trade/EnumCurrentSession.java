/*
 * Names the three trading-day sessions that TimeManager reports, each with a Japanese label and a
 * two-letter abbreviation.
 */
package jp.calsatia.superkaburobo.sdk.trade;

/**
 * タイムマネージャ用のセッションタイムセット一式です。
 * <ul>
 * <li>EnumCurrentSession.SCREENING(スクリーニング)</li>
 * <li>EnumCurrentSession.EARLY_SESSION(前場)</li>
 * <li>EnumCurrentSession.LATE_SESSION(後場)</li>
 * </ul>
 *
 * @see TimeManager#getCurrentSession()
 */
public enum EnumCurrentSession {
	/***
	 * スクリーニングのセッション
	 */
	SCREENING {
		@Override public String toJapanese(){return "スクリーニング";}
		@Override public String toStringAbbr(){return "SC";}
	},
	/***
	 * 前場のセッション
	 */
	EARLY_SESSION {
		@Override public String toJapanese(){ return "前場";}
		@Override public String toStringAbbr(){ return "AM";}
	},
	/***
	 * 後場のセッション
	 */
	LATE_SESSION {
		@Override public String toJapanese(){return "後場";}
		@Override public String toStringAbbr(){return "PM";}
	},
	;
	/**
	 * Abstract, so every constant must supply its own label and abbreviation; a new constant
	 * without both does not compile.
	 */
	abstract public String toJapanese();
	abstract public String toStringAbbr();
}
