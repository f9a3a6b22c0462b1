/*
 * Binds a StockDataDao to StockDataInformation with the analysis span fixed at WEEKLY, adding no
 * state or methods.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDataDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;

public class StockWeeklyInformation extends StockDataInformation {
	


	public StockWeeklyInformation(StockDataDao dao) {
		super(dao, EnumAnalysisSpan.WEEKLY);
	}
	
}
