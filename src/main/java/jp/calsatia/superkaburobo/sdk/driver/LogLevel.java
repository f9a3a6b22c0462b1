/*
 * Holds the console, file and database log thresholds and the log-file path used by LogAgent.
 */
package jp.calsatia.superkaburobo.sdk.driver;

/**
 * ログ設定
 * 
 */
public class LogLevel {
	/**
	 * Fields default to null and are package-visible; LogAgent unboxes the file and database
	 * levels, so those two must be set before logging.
	 */
	Integer consoleLogLevel = null;
	Integer fileLogLevel = null;
	Integer databaseLogLevel = null;
	String logFile = null;

	public Integer getConsoleLogLevel() {
		return consoleLogLevel;
	}

	public void setConsoleLogLevel(Integer consoleLogLevel) {
		this.consoleLogLevel = consoleLogLevel;
	}

	public Integer getDatabaseLogLevel() {
		return databaseLogLevel;
	}

	public void setDatabaseLogLevel(Integer databaseLogLevel) {
		this.databaseLogLevel = databaseLogLevel;
	}

	public Integer getFileLogLevel() {
		return fileLogLevel;
	}

	public void setFileLogLevel(Integer fileLogLevel) {
		this.fileLogLevel = fileLogLevel;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}
}
