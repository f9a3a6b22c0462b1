package jp.calsatia.superkaburobo.sdk.driver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.AbstractExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.customers.ILog;

/**
 * Holds the log settings and JDBC connection; subclasses decide how log lists reach the database,
 * while file output is shared here.
 */
public abstract class AbstractLogAgent {
	protected LogLevel       logLevel   = null;
	protected Connection      connection = null;

	/**
	 * コンストラクタ
	 */
	public AbstractLogAgent(){
	}

	/**
	 * コンストラクタ
	 * @param logLevel ログ設定
	 * @param connection コネクション
	 */
	public AbstractLogAgent(LogLevel logLevel, Connection connection){
		this.logLevel   = logLevel;
		this.connection = connection;
	}

	/**
	 * DB書き込み
	 * @param logList ログリスト
	 * @throws SQLException 
	 */
	abstract protected void log(ArrayList<ILog> logList) throws SQLException;

	/**
	 * DB書き込み
	 * @param logList ログリスト
	 * @throws SQLException 
	 */
	abstract protected void exceptionLog(ArrayList<AbstractExceptionLog> logList) throws SQLException;

	/**
	 * ファイル書き込み
	 * @param filepath ファイルパス
	 * @param message メッセージ
	 */
	public void writeFile(String filepath, String message ){
		// Every failure, including an unwritable path, is caught and printed, so a caller never
		// sees a file logging error.
		try {
			// ファイルを追記モードで開きます
			File file = new File(filepath);
			// The second argument true opens the file in append mode, so each call adds a line
			// instead of replacing the file.
			FileOutputStream fos = new FileOutputStream( file, true );
			OutputStreamWriter osw = new OutputStreamWriter( fos );
			// The writer is flushed before any close, so the message is on disk even though the
			// underlying stream is closed first.
			BufferedWriter out = new BufferedWriter( osw );
			// データを書き込みます
			out.write( message );
			// 改行
			out.newLine();
			// ファイルをflush
			out.flush();

			// The streams are closed only on the success path; if write or flush throws, they stay
			// open until garbage collected.
			fos.close();
			osw.close();
			out.close();

		} catch (Exception e) {
			//ファイル書き込み例外
			e.printStackTrace();
		}

	}

}
