/*
 * Wraps a JDBC Connection that is built from a driver class name, a URL and credentials, and opens
 * the real connection only when it is first needed. Nearly every Connection method first calls
 * keepAlive, which opens a new connection through DriverManager when the held one is null or
 * closed, and then passes the call to the held connection. useDatabase closes the current
 * connection, rewrites the stored URL so that it names the given database, and connects again.
 * Every connect appends the property string to the stored URL, so the driver class, URL and
 * credentials must be set before the first call.
 */
package jp.calsatia.superkaburobo.sdk.data.dao;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * MySQLへの接続を維持するためのConnectionラッパークラス
 * 接続が閉じられている場合は各操作の前に繋ぎ直す。
 */
public class KaburoboConnection implements Connection {

	/** connection */
	private Connection conn = null ;

	/** jdbc接続文字列 */
	private String jdbc = null ;

	/** url アドレス */
	private String url = null ;

	/** id ユーザID */
	private String id = null ;

	/** password ユーザパスワード */
	private String password = null ;

	/** プロパティ設定値 */
	private String property = "?autoReconnect=true" ;

	/**
	 * コンストラクタ
	 * @param jdbc jdbc接続文字列(JDBCの設定文字列がはいります。)
	 * @param url jdbc接続URL
	 * @param id ユーザID
	 * @param password ユーザパスワード
	 */
	public KaburoboConnection(String jdbc, String url, String id, String password) {
		// The constructor only stores the settings; no connection exists until keepAlive or
		// useDatabase runs.
		this.jdbc = jdbc ;
		this.url = url ;
		this.id = id ;
		this.password = password ;
	}

