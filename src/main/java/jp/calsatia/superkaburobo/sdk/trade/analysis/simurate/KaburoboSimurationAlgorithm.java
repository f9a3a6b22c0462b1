/*
 * Supplies a per-stock, per-day signal whose sign the simulator reads as trade direction.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.simurate;

import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public interface KaburoboSimurationAlgorithm
{
    
    public int calc(Stock stock, int currentDays);
    
}
