/*
 * Computes a market's advance-decline ratio: total rising stocks over total falling stocks across
 * recent business days, times 100. Unlike its neighbours, it has no analysis span and takes no
 * Stock. It reads the current date, and the business day count days back, from the TimeManager
 * singleton, then asks the InformationManager singleton for the market details in between.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketType;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketDetail;

public class UpDownRatio {


	private int count = 0;

	public int getCount()                   {   return this.count; }	
	public void setCount(int count) {   this.count = count; }	
	
	public UpDownRatio() {
		this(25);
	}

	public UpDownRatio(int count) {
		setCount(count);
	}


	/**
	 * Example: rises summing to 600 and drops summing to 400 give 150.0; values above 100 mean
	 * more rising than falling stocks.
	 */
	public Double getIndex(EnumMarketType market) {

		TimeManager tm = TimeManager.getInstance();
		Calendar end = tm.getCurrentDate();
		Calendar start = tm.getBusinessDay(-getCount());
		ArrayList<MarketDetail> dataList = 
				InformationManager.getInstance().getMarketDetailByInterval(start, end, market);
		if(dataList == null)
		{
			return null;
		}

		int upsum = 0;
		int downsum = 0;
		for (MarketDetail marketDetail : dataList) {
			Integer rise = marketDetail.getRiseStockNum();
			Integer drop = marketDetail.getDropStockNum();
			// -1 marks a day without data
			if((rise != null && rise == -1) || (drop != null && drop == -1))
			{
				// Stops at the first such day, so days listed after it are not counted; null
				// counts are only skipped.
				break;
			}

			if(rise != null) upsum += rise;
			if(drop != null) downsum += drop;
		}

		// An empty result, a run cut short before any counts, or a zero total on either side gives
		// null rather than 0 or a division by zero.
		if(upsum == 0 || downsum == 0){
			return null;
		}

		return (upsum / (double)downsum) * 100.0;
	}
}
