/*
 * Rejects every order, including closing and cancel orders, while the current session is the late
 * session, and accepts all orders otherwise; it takes no parameters.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

public class LateSessionFilter extends AbstractOrderFilter {

	@Override
	public boolean isUnderKaburoboRule(Order order) {
		if(TimeManager.getInstance().getCurrentSession() == EnumCurrentSession.LATE_SESSION){
			return false;
		}
		return true;
	}

	@Override
	public void setParam(String[] args) {

	}

}
