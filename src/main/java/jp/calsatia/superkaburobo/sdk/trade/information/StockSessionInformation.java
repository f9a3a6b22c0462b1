/*
 * Binds a StockDataDao to StockDataInformation with the analysis span fixed at SESSION, adding no
 * state or methods.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDataDao;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;

public class StockSessionInformation extends StockDataInformation {
	

	public StockSessionInformation(StockDataDao dao) {
		super(dao, EnumAnalysisSpan.SESSION);
	}
	
}
