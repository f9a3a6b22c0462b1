package jp.calsatia.superkaburobo.sdk.data.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.calsatia.superkaburobo.sdk.data.customers.dao.ClassLoaderSpecifiedObjectInputStream;

/**
 * 抽象データアクセスオブジェクトクラス<BR>
 * DB上のテーブルのデータ操作クラスは本クラスを継承してください。<BR>
 *  [継承クラス作成手順]<BR>
 *  (1)本クラスを継承したクラスを作成してください。<BR>
 *  (1)での例　public ModelXXXXingSeasonDao extends AbstractDao<ModelXXXXingSeason> { }<BR>
 *  (2)コンストラクタ { super(connection); }をオーバーライドした形で作成してください。<BR>
 *  (3)select(String)メソッドをオーバーライドした形で作成してください。<BR>
 *  (4)createObjectList(ResultSet)メソッドをオーバーライドした形で作成してください。<BR>
 *  (3)での例　public ArrayList<ModelXXXXingSeason> select(String sql) throws SQLException {<BR>
 *  (3)での例 return super.selectBase(sql);<BR>
 *  (3)での例 }<BR>
 *  [実行方法]<BR>
 *  (1)new ModelXXXXingSeasonDao(connection)とインスタンス化し、<BR>
 *   　dao.select("select * from t_modelxxxxing_season where group_code = 1") ;のようにして<BR>
 *   　データ操作を行ってください。<BR>
 * @param <T> エンティティの実クラス
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractDao<T> implements IDao<T> {

	/** データベースの種類 */
	private static enum EnumDBType {
		MySQL,		// 	mySQLの場合の変換処理
		HSQL,		// HSQLを含む場合の変換処理
	}

	/**
	 * HSQLかどうか調べて boolean で返します。
	 */
	public static boolean isHSQL(Connection conn) {
		if(conn != null) {
			try {
				DatabaseMetaData meta = conn.getMetaData();
				String name = meta.getDatabaseProductName();
				// Matches only these three spellings of the product name; any other casing is
				// treated as MySQL.
				if(name.contains("HSQL") || name.contains("hsql") || name.contains("Hsql"))
					return true;

			} catch (SQLException e) {
				// 判定できない場合は HSQL ではないとみなす
			}
		}
		return false;
	}

	/** MySQLのエラーコード：同名のインデックスが既にある */
	private static final int ER_DUP_KEYNAME = 1061;

	/** Connection */
	private Connection connection = null;

	/** クラスローダー */
	private ClassLoader loader = null;

	/** 日時フォーマッター */
	private DateFormat datetimeFormat = null;

	/** 日付フォーマッター */
	private DateFormat dateFormat = null;

	/** データベースの種類 */
	private EnumDBType dbtype = EnumDBType.MySQL;

	/**
	 * コンストラクタ
	 * @param connection Connection
	 * @param loader ClassLoader
	 */
	@SuppressWarnings("unused")
	protected AbstractDao(Connection connection, ClassLoader loader) {
		this(connection) ;
		this.loader = loader ;
	}

	/**
	 * コンストラクタ
	 * @param connection Connection
	 */
	protected AbstractDao(Connection connection) {
		this.connection = connection ;

		// The database type is fixed once here; convertSQL never rechecks it, so the connection's
		// product must not change afterwards.
		if(isHSQL(connection)) dbtype = EnumDBType.HSQL;

		this.datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;

		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd") ;
	}

	/**
	 * Connectionを取得
	 * @return Connection
	 */
	protected Connection getConnection() {
		return this.connection ;
	}



	//---------------------------------------------------------------
	//  select insert update delete
	//---------------------------------------------------------------


	/**
	 * SELECT文の実行
	 * @param sql SQL文字列
	 * @return ArrayList<T> SQLの結果のBeanリスト
	 * @throws SQLException 例外
	 */
	@SuppressWarnings("unchecked")
	public abstract ArrayList<T> select(String sql) throws SQLException ;

	/**
	 * INSERT文の実行
	 * @param list Beanリスト
	 * @return int SQLの実行結果(execute)
	 * @throws SQLException 例外
	 */
	public abstract int insert(ArrayList<T> list) throws SQLException ;

	/**
	 * INSERT, UPDATE, DELETE文の実行
	 * @param sql SQL文字列
	 * @return int SQLの実行結果(execute)
	 * @throws SQLException 例外
	 */
	protected int execute(String sql) throws SQLException {
		// With no connection nothing runs and 0 is reported, the same as an update touching no
		// rows.
		if(this.connection == null) return 0 ;
		Statement statement = connection.createStatement() ;
		// The statement is closed only on success; if executeUpdate throws, it stays open.
		int result = statement.executeUpdate(convertSQL(sql));
		statement.close();
		return result ;
	}

	/**
	 * CREATE INDEX文の実行。同名のインデックスが既にあれば、それを残します。
	 * @param sql SQL文字列
	 * @throws SQLException 例外
	 */
	protected void createIndex(String sql) throws SQLException {
		try {
			execute(sql);
		} catch (SQLException e) {
			if (e.getErrorCode() != ER_DUP_KEYNAME) {
				throw e;
			}
		}
	}

	/**
	 * SELECT文の実行
	 * @param sql SQL文字列
	 * @return ArrayList<T> SQLの結果のBeanリスト
	 * @throws SQLException 例外
	 */
	protected ArrayList<T> selectBase(String sql) throws SQLException {
		// Returns null, not an empty list, when there is no connection; callers must check for
		// null.
		if(this.connection == null) return null ;
		Statement statement = connection.createStatement() ;
		String str = convertSQL(sql);
		ResultSet resultSet = statement.executeQuery(str);
		// createObjectList must read the rows before the result set is closed below.
		ArrayList<T> resultList = createObjectList(resultSet);
		resultSet.close();
		statement.close();
		return resultList ;
	}

	/**
	 * SQLを処理します。
	 * @param sql SQL文
	 * @return 処理後のSQL文
	 */
	protected String convertSQL(String sql) {
		switch(dbtype) {
		case MySQL: return sql;
		case HSQL: return toHsqlSQL(sql);
		default: return sql;
		}
	}

	/**
	 * MySQLをHsqldbに合致させるためのSQLを生成します。
	 * 特にlimitのオフセットの位置を入れ替えます。
	 * @param sql MySQLのSQL文を設定してください。
	 * @return sql Hsqldb変換後のsqlの文字列
	 */
	public static String toHsqlSQL(String sql) {
		// Only statements beginning with lowercase select, insert or delete (after optional
		// spaces) are rewritten; uppercase keywords and update pass through unchanged.
		if(sql.matches("^ *?select.*")
		 || sql.matches("^ *?insert.*")
		 || sql.matches("^ *?delete.*"))
		{
			// 1個ずつの文字列を構築
			StringBuilder subsql = new StringBuilder();
			// True while the characters gathered in subsql lie between single quotes, so quoted
			// literals are copied verbatim and never rewritten.
			boolean intext = false;

			// 最終的な一行の文字列を構築
			StringBuilder allsql = new StringBuilder();

			// sql を一文字ずつ調べる
			char[] cs = sql.toCharArray();
			// Text outside quotes is collected until a quote or the last character, then tokenised
			// and rewritten as one chunk; quoted text is wrapped back in quotes unchanged.
			for (int t = 0; t < cs.length; t++) {
				char c = cs[t];

				// 文字列つなぎ合わせ中
				if(t < cs.length) {
					// 'でない文字はつなぎ合わせる
					if(c != '\'')
					{
						subsql.append(c);
						// On the last character the loop falls through, so a trailing unquoted
						// chunk is still flushed into allsql.
						if(t < cs.length-1) continue;
					}
					// 'の場合または最後の文字の場合の処理
					if(intext) {
						allsql.append("'");
						allsql.append(subsql.toString());
						allsql.append("'");
						subsql = new StringBuilder();

						// 文字列取出終了
						intext = false;
						// Closing quote reached: the literal is already emitted, so the tokenising
						// step below is skipped for it.
						continue;
					}
					// 文字列取出開始
					intext = true;
				}

				// 配列ごとの置換処理
				String replacesql = subsql.toString();

				// 単語のスペース分け LIMITに関してコンマ分けする
				// 文字列中には作用しない
				replacesql = replacesql.replace(" limit ", " LIMIT ") ;
				// Commas and parentheses are padded with spaces so that each becomes its own token
				// after the split.
				replacesql = replacesql.replace(",", " , ") ;
				replacesql = replacesql.replace("(", " ( ") ;
				replacesql = replacesql.replace(")", " ) ") ;
				while(replacesql.contains("  ")) replacesql = replacesql.replace("  ", " ") ;
				String sqls[] = replacesql.split(" ");

				// LIMITとそのあとの3語に対して置換を行う
				for (int i = 0; i < sqls.length; i++) {
					String s = sqls[i];
					// Needs three following tokens, e.g. "LIMIT 0 , 10"; a LIMIT at the very end
					// is left alone.
					if(s.contains("LIMIT") && i+3 < sqls.length) {
						// 0,10をHsqlDbに対応させるために入れ替える
						String offset = sqls[i+1];
						String kanma = sqls[i+2];
						String limit = sqls[i+3];

						// Only the MySQL "limit offset, count" form is swapped; "limit 10" alone
						// keeps its order.
						if(kanma.contains(",")) {
							// 数値を表していないと先に進まない
							try {
								// A non-numeric count leaves the tokens as they were.
								Integer.parseInt(limit);
								// 数値の場合のみ入れ替える
								sqls[i+1] = limit ;
								sqls[i+2] = "offset" ;
								// Example: "limit 20, 10" becomes "LIMIT 10 offset 20", i.e. ten
								// rows starting at row 20.
								sqls[i+3] = offset ;
							}
							catch(NumberFormatException e) {}
						}
					}
				}

				// 合成しなおす
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < sqls.length; i++) {
					// Every token gets a trailing space, so the result has extra spacing but the
					// same tokens.
					sb.append(sqls[i]) ;
					sb.append(" ") ;
				}

				// 一行の文字列連結
				allsql.append(sb.toString());
				subsql = new StringBuilder();
			}
			// The rewritten text replaces the input; chunks outside quotes are re-spaced and
			// "limit" now appears as LIMIT.
			sql = allsql.toString();
		}


		// create文を処理します。

		if(sql.matches("^ *?create.*"))
		{
			// Padding commas and parentheses gives type names surrounding spaces, which the
			// space-delimited replacements below rely on.
			sql = sql.replace(",", " , ") ;
			sql = sql.replace("(", " ( ") ;
			sql = sql.replace(")", " ) ") ;
			while(sql.contains("  ")) sql = sql.replace("  ", " ") ;


			// Every "create " occurrence is replaced, not only the leading keyword.
			sql = sql.replace("create ", "create cached ");
			sql = sql.replace(" auto_increment ", " identity ");
			sql = sql.replace(" text ", " varchar ");
			sql = sql.replace(" mediumtext ", " longvarchar ");
			sql = sql.replace(" longtext ", " longvarchar ");
			sql = sql.replace(" blob ", " varbinary ");
			sql = sql.replace(" mediumblob ", " longvarbinary ");
			sql = sql.replace(" longblob ", " longvarbinary ");
		}

		return sql;
	}

	/**
	 * ResultSetの内容からBeanリストを作成します。
	 * @param resultSet ResultSet
	 * @return ArrayList<T> Beanリスト
	 * @throws SQLException 例外
	 */
	protected abstract ArrayList<T> createObjectList(ResultSet resultSet) throws SQLException ;



	//---------------------------------------------------------------
	// date time
	//---------------------------------------------------------------

	/**
	 * CalendarをDATETIME型のデータ構造に変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DD hh:mm:ssのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date Calendar
	 * @return DATETIME型のデータ構造の文字列
	 */
	public String castCalendarToDatetime(Calendar date) {
		if(date == null) return null ;
		return datetimeFormat.format(date.getTime()) ;
	}

	/**
	 * CalendarをDATE型のデータ構造に変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DDのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date Calendar型のデータ
	 * @return String CalendarがYYYY-MM-DDに変換された文字列
	 */
	public String castCalendarToDate(Calendar date) {
		if(date == null) return null ;
		return dateFormat.format(date.getTime()) ;
	}

	/**
	 * DATETIME型のデータ構造をCalendarに変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DD hh:mm:ssのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date DATETIME型のデータ構造の文字列を指定してください。
	 * @return Calendar型のデータ
	 */
	public Calendar castDatetimeToCalendar(String date) {
		if(date == null) return null ;
		Calendar calendar = null ;
		try {
			calendar = new GregorianCalendar() ;
			// On a parse failure the trace is printed and a calendar holding the current time is
			// returned, not null.
			calendar.setTime(datetimeFormat.parse(date)) ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar ;
	}

	/**
	 * DATE型のデータ構造をCalendarに変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DDのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date DATE型のデータ構造の文字列を指定してください。
	 * @return Calendar型のデータ
	 */
	public Calendar castDateToCalendar(String date) {
		if(date == null) return null ;
		Calendar calendar = null ;
		try {
			calendar = new GregorianCalendar() ;
			// As with datetime parsing, bad input yields the current time rather than null.
			calendar.setTime(dateFormat.parse(date)) ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar ;
	}



	//---------------------------------------------------------------
	// object
	//---------------------------------------------------------------


	/**
	 * Objectをbyte配列に変換
	 * @param object Object
	 * @return byte配列
	 * @throws IOException 変換できないとき
	 */
	public byte[] convertObjectToBytes(Object object) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream() ;
		ObjectOutputStream objectOutputStream = null ;
		byte[] bytes = null ;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream) ;
			// The stream is fresh, so reset only clears back-references before the single object
			// is written.
			objectOutputStream.reset() ;
			objectOutputStream.writeObject(object) ;
			objectOutputStream.flush() ;
			// Bytes are taken after flush so the buffered object data is included; an
			// IOException goes to the caller.
			bytes = byteArrayOutputStream.toByteArray() ;
		} finally {
			if(objectOutputStream != null) {
				try {
					objectOutputStream.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes ;
	}

	/**
	 * byte配列をObjectに戻す
	 * @param bytes byte配列
	 * @return Object
	 */
	protected Object convertBytesToObject(byte[] bytes) {
		if(bytes == null) return null ;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes) ;
		ObjectInputStream objectInputStream = null ;
		Object object = null ;
		try {
			// Classes are resolved through the loader given to the constructor; it is null when
			// the one-argument constructor was used.
			objectInputStream = new ClassLoaderSpecifiedObjectInputStream(byteArrayInputStream, this.loader) ;
			object = objectInputStream.readObject() ;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(objectInputStream != null) {
				try {
					objectInputStream.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when bytes is null or when reading or class resolution fails.
		return object ;
	}

}
