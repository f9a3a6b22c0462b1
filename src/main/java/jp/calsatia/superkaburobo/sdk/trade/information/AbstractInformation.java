package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.calsatia.superkaburobo.sdk.data.dao.IDao;

/**
 * 情報クラスの抽象クラス
 */
public abstract class AbstractInformation {

    /** データベースアクセスオブジェクト */
    private IDao<?> dao = null;

    /**
     * インスタンスを返す
     * @param dao データベースアクセスオブジェクト
     */
    public AbstractInformation(IDao<?> dao) {
        this.dao = dao;
    }

    /**
     * dao を取得する
     * @return dao
     */
    protected IDao<?> getDao() {

        // Returns the DAO given to the constructor, or null if null was passed.
        return this.dao;
    }

    /**
     * 指定された日付の YYYY/MM/DDを抜き出したものを返す
     * @param date 日付
     * @return Calendar 抜き出した日付
     */
    protected Calendar getDate(Calendar date) {

        // Builds a new calendar holding only year, month and day, with the time fields at zero in
        // the default time zone. Example: 14:30 on a given day becomes 00:00 of that same day.
        // This lets calendars from different times of one day act as one map key.
        return new GregorianCalendar(date.get(Calendar.YEAR),
                                     date.get(Calendar.MONTH),
                                     date.get(Calendar.DAY_OF_MONTH));
    }
}
