package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * getNegativeIpd returns the dividend yield. getUnit here and on Stock both return the unit share
 * count.
 */
public interface StockDetail {

	/** 銘柄を返します. */
	Stock getStock();

	/** 単元株数を返します. */
	Integer getUnit();

	/** 株価収益率 (PER)を返します. */
	Double getPer();

	/** 株価純資産倍率 (PBR)を返します. */
	Double getPbr();

	/** 配当利回り (IPD)を返します. */
	Double getNegativeIpd();

	/** 時価総額を返します. */
	Long getTotalMarketValue();

	/** VWAPを返します. */
	Double getVwap();

	/** 52週高値を返します. */
	Integer getYearHigh();

	/** 52週安値を返します. */
	Integer getYearLow();

	/** 貸借費用を返します. */
	Long getLoans();

	/** 信用売りの値を返します. */
	Long getCreditSale();

	/** 信用買いの値を返します. */
	Long getCreditBuying();

	/** 貸株の値を返します. */
	Long getStockLoans();

	/** 最終更新日時を返します. */
	Calendar getUpdateDate();

	/** 最終更新日時を返します. */
	KaburoboCalendar getUpdateDateKaburobo();

	/** 株式分割の日付を返します. */
	Calendar getStockSplit();

	/** 株式併合の日付を返します. */
	Calendar getReverseStockSplit();

	/** 単元株数変更の日付を返します. */
	Calendar getUnitChange();

	/** 公開買い付け実施中銘柄の日付を返します. */
	Calendar getAcquiring();

	/** 公開買い付け対象銘柄の日付を返します. */
	Calendar getAcquired();

	/** 管理ポスト銘柄の日付を返します. */
	Calendar getKanriPost();

	/** 整理ポスト銘柄の日付を返します. */
	Calendar getSeiriPost();

	/** 上場廃止の日付を返します. */
	Calendar getDelisting();

	/** 商号変更の日付を返します. */
	Calendar getNameChange();

	/** 売買停止・再開の日付を返します. */
	Calendar getSuspension();

	/** 値幅制限の日付を返します. */
	Calendar getPriceLimit();

	/** その他の日付を返します. */
	Calendar getOther();

}
