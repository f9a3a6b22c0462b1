/*
 * Writes a fast-data cache file for one fixed stock code during screening and places no orders.
 * The file name joins that code with the earliest date the time manager allows for past stock data
 * and the current date, each with its dashes removed.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.CacheExecutor;

public class CachedFastDataCreateRobot extends AbstractRobot {

	@Override
	public void screening(TradeAgent tradeAgent) {
		ArrayList<Integer> codeList = new ArrayList<Integer>();
		codeList.add(9984);
		Calendar start = tradeAgent.getTimeManager().getStockDataPastLimitDate();
		String directory = "/home/cacheuser/";
		String name = "KABUROBO_9984_" + new KaburoboCalendar(start).toStringDate().replaceAll("-",	"") + "_" +
				new KaburoboCalendar(tradeAgent.getCurrentDate()).toStringDate().replaceAll("-", "") + ".data";

		// Each screening call writes a file; calls on different current dates produce different
		// file names.
		CacheExecutor.saveFastCacheData(directory + name, codeList);
	}

	@Override
	public void order(TradeAgent tradeAgent) {
	}

}
