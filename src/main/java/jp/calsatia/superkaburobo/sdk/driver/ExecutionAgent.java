/*
 * Final, package-private subclass that only passes its three constructor arguments to
 * AbstractExecutionAgent.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.sql.Connection;
import java.util.Calendar;

final class ExecutionAgent extends AbstractExecutionAgent {

	public ExecutionAgent(Integer customerId, Connection connection, Calendar execDate) {
		super(customerId,connection,execDate);
	}


}
