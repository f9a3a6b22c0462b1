/*
 * Holds the summary figures of one simulation run as plain mutable fields, filled through the
 * setters by the simulator and printed as one comma-separated line.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.simurate;

public class KaburoboSimurationResult
{

    /**
     * Number of signals whose entry and exit closes were both found; zero when no trade could be
     * priced.
     */
    private int signalCount = 0;
    /**
     * Percentage of winning signals among those with a non-zero return; stays 0 when there were no
     * signals or every return was exactly zero.
     */
    private double winRate = 0;
    private double profitRateAverage = 0;
    /**
     * Best and worst single-signal percent returns.
     */
    private double profitRateMaxWin = 0;
    private double profitRateMaxLose = 0;

    @Override
    public String toString()
    {
        // Each rate is rounded to two decimals by scaling by 100, rounding and dividing back, e.g.
        // 3.14159 -> 314.159 -> 314 -> 3.14; signalCount is printed as is, first.
        return this.signalCount +
                ","+ (double)Math.round(this.winRate *100)/100 +
                ","+ (double)Math.round(this.profitRateAverage *100)/100 +
                ","+ (double)Math.round(this.profitRateMaxWin *100)/100 +
                ","+ (double)Math.round(this.profitRateMaxLose *100)/100;
    }
    
    /**
     * @return signalCount
     */
    public int getSignalCount() {
        return signalCount;
    }
    /**
     * @param signalCount セットする signalCount
     */
    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }
    /**
     * @return winRate
     */
    public double getWinRate() {
        return winRate;
    }
    /**
     * @param winRate セットする winRate
     */
    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }
    /**
     * @return profitRateAverage
     */
    public double getProfitRateAverage() {
        return profitRateAverage;
    }
    /**
     * @param profitRateAverage セットする profitRateAverage
     */
    public void setProfitRateAverage(double profitRateAverage) {
        this.profitRateAverage = profitRateAverage;
    }
    /**
     * @return profitRateMaxWin
     */
    public double getProfitRateMaxWin() {
        return profitRateMaxWin;
    }
    /**
     * @param profitRateMaxWin セットする profitRateMaxWin
     */
    public void setProfitRateMaxWin(double profitRateMaxWin) {
        this.profitRateMaxWin = profitRateMaxWin;
    }
    /**
     * @return profitRateMaxLose
     */
    public double getProfitRateMaxLose() {
        return profitRateMaxLose;
    }
    /**
     * @param profitRateMaxLose セットする profitRateMaxLose
     */
    public void setProfitRateMaxLose(double profitRateMaxLose) {
        this.profitRateMaxLose = profitRateMaxLose;
    }
    
}
