package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.ultrafast.SimpleStock;

/**
 * Redeclaring equals adds no obligation. Any override should stay consistent with hashCode and
 * with compareTo.
 */
public interface Stock extends SimpleStock, Comparable<Stock> {

	/** 銘柄コードを返します. */
	Integer getStockCode();

	/** 銘柄名を返します. */
	String getStockName();

	/** カテゴリーを返します. */
	Category getCategory();

	/** 単元株数を返します. */
	Integer getUnit();

	/** 上場廃止日を返します. */
	Calendar getDisableDate();

	/** 等値性検査を行います. */
	boolean equals(Object obj);

	/**
	 * @return 取引種別
	 */
	EnumCreditTradeType getCreditTradeType();

	/**
	 * 利用可能日数を返します。
	 *
	 * @return 利用可能日数
	 */
	int getAvailableDateCount();

	/**
	 * 取得可能な過去データ日数をチェックします。
	 * @param span 判定期間
	 * @return 利用可能日数
	 */
	int getAvailableDateCount(EnumAnalysisSpan span);

}
