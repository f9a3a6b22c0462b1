/*
 * Base type for trading robots: subclasses implement screening and order against a TradeAgent, and
 * by default terminate prints the PerformanceAgent to standard output.
 */
package jp.calsatia.superkaburobo.sdk.robot;

import jp.calsatia.superkaburobo.sdk.performance.PerformanceAgent;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;

public abstract class AbstractRobot {
	abstract public void screening(TradeAgent tradeAgent);
	abstract public void order(TradeAgent tradeAgent);
	public void terminate(PerformanceAgent performanceAgent) {
		System.out.println(performanceAgent);
	}
}
