/*
 * Risk controller contract: setParam configures the controller from strings, and execRiskControll
 * applies the control.
 */
package jp.calsatia.superkaburobo.sdk.safety;

public abstract class AbstractRiskController {
	abstract public void setParam(String[] args);
	abstract public void execRiskControll();
}
