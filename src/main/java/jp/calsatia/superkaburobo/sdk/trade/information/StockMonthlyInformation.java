/*
 * Binds a StockDataDao to StockDataInformation with the analysis span fixed at MONTHLY, adding no
 * state or methods.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDataDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;

public class StockMonthlyInformation extends StockDataInformation {
	


	public StockMonthlyInformation(StockDataDao dao) {
		super(dao, EnumAnalysisSpan.MONTHLY);
	}
	
}
