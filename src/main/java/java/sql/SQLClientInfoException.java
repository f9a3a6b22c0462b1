/*
 * Declares an SQLException subclass with a fixed serialization identifier.
 */
package java.sql;

/**
 * {@link Connection#getClientInfo}の取得が失敗した場合にスローされます．<br>
 */
public class SQLClientInfoException extends SQLException {
	private static final long serialVersionUID = -4319604256824655880L;
}
