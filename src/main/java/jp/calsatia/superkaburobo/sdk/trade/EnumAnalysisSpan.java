package jp.calsatia.superkaburobo.sdk.trade;

/**
 * 分析用クラスのSpan用です。<br>
 * 日足:DAILY<br>
 *
 */
public enum EnumAnalysisSpan {
    /**
     * セッション - 前場、後場、スクリーニングタイムの単位
     */
	SESSION,
    /**
     * デイリー - 前場+後場
     */
	DAILY,
    /**
     * ウィークリー - 週単位
     */
	WEEKLY,
    /**
     * マンスリー - 月単位
     */
	MONTHLY
}
