/*
 * Writes robot log entries to a file and to the database, each filtered by its own threshold from
 * LogLevel. log() copies the entries held by RobotLogManager and passes them to the overriding
 * method, which first deletes stored rows dated at or after the current time. exceptionLog follows
 * the same steps for exception entries and their own table.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.AbstractExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.customers.ILog;
import jp.calsatia.superkaburobo.sdk.data.customers.RobotExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.customers.RobotLogImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotExceptionLogDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotLogDao;
import jp.calsatia.superkaburobo.sdk.trade.RobotLogManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;

/**
 * ログ処理エージェント
 * 
 */
public final class LogAgent extends AbstractLogAgent{

	/**
	 * コンストラクタ
	 * @param logLevel ログ設定
	 * @param connection コネクション
	 */
	public LogAgent(LogLevel logLevel, Connection connection){
		super(logLevel,connection);
	}

	/**
	 * log
	 * @throws SQLException 
	 */
	public void log() throws SQLException {

		//-------------------------------------------------------------
		// ログ出力
		//-------------------------------------------------------------
		
		
		//log設定
		ArrayList<ILog> robotLogList = new ArrayList<ILog>(RobotLogManager.getInstance().getRobotLogList());
		// The list passed on is a copy, so this write leaves the manager's own list untouched.
		log(robotLogList);

	}

	@Override
	protected void log(ArrayList<ILog> robotLogList) throws SQLException {
		//現在日時以降のログを削除
		RobotLogDao robotLogDao = new RobotLogDao(connection);
		// Deleting rows from the current date onward first lets a rerun for the same time replace
		// earlier rows instead of duplicating them.
		robotLogDao.execute("delete from robot_log where update_date >= '" + robotLogDao.castCalendarToDatetime(TimeManager.getInstance().getCurrentDate()) + "'");
		
		ArrayList<RobotLogImpl> databaseRobotLogList = new ArrayList<RobotLogImpl>();
		
		//log設定
		for (ILog robotLog : robotLogList){
			// An entry passes when the configured level is at or above the entry's level: with a
			// file level of 2, entries of level 1 or 2 are written and level 3 is skipped; a null
			// level throws NullPointerException on unboxing.
			if ( logLevel.getFileLogLevel()>=robotLog.getLevel() ){
				writeFile(logLevel.getLogFile(), robotLog.getMessage());
			}
			if ( logLevel.getDatabaseLogLevel()>=robotLog.getLevel() ){
				// Entries sent to the database must be RobotLogImpl instances or the cast fails.
				databaseRobotLogList.add((RobotLogImpl)robotLog);
			}
		}
		if ( databaseRobotLogList.size()>0 ){
			robotLogDao.insert(databaseRobotLogList);
		}
	}
	
	@Override
	public void exceptionLog(ArrayList<AbstractExceptionLog> robotLogList) throws SQLException {
		//現在日時以降のログを削除
		RobotExceptionLogDao robotLogDao = new RobotExceptionLogDao(connection);
		robotLogDao.execute("delete from robot_exception_log where update_date >= '" + robotLogDao.castCalendarToDatetime(TimeManager.getInstance().getCurrentDate()) + "'");
		
		ArrayList<RobotExceptionLog> databaseRobotLogList = new ArrayList<RobotExceptionLog>();
		
		//log設定
		for (AbstractExceptionLog robotLog : robotLogList){
			if ( logLevel.getFileLogLevel()>=robotLog.getLevel() ){
				writeFile(logLevel.getLogFile(), robotLog.getMessage());
			}
			if ( logLevel.getDatabaseLogLevel()>=robotLog.getLevel() ){
				databaseRobotLogList.add((RobotExceptionLog)robotLog);
			}
		}
		if ( databaseRobotLogList.size()>0 ){
			robotLogDao.insert(databaseRobotLogList);
		}
	}
}
