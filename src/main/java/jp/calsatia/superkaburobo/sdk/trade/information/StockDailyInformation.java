/*
 * Daily variant of StockDataInformation, with the span fixed to DAILY so its queries read the
 * stock_daily table.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDataDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;

/**
 * 株データ日次<br>
 * 分析期間の管理を行います。<br>
*/
public class StockDailyInformation extends StockDataInformation {

	/**
	 * 分析期間情報取得モジュールを生成します。<br>
	 * @param dao 株データ日/週/月/SSDao
	 */
	public StockDailyInformation(StockDataDao dao) {
		super(dao,EnumAnalysisSpan.DAILY);
	}

}
