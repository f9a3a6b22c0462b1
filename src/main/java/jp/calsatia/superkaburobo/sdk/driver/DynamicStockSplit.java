/*
 * Static switches for dynamic stock-split adjustment and the stock-market database name, passed on
 * to StockActionCacher and both history DAOs.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;

public class DynamicStockSplit {

	/**
	 * フラグです。動的な株式分割調整機能の有効無効を表します。
	 **/
	private static boolean available = true;
	
	/**
	 * フラグです。動的な株式分割調整機能の有効無効を返します。
	 **/
	public static boolean isAvailable() { 
		return available; 
	}
	
	/**
	 * フラグです。動的な株式分割調整機能の有効無効を設定します。
	 * 設定値は StockActionCacher にも反映されます。
	 **/
	public static void setAvailable(boolean available) {
		DynamicStockSplit.available = available; 
		// The flag is also copied into StockActionCacher, so the two stay in step only when
		// changed through this setter.
		StockActionCacher.setStockSplit(available);
	}
	

	/**
	 * stockmarket のデータベース名を設定します。
	 **/
	public static void setStockmarketDBName(String DBName) {
		OrderHistoryDao.setStockmarketDBname(DBName);
		// The same name is given to both DAOs.
		PortfolioHistoryDao.setStockmarketDBname(DBName);
	}
	
}
