/*
 * Read-only view of one ranking entry: its ranking type, rank, stock and stock code, a numeric
 * data value, and its last update time in two calendar forms.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public interface MarketRanking {

	/** 指標種別を返します. */
	EnumMarketRankingType getRankingType();

	/** 順位 */
	Integer getRanking();

	/** 銘柄 */
	Stock getStock();

	/** データ */
	Double getData();

	/** 最終更新日時 */
	Calendar getUpdateDate();

	/** ランキングID */
	Integer getMarketRankingId();

	/** 銘柄コード */
	Integer getStockCode();

	/** 最終更新日時 */
	KaburoboCalendar getUpdateDateKaburobo();
}
