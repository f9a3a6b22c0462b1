package jp.calsatia.superkaburobo.sdk.trade.data;

import jp.calsatia.superkaburobo.sdk.data.customers.ILog;

/**
 * ロボットログ.
 */
public interface RobotLog extends ILog {

}