	/**
	 * 使用するデータベースを設定し、接続し直します。
	 * @param database データベース名
	 */
	public void useDatabase(String database) {
		// すでにデータベースから別のものに移る場合は
		// 一度接続をとじる
		try {
			// Only an open connection is closed; a failure here is printed and ignored so that the
			// reconnect below still runs.
			if(conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// If the driver class cannot be loaded, the exception skips the URL rewrite and the
		// connect, so the stored URL and the held connection stay as they were.
		try {
			// コネクションクラス
			Class.forName(getJdbc());

			// 移した先のデータベースに接続
			String urlStr = getUrl();
			if(urlStr.matches(".*/$")) {
				urlStr = urlStr + database;
			}
			else {
				// Any other piece count, such as a URL with a deeper path that splits into 5
				// pieces, leaves the URL unchanged and reconnects to it as it is.
				int i = urlStr.split("/").length;
				if(i == 3) {
					urlStr = urlStr + "/" + database;
				}
				else if (i == 4 ) {
					urlStr = urlStr.replaceAll("/[^/]*$", "/" + database);
				}
				// AAAAA//BBB を / で区切ると配列の数は
				// 0:AAAAA
				// 1:
				// 2:BBB
				// の3個にわかれる。データベース名が付いた AAAAA//BBB/DDD の場合は4個になる。
			}
			// The rewritten URL is stored so that later reconnects by keepAlive go to the same
			// database.
			setUrl(urlStr);

			this.conn = DriverManager.getConnection(getUrl() + this.property, getId(), getPassword());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * データベースへの接続を確認し、接続がなければ繋ぎ直します。<br>
	 */
	private void keepAlive() {
		try {
			// Reconnects only when there is no connection or it reports closed; an open connection
			// is reused as it is.
			if(this.conn == null || this.conn.isClosed()) {

				// A driver class that fails to load is only printed; the connect is still
				// attempted and fails there if no driver accepts the URL.
				try {
					// コネクションクラス
					Class.forName(getJdbc());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				try {
					// コネクションinstance生成（URL、ID、パスワードを渡します）
					this.conn = DriverManager.getConnection(getUrl() + this.property, getId(), getPassword());
				} catch (SQLException e) {
					e.printStackTrace();
					// A failed connect is rethrown unchecked, so callers of the wrapped methods
					// get an IllegalStateException rather than an SQLException, and conn keeps its
					// old value.
					throw new IllegalStateException(e);
				}
			}
		} catch (SQLException e) {
			// This outer catch only handles a failing isClosed check; it is printed and the
			// existing non-null conn is used as it is.
			e.printStackTrace();
		}
	}

	@Override
	public void clearWarnings() throws SQLException {
		// After keepAlive returns, conn is non-null, since keepAlive either connects or throws;
		// every delegating method relies on this.
		keepAlive();
		this.conn.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// A wrapper that never connected opens a connection here just to close it, which avoids a
		// NullPointerException.
		if(this.conn == null) keepAlive();
		this.conn.close();
	}

	@Override
	public void commit() throws SQLException {
		keepAlive();
		// After a reconnect, commit and rollback act on the new connection, so uncommitted work
		// from a dropped connection is not carried over.
		this.conn.commit();
	}

	@Override
	public Statement createStatement() throws SQLException {
		keepAlive();
		// Statements belong to the connection that is current when they are made; after a
		// reconnect replaces conn, earlier statements still refer to the old one.
		return this.conn.createStatement();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		keepAlive();
		return this.conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		keepAlive();
		return this.conn.createStatement(resultSetType, resultSetConcurrency);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		keepAlive();
		return this.conn.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		keepAlive();
		return this.conn.getCatalog();
	}

	@Override
	public int getHoldability() throws SQLException {
		keepAlive();
		return this.conn.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		keepAlive();
		return this.conn.getMetaData();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		keepAlive();
		return this.conn.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		keepAlive();
		return this.conn.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		keepAlive();
		return this.conn.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// A closed connection is not reopened here, so callers can still see that it is closed.
		if(this.conn == null) keepAlive();
		return this.conn.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		keepAlive();
		return this.conn.isReadOnly();
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		keepAlive();
		return this.conn.nativeSQL(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		keepAlive();
		return this.conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		keepAlive();
		return this.conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		keepAlive();
		return this.conn.prepareCall(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql, columnNames);
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		keepAlive();
		return this.conn.prepareStatement(sql);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		keepAlive();
		this.conn.releaseSavepoint(savepoint);
	}

	@Override
	public void rollback() throws SQLException {
		keepAlive();
		this.conn.rollback();

	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		keepAlive();
		this.conn.rollback(savepoint);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		keepAlive();
		// Session settings such as auto-commit, read-only, isolation, catalog and timeouts apply
		// only to the current connection and are not reapplied when keepAlive opens a new one.
		this.conn.setAutoCommit(autoCommit);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		keepAlive();
		this.conn.setCatalog(catalog);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		keepAlive();
		this.conn.setHoldability(holdability);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		keepAlive();
		this.conn.setReadOnly(readOnly);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		keepAlive();
		return this.conn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		keepAlive();
		return this.conn.setSavepoint(name);
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		keepAlive();
		this.conn.setTransactionIsolation(level);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		keepAlive();
		this.conn.setTypeMap(map);
	}

	/**
	 * The URL, id, password and driver name are read at each connect, so changing them takes
	 * effect only at the next reconnect or useDatabase call.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJdbc() {
		return jdbc;
	}

	public void setJdbc(String jdbc) {
		this.jdbc = jdbc;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the held connection without keepAlive, so it may be null or closed.
	 */
	public Connection getConn() {
		return conn ;
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public Blob createBlob() throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public Clob createClob() throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		keepAlive();
		return false;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		keepAlive();
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public NClob createNClob() throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		keepAlive();
		return null;
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		keepAlive();
	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		keepAlive();
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		keepAlive();
		this.conn.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		keepAlive();
		return this.conn.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// As with close, only a missing connection triggers a connect, so a closed connection is
		// not reopened.
		if(this.conn == null) keepAlive();
		this.conn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		keepAlive();
		this.conn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		keepAlive();
		return this.conn.getNetworkTimeout();
	}

}
