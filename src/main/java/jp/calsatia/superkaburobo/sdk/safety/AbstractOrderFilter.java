/*
 * Order filter contract: setParam configures the filter from strings, and isUnderKaburoboRule
 * accepts or rejects one order.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import jp.calsatia.superkaburobo.sdk.trade.Order;

public abstract class AbstractOrderFilter {
	abstract public void setParam(String[] args);
	abstract public boolean isUnderKaburoboRule(Order order);
}
