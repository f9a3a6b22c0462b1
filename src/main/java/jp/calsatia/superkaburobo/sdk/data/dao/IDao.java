package jp.calsatia.superkaburobo.sdk.data.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * データアクセスインターフェース<BR>
 *
 * @param <T> エンティティの実クラス
 */
@SuppressWarnings("rawtypes")
public interface IDao<T> {

	/**
	 * SELECT文の実行
	 * @param sql SQL文字列
	 * @return ArrayList SQLの結果のBeanリスト
	 * @throws SQLException 例外
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<T> select(String sql) throws SQLException ;

	/**
	 * INSERT文の実行
	 * @param list Beanリスト
	 * @return int SQLの実行結果(execute)
	 * @throws SQLException 例外
	 */
	public int insert(ArrayList<T> list) throws SQLException ;

	/**
	 * CalendarをDATETIME型のデータ構造に変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DD hh:mm:ssのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date Calendar型のデータ
	 * @return DATETIME型のデータ構造の文字列
	 */
	public String castCalendarToDatetime(Calendar date) ;

	/**
	 * DATETIME型のデータ構造をCalendarに変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DD hh:mm:ssのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date DATETIME型のデータ構造の文字列を指定してください。
	 * @return Calendar型のデータ
	 */
	public Calendar castDatetimeToCalendar(String date) ;

	/**
	 * CalendarをDATE型のデータ構造に変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DDのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date Calendar型のデータ
	 * @return String CalendarがYYYY-MM-DDに変換された文字列
	 */
	public String castCalendarToDate(Calendar date) ;

	/**
	 * DATE型のデータ構造をCalendarに変換します。<BR>
	 * 【ポイント】<BR>
	 * YYYY-MM-DDのタイプを想定しています。<BR>
	 * 他のタイプを使用する場合は継承クラスでオーバーライドしてください。
	 * @param date DATE型のデータ構造の文字列を指定してください。
	 * @return Calendar型のデータ
	 */
	public Calendar castDateToCalendar(String date) ;

}
