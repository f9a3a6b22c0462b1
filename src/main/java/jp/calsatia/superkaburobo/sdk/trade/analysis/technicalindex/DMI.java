/*
 * Derives directional-movement figures from high, low and closing prices: true high, true low and
 * true range for one pair of bars, and plus and minus directional ratios summed over count bar
 * pairs. Stock-based getters fetch a list through the inherited getStockDataList, asking for one
 * entry more than the number of pairs needed, and pass it to the matching base method. The base
 * methods can also be called directly, with a list or with parallel high, low and close arrays.
 * Throughout, element i is measured against element i+1, which supplies the previous bar's values.
 * The base methods return null when the input is null, too short or has zero total range.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class DMI extends AbstractTechnicalIndex{

	/**
	 * Defaults to DAILY and 14 bar pairs.
	 */
	public DMI(){
		this(EnumAnalysisSpan.DAILY, 14);
	}

	public DMI(final EnumAnalysisSpan span, final int count) {
		super(span);

		this.setCount(count);
	}

	/**
	 * Number of bar pairs summed by the PDI and MDI getters; the TH, TL and HLRange getters ignore
	 * it.
	 */
	private int count = 0;

	public int getCount() {
		return this.count;
	}

	public void setCount(final int count) {
		this.count = count;
	}
	
	/**
	 * Returns null for a null stock before any data is fetched; otherwise asks getStockDataList
	 * for two entries at offset past.
	 */
	public Double getIndexTH(Stock stock,int past){
        if(stock==null){
            return null;
        }
        return this.getBaseIndexTH(this.getStockDataList(stock,2,past));
    }
	
	
	/**
	 * True high is the larger of this bar's high and the previous close, so a gap down still
	 * counts; for example, high 110 with previous close 115 gives 115. Fewer than two entries give
	 * null.
	 */
	public Double getBaseIndexTH(ArrayList<StockData> dataList) {
        if((dataList!=null) && (dataList.size()>1)){
            StockData todayStockData = dataList.get(0);
            StockData yesterdayStockData = dataList.get(1);

            int todayHighPrice = todayStockData.getHighPrice();
            int yesterdayClosingPrice = yesterdayStockData.getClosingPrice();

            double trueHigh = Math.max(todayHighPrice, yesterdayClosingPrice);
            return trueHigh;
            
        }else{
            return null;
        }
        
    }
	
	
	public Double getIndexTL(Stock stock,int past){
        if(stock==null){
            return null;
        }
        return this.getBaseIndexTL(this.getStockDataList(stock,2,past));
    }
	
    
    /**
     * True low mirrors this with the smaller of this bar's low and the previous close; low 100
     * with previous close 95 gives 95.
     */
    public Double getBaseIndexTL(ArrayList<StockData> dataList) {
        if((dataList!=null) && (dataList.size()>1)){
            StockData todayStockData = dataList.get(0);
            StockData yesterdayStockData = dataList.get(1);

            int todayLowPrice = todayStockData.getLowPrice();
            int yesterdayClosingPrice = yesterdayStockData.getClosingPrice();

            double trueLow = Math.min(todayLowPrice,yesterdayClosingPrice);

            return trueLow;
        }else{
            return null;
        }
    }
    
    public Double getIndexHLRange(Stock stock,int past){
        if(stock==null){
            return null;
        }
        return this.getBaseIndexHLRange(this.getStockDataList(stock,2,past));
    }
    
    /**
     * True range is true high minus true low; high 110, low 100 and previous close 95 give 110 -
     * 95 = 15.
     */
    public Double getBaseIndexHLRange(ArrayList<StockData> dataList) {
        if((dataList!=null) && (dataList.size()>1)){
            StockData todayStockData = dataList.get(0);
            StockData yesterdayStockData = dataList.get(1);

            int todayHighPrice = todayStockData.getHighPrice();
            int todayLowPrice = todayStockData.getLowPrice();
            int yesterdayClosingPrice = yesterdayStockData.getClosingPrice();

            double trueHigh = Math.max(todayHighPrice, yesterdayClosingPrice);
            double trueLow = Math.min(todayLowPrice,yesterdayClosingPrice);

            double trueRange = Math.abs(trueHigh-trueLow);

            return trueRange;
        }else{
            return null;
        }
    }

    /**
     * count+1 entries are fetched because count bar pairs need one extra, older bar to supply the
     * last previous close.
     */
    public Double getIndexPDI(final Stock stock) {
        return this.getBaseIndexPDI(this.getStockDataList(stock, this.getCount()+1), this.getCount());
    }
    
    public Double getIndexMDI(final Stock stock) {
        return this.getBaseIndexMDI(this.getStockDataList(stock, this.getCount()+1), this.getCount());
    }


    public Double getIndexPDI(final Stock stock, final int pastDay) {
        return this.getBaseIndexPDI(this.getStockDataList(stock, this.getCount()+1,pastDay), this.getCount());
    }


    public Double getIndexMDI(final Stock stock, final int past) {
        return this.getBaseIndexMDI(this.getStockDataList(stock, this.getCount()+1,past), this.getCount());
    }
    
    
    /**
     * Plus DI as a percentage is the sum of upward high moves (today's high minus yesterday's
     * high, floored at 0) over the sum of true ranges across count pairs. For example, with count
     * 2, moves 5 and 0 and ranges 10 and 15 give 100*5/25 = 20.0. A list of exactly count entries
     * is rejected because its last pair would have no previous bar.
     */
    public Double getBaseIndexPDI(final ArrayList<StockData> dataList, final int count) {
        if((dataList!=null) && (count!=0) && (dataList.size()>count)){
            double pdmSum = 0.0;
            double trSum = 0.0;
            
            for(int i=0;i<count;i++){
            
                StockData todayStockData = dataList.get(i);
                StockData yesterdayStockData = dataList.get(i+1);
                
                int hPrice = todayStockData.getHighPrice();
                int lPrice = todayStockData.getLowPrice();
                int cPrice = yesterdayStockData.getClosingPrice();

                int th = Math.max(hPrice, cPrice);
                int tl = Math.min(lPrice, cPrice);

                double tr = Math.abs(th-tl);

                int pdmHPrice = todayStockData.getHighPrice();
                int pdmYHPrice = yesterdayStockData.getHighPrice();

                double pdm = Math.max(pdmHPrice-pdmYHPrice, 0);
                
                trSum += tr;
                pdmSum += pdm;
            }
            
            // If every range is zero, as with flat prices, the division would be by zero, so null
            // is returned instead.
            if(trSum==0){
                return null;
            }else{
                return (100.0*pdmSum/trSum);
            }
        }else{
            return null;
        }
    }
    
    /**
     * Minus DI has the same structure, but the movement is yesterday's low minus today's low
     * floored at 0, so only falling lows count; lows dropping from 100 to 96 add 4.
     */
    public Double getBaseIndexMDI(final ArrayList<StockData> dataList, final int count) {
        if((dataList!=null) && (count!=0) && (dataList.size()>count)){
            double mdmSum = 0.0;
            double trSum = 0.0;
            
            for(int i=0;i<count;i++){
            
                StockData todayStockData = dataList.get(i);
                StockData yesterdayStockData = dataList.get(i+1);
                
                int hPrice = todayStockData.getHighPrice();
                int lPrice = todayStockData.getLowPrice();
                int cPrice = yesterdayStockData.getClosingPrice();

                int th = Math.max(hPrice, cPrice);
                int tl = Math.min(lPrice, cPrice);

                double tr = Math.abs(th-tl);

                int mdmLPrice = yesterdayStockData.getLowPrice();
                int mdmNLPrice = todayStockData.getLowPrice();

                double mdm = Math.max(mdmLPrice-mdmNLPrice, 0);
                
                trSum += tr;
                mdmSum += mdm;
            }
            
            if(trSum==0){
                return null;
            }else{
                return (100.0*mdmSum/trSum);
            }
        }else{
            return null;
        }
    }

    /**
     * Array form of minus DI for parallel high, low and close arrays indexed like the list. Arrays
     * of unequal length are rejected because one index must address all three.
     */
    public Double getBaseIndexMDI(final int[] high,final  int[] low,final  int[] close,final  int count) {
    	
    	if(null == high || null == low || null == close){
    		return null;
    	}
    	
    	if(low.length != high.length || low.length != close.length){
    		return null;
    	}
    	
        if((count>=1) && (low.length>count)){
            // The sums are long so that many int ranges added together cannot wrap, and the 100.0
            // at the end forces floating division.
            long mdmSum = 0;
            long trSum = 0;
            
            //low.length > count なので、i+1 で範囲外アクセスになることはない。
            for(int i=0;i<count;i++){
                
                int todayHigh = high[i];
                int todayLow = low[i];

                int yesterLow = low[i+1];
                int yesterClose = close[i+1];

                int th = Math.max(todayHigh, yesterClose);
                int tl = Math.min(todayLow, yesterClose);

                int tr = Math.abs(th-tl);

                int mdm = Math.max(yesterLow-todayLow, 0);
                
                trSum += tr;
                mdmSum += mdm;
            }
            
            
            if(trSum==0){
                return null;
            }
            
            
            return (100.0*mdmSum/trSum);
            
        }else{
            return null;
        }
    }
    
    
    /**
     * double version of the array form, with identical checks and formula.
     */
    public Double getBaseIndexMDI(final double[] high,final  double[] low,final  double[] close,final  int count) {
    	
    	if(null == high || null == low || null == close){
    		return null;
    	}
    	
    	if(low.length != high.length || low.length != close.length){
    		return null;
    	}
    	
        if((count>=1) && (low.length>count)){
            double mdmSum = 0.0d;
            double trSum = 0.0d;
            
            //low.length > count なので、i+1 で範囲外アクセスになることはない。
            for(int i=0;i<count;i++){
                
                double todayHigh = high[i];
                double todayLow = low[i];

                double yesterLow = low[i+1];
                double yesterClose = close[i+1];

                double th = Math.max(todayHigh, yesterClose);
                double tl = Math.min(todayLow, yesterClose);

                double tr = Math.abs(th-tl);

                double mdm = Math.max(yesterLow-todayLow, 0.0d);
                
                trSum += tr;
                mdmSum += mdm;
            }
            
            
            if(trSum==0.0d){
                return null;
            }
            
            
            return (100.0d*mdmSum/trSum);
            
        }else{
            return null;
        }
    }
    
    
    
}
