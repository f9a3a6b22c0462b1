/*
 * Backtests a signal algorithm over a list of stocks. For each stock and each day offset in the
 * window it asks the algorithm for a signal, prices a trade held evalDays business days using
 * daily closes, and collects signed percent returns. It then folds those returns into a win rate,
 * an average, a best and a worst value and packs them into a KaburoboSimurationResult. It relies
 * on the singleton information and time managers, cast to their Kaburobo implementations.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.simurate;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboInformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboTimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class KaburoboSimurator
{
    
    /**
     * 指定したアルゴリズムで、指定した銘柄のシミュレーションを行う。
     * 
     * @param algorithm アルゴリズム
     * @param stockList 銘柄リスト
     * @param pastDays 現在から遡る日数
     * @param simurationLength シミュレーションを行う期間
     * @param evalDays シグナルから評価日までの日数
     * @return シミュレーション結果
     */
    public static KaburoboSimurationResult simurate(KaburoboSimurationAlgorithm algorithm, ArrayList<Stock> stockList, int pastDays, int simurationLength, int evalDays)
    {
        KaburoboInformationManager im = (KaburoboInformationManager)InformationManager.getInstance();
        KaburoboTimeManager tm = (KaburoboTimeManager)TimeManager.getInstance();

        ArrayList<Double> rateList = new ArrayList<Double>();

        for (Stock stock : stockList)
        {
            // i counts business days back from now, starting at pastDays and moving toward the
            // present; it stops once the exit day i - evalDays would be in the future or after
            // simurationLength offsets. E.g. pastDays 10, evalDays 3, length 20 tests i = 10 down
            // to 3, eight offsets.
            for (int i = pastDays; (i - evalDays) >= 0 && (pastDays - i) < simurationLength; i--)
            {
                //アルゴリズムに従い売買行動を決定
                int calc = algorithm.calc(stock, i);

                // Only the sign matters: positive is a long trade, negative a short one, zero no
                // trade.
                int signum = Integer.signum(calc);

                if (signum != 0)
                {
                    StockData entry = im.getStockDailyByKaburoboDate(tm.getBusinessDayKaburobo(- i), stock);
                    StockData exit = im.getStockDailyByKaburoboDate(tm.getBusinessDayKaburobo(- (i - evalDays)), stock);

                    // A missing daily bar at either end drops the signal without counting it.
                    if (entry != null && exit != null)
                    {
                        // Signed percent return, e.g. close 1000 -> 1100 gives +10 on a long
                        // signal and -10 on a short one.
                        rateList.add(signum * (exit.getClosingPrice() / (double)entry.getClosingPrice() - 1) * 100);
                    }
                }
            }
        }

        int wincount = 0;

        int losecount = 0;

        double profitMaxWin = 0;

        double profitMaxLose = 0;

        double profitAverage = 0;
        
        for (Double rate : rateList)
        {
            //勝ち判定
            if (rate > 0) wincount++;
            if (rate < 0) losecount++;
            
            // Both extremes start at zero, so the best value is never negative and the worst never
            // positive, even if every trade went the same way.
            profitMaxWin = Math.max(profitMaxWin, rate);
            profitMaxLose = Math.min(profitMaxLose, rate);
            // Dividing each rate by the count while summing yields the mean in one pass; an empty
            // list skips the loop and leaves the average at 0.
            profitAverage += rate / rateList.size();
        }
        
        KaburoboSimurationResult result = new KaburoboSimurationResult();
        
        result.setSignalCount(rateList.size());
        // Zero returns count as neither win nor loss; the guard avoids dividing by zero and leaves
        // winRate at 0.
        if (wincount + losecount != 0)
        result.setWinRate((wincount / (double)(wincount + losecount)) * 100);
        result.setProfitRateMaxWin(profitMaxWin);
        result.setProfitRateMaxLose(profitMaxLose);
        result.setProfitRateAverage(profitAverage);
        
        return result;
    }

}
