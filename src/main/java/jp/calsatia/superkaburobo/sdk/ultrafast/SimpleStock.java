package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.Serializable;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;

/**
 * 最低限の銘柄情報を取得可能なIF。
 * 
 *
 */
public interface SimpleStock extends Serializable {

	/**
	 * 銘柄コードを返す。
	 */
	Integer getStockCode();

	/**
	 * 銘柄名称を返す。
	 */
	String getStockName();

	/**
	 * 業種区分を返す。
	 */
	SimpleCategory getCategory();

	/**
	 * 上場廃止日を返す。
	 * <dl>
	 * <dt>備考:</dt>
	 * <dd>上場廃止日のデータを保持しない場合は、<code>null</code>を返す。</dd>
	 * </dl>
	 */
	Calendar getDisableDate();

	/**
	 * 銘柄コード等の同一性を確認するメソッド。
	 * 
	 * @param o
	 */
	boolean equals(Object o);

	/**
	 * 信用取引区分</br> CREDIT:制度信用</br> MARGIN:一般信用</br>
	 * 
	 * @return 信用取引区分
	 */
	EnumCreditTradeType getCreditTradeType();

}
