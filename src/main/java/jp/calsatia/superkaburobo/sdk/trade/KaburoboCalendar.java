/*
 * Stores a point in time as one int count of whole minutes since the Unix epoch and derives local
 * calendar fields from that count. Constructors, setCalendar and valueOf turn millis, a Calendar
 * or a date string into the count, dropping seconds and milliseconds. The year, month, day, hour,
 * minute and weekday getters shift the count into local wall-clock minutes and walk day counts
 * forward from 1970. The year/month/day/hour/minute setters all funnel into setYMDHM, which builds
 * a date string and parses it back through valueOf. The three formatters are shared static state,
 * used only under the class monitor.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 拡張Calendar実装クラス。
 */
public class KaburoboCalendar implements Serializable, Cloneable, Comparable<KaburoboCalendar> {
    private static final long serialVersionUID = 1L;

    /**
     * 木曜日を表す定数です。
     */
    public static final int THURSDAY = 0;
    /**
     * 金曜日を表す定数です。
     */
    public static final int FRIDAY = 1;
    /**
     * 土曜日を表す定数です。
     */
    public static final int SATURDAY = 2;
    /**
     * 日曜日を表す定数です。
     */
    public static final int SUNDAY = 3;
    /**
     * 月曜日を表す定数です。
     */
    public static final int MONDAY = 4;
    /**
     * 火曜日を表す定数です。
     */
    public static final int TUESDAY = 5;
    /**
     * 水曜日を表す定数です。
     */
    public static final int WEDNESDAY = 6;

    /**
     * 1分あたりのミリ秒数。
     */
    public static final int MILLIS_IN_MINUTE = 60 * 1000;

    /**
     * 時間（分単位）
     */
    private int minutes = 0;

    /**
     * The day-walking loops in getYear, getMonth and getDate start here because local day index 0
     * is January 1 of this year.
     */
    private static final int START_YEAR = 1970;

    /**
     * 直近のタイムスタンプ値を使って本クラスのインスタンスを作成します。
     */
    public KaburoboCalendar() {
        this(System.currentTimeMillis());
    }

    /**
     * 指定したタイムスタンプ値を使って本クラスのインスタンスを作成します。
     *
     * @param timeinmillis タイムスタンプ値
     */
    public KaburoboCalendar(final long timeinmillis) {
        // Long division before the int cast keeps whole minutes only, so 90,000 ms becomes 1
        // minute and the leftover 30 seconds are lost.
        minutes = (int) (timeinmillis / MILLIS_IN_MINUTE);
    }

    /**
     * 指定したCalendarを使って本クラスのインスタンスを作成します
     *
     * @param cal Calendar
     */
    public KaburoboCalendar(final Calendar cal) {
        // A null Calendar stores 0, which getCalendar reports back as null, so null round-trips
        // through this class.
        if (cal == null) {
            minutes = 0;
        } else {
            minutes = (int) (cal.getTimeInMillis() / MILLIS_IN_MINUTE);
        }
    }

    /**
     * 指定した年月日をもとに本クラスのインスタンスを作成します。
     *
     * <p>Time の部分については 00:00 とします。</p>
     *
     * @param year  年
     * @param month 月
     * @param date  日
     */
    public KaburoboCalendar(final int year, final int month, final int date) {
        // Passing 0, 0 puts the instance at local midnight of the given day.
        setYMDHM(year, month, date, 0, 0);
    }

    /**
     * 指定した時分をもとに本クラスのインスタンスを作成します。
     *
     * <p>Date の部分については本日とします。</p>
     *
     * @param hour   時
     * @param minute 分
     */
    public KaburoboCalendar(final int hour, final int minute) {
        // Seeds the count with the current instant so that setHM, which reads year, month and day
        // back from it, keeps today's date and replaces only the time.
        this.minutes = (int) (System.currentTimeMillis() / MILLIS_IN_MINUTE);
        setHM(hour, minute);
    }

    /**
     * 指定した年月日時分を使って本クラスのインスタンスを作成します。
     *
     * @param year   年
     * @param month  月
     * @param date   日
     * @param hour   時
     * @param minute 分
     */
    public KaburoboCalendar(final int year, final int month, final int date, final int hour, final int minute) {
        setYMDHM(year, month, date, hour, minute);
    }

    /**
     * SimpleDateFormat keeps mutable state, so every use of these three runs under the
     * KaburoboCalendar.class monitor. valueOf is static synchronized, and toString and
     * toStringDate lock the class explicitly. When parsing, the count of pattern letters is
     * ignored, so the unpadded strings built in setYMDHM still parse.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat formatter3 = new SimpleDateFormat("yyyyMMdd");

    /**
     * 文字列を使って本クラスのインスタンスを作成します。
     *
     * @param source 文字列（yyyy-MM-dd HH:mm:ss形式、yyyy-MM-dd形式、もしくはyyyyMMdd形式）
     * @return KaburoboCalendar
     * @throws ParseException 文字列パースエラーが発生したとき
     */
    public static synchronized KaburoboCalendar valueOf(final String source) throws ParseException {
        // Null is reported as ParseException at offset 0, so callers handle a single checked
        // exception for all bad input.
        if (source == null) {
            throw new ParseException("null", 0);
        }

        Date dateObj = null;
        // The first check that matches picks the pattern. "2024-03-05 09:30:00" contains a space,
        // "2024-03-05" only a hyphen, and "20240305" neither. A string with a space but no seconds
        // fails in the full pattern.
        if (source.contains(" ")) {
            dateObj = formatter.parse(source);
        } else if (source.contains("-")) {
            dateObj = formatter2.parse(source);
        } else {
            dateObj = formatter3.parse(source);
        }

        // The parse is in the default time zone, so date-only input yields local midnight,
        // truncated to whole minutes.
        return new KaburoboCalendar(dateObj.getTime());
    }

    /**
     * 指定したCalendarをフィールドに設定します。
     *
     * @param cal Calendar
     */
    public void setCalendar(final Calendar cal) {
        if (cal == null) {
            minutes = 0;
        } else {
            minutes = (int) (cal.getTimeInMillis() / MILLIS_IN_MINUTE);
        }
    }

    /**
     * フィールドの値をもとにCalendarを生成して返します。
     *
     * @return Calendar
     */
    public Calendar getCalendar() {
        // A stored 0 is treated as no value, so the epoch minute itself also comes back as null.
        if (minutes == 0) {
            return null;
        }

        Calendar cal = new GregorianCalendar();
        // Casting to long before multiplying keeps the product from overflowing int for
        // present-day minute counts.
        cal.setTimeInMillis(minutes * (long) MILLIS_IN_MINUTE);

        return cal;
    }

    /**
     * 値を分単位で返します。
     *
     * @return 時間
     */
    public int getTimeInMinutes() {
        return minutes;
    }

    /**
     * 値をタイムスタンプ値で返します。
     *
     * @return タイムスタンプ値
     */
    public long getTimeInMillis() {
        return minutes * (long) MILLIS_IN_MINUTE;
    }

    @Override
    public KaburoboCalendar clone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here and already
            // copies the int field.
            KaburoboCalendar copy = (KaburoboCalendar) super.clone();
            copy.minutes = minutes;
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public int compareTo(final KaburoboCalendar o) {
        // Returns the difference in minutes: positive when this is later, zero when both hold the
        // same minute.
        return (this.minutes - o.minutes);
    }

    /**
     * Calendarとの比較を行います。
     *
     * @param o Calendar
     * @return 値の差分
     */
    public int compareTo(final Calendar o) {
        // The Calendar is truncated to whole minutes first, so 09:00:45 compares as 0 against a
        // 09:00 value.
        return (this.minutes - (int) (o.getTimeInMillis() / MILLIS_IN_MINUTE));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof KaburoboCalendar) {
            // Equality uses only the minute count, matching hashCode, which returns that same
            // count.
            return (this.minutes == ((KaburoboCalendar) obj).getTimeInMinutes());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return minutes;
    }

    /**
     * 当クラスのフィールド値を文字列化して返します。
     *
     * <p>yyyy-MM-dd HH:mm:ss形式となります。</p>
     *
     * @return yyyy-MM-dd HH:mm:ss形式の時間文字列
     */
    @Override
    public String toString() {
        // Formatting uses the formatter's default zone, so the text shows local wall-clock time
        // with seconds always :00.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(minutes * (long) MILLIS_IN_MINUTE);
        synchronized (KaburoboCalendar.class) {
            return formatter.format(cal.getTime());
        }
    }

    /**
     * 当クラスのフィールド値を日付部分のみ文字列化して返します。
     *
     * <p>yyyy-MM-dd形式となります。</p>
     *
     * @return yyyy-MM-dd形式の時間文字列
     */
    public String toStringDate() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(minutes * (long) MILLIS_IN_MINUTE);
        synchronized (KaburoboCalendar.class) {
            return formatter2.format(cal.getTime());
        }
    }

    /**
     * 年を返します。
     *
     * @return year
     */
    public int getYear() {
        // Local day index, for example 400 for 1971-02-05. The loop subtracts 365 for 1970 and
        // stops in 1971 because 365 + 365 > 400. A negative index breaks at once and reports 1970.
        int date = getTimeZoneMinutes() / 1440;

        int year = START_YEAR;
        int alldays = 0;

        while (true) {
            int daycount = getDayCountYear(year);
            if (alldays + daycount > date) {
                break;
            }
            alldays += daycount;
            year++;
        }

        return year;

    }

    /**
     * 月を返します。
     *
     * @return month
     */
    public int getMonth() {
        int date = getTimeZoneMinutes() / 1440;

        int year = START_YEAR;
        int alldays = 0;
        while (true) {
            int daycount = getDayCountYear(year);
            if (alldays + daycount > date) {
                break;
            }
            alldays += daycount;
            year++;
        }

        // After the year walk, alldays holds the days before January 1 of that year. For day 400
        // it is 365; January adds 31 (396), and February's 28 would pass 400, so the result is
        // month 2.
        int month = 1;
        while (true) {
            int daycount = getDayCountMonth(year, month);
            if (alldays + daycount > date) {
                break;
            }
            alldays += daycount;
            month++;
        }

        return month;

    }

    /**
     * 日を返します。
     *
     * @return date
     */
    public int getDate() {

        int date = getTimeZoneMinutes() / 1440;

        int year = START_YEAR;
        int alldays = 0;
        while (true) {
            int daycount = getDayCountYear(year);
            if (alldays + daycount > date) {
                break;
            }
            alldays += daycount;
            year++;
        }

        int month = 1;
        while (true) {
            int daycount = getDayCountMonth(year, month);
            if (alldays + daycount > date) {
                break;
            }
            alldays += daycount;
            month++;
        }

        // The days left over within the month are zero-based. For day 400, 400 - 396 = 4, plus 1
        // gives the 5th.
        date -= alldays;
        date++;

        return date;
    }

    /**
     * 時を返します。
     *
     * @return hour
     */
    public int getHour() {
        // Minute of the local day. For 13:45 this is 825, so the hour is 13 and getMinute returns
        // 825 % 60 = 45.
        int minute = getTimeZoneMinutes() % 1440;

        int hour = minute / 60;

        return hour;
    }

    /**
     * 分を返します。
     *
     * @return minute
     */
    public int getMinute() {
        int minute = getTimeZoneMinutes() % 1440;

        minute = minute % 60;

        return minute;
    }

    /**
     * 年の初めからの週番号を返します。
     *
     * @return week
     */
    public int getWeek() {
        // Works on a clone so this instance is not moved to January 1.
        KaburoboCalendar calendar = this.clone();
        calendar.setHM(0, 0);
        calendar.setYMD(calendar.getYear(), 1, 1);

        // Milliseconds elapsed since local midnight of January 1 of the same year.
        long time = this.getTimeInMillis() - calendar.getTimeInMillis();
        // 年初日が日曜日から数えて何日目か
        int day = (calendar.getDayOfWeek() + 4) % 7;
        // Day-of-week codes run Thursday=0 through Wednesday=6, so (code + 4) % 7 counts days
        // since the preceding Sunday; Sunday=3 gives 0. Adding that many days makes week
        // boundaries fall on Sundays.
        time += 86400000L * day;

        // Zero-based week number. If January 1 is a Thursday, the Sunday January 4 gets 3 + 4 = 7
        // days and so week 1.
        return (int) (time / (86400000L * 7));
    }

    /**
     * 日付を指定日数分、加算もしくは減算します
     *
     * @param n 加算日数（マイナスを指定した場合は減算日数となります）
     */
    public void addDate(final int n) {
        // Adds a fixed 1440 minutes per day, so addDate(-2) subtracts 2880 without parsing.
        minutes += (n * 24 * 60);
    }

    /**
     * 月を指定月数分、加算もしくは減算します。
     *
     * @param n 加算月数（マイナスを指定した場合は減算月数となります）
     */
    public void addMonth(final int n) {
        if (n == 0) {
            return;
        }

        // Day and time are captured before the reset below, because the reset overwrites them.
        int date = getDate();

        int hour = getHour();
        int minute = getMinute();

        // Moving to day 1 first keeps each single-month step valid even when a later month is
        // shorter than the starting day.
        setYMDHM(getYear(), getMonth(), 1, 0, 0);
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                incrementMonth();
            }
        } else {
            for (int i = 0; i > n; i--) {
                decrementMonth();
            }
        }

        // Reapplies the original day. The lenient parse carries an overflow forward, so day 31 in
        // a 30-day month lands on the 1st of the following month.
        setYMDHM(getYear(), getMonth(), date, hour, minute);
    }

    /**
     * 月を1月進めます。
     */
    private void incrementMonth() {
        int year = getYear();
        int month = getMonth();
        int date = getDate();

        int hour = getHour();
        int minute = getMinute();

        // December rolls over to January of the next year.
        if (month < 12) {
            month += 1;
        } else {
            year += 1;
            month = 1;
        }
        setYMDHM(year, month, date, hour, minute);
    }

    /**
     * 月を1月戻します。
     */
    private void decrementMonth() {
        int year = getYear();
        int month = getMonth();
        int date = getDate();

        int hour = getHour();
        int minute = getMinute();

        // January rolls back to December of the previous year.
        if (month > 1) {
            month -= 1;
        } else {
            year -= 1;
            month = 12;
        }
        setYMDHM(year, month, date, hour, minute);
    }


    /**
     * 年を設定します。
     *
     * @param year 年
     */
    public void setYear(final int year) {
        // Each single-field setter reads the other fields from the current value and reassembles
        // them, so every call costs a full string parse.
        setYMD(year, getMonth(), getDate());
    }

    /**
     * 月を設定します。
     *
     * @param month 月
     */
    public void setMonth(final int month) {
        setYMD(getYear(), month, getDate());
    }

    /**
     * 日を設定します。
     *
     * @param date 日
     */
    public void setDate(final int date) {
        setYMD(getYear(), getMonth(), date);
    }

    /**
     * 時を設定します。
     *
     * @param hour 時
     */
    public void setHour(final int hour) {
        setHM(hour, getMinute());
    }

    /**
     * 分を設定します。
     *
     * @param minute 分
     */
    public void setMinute(final int minute) {
        setHM(getHour(), minute);
    }

    /**
     * 時、分を設定します。
     *
     * @param hour   時
     * @param minute 分
     */
    public void setHM(final int hour, final int minute) {
        // Keeps the current local date and replaces only the time.
        setYMDHM(getYear(), getMonth(), getDate(), hour, minute);
    }

    /**
     * 年、月、日を設定します。
     *
     * @param year  年
     * @param month 月
     * @param date  日
     */
    public void setYMD(final int year, final int month, final int date) {
        // Keeps the current local hour and minute and replaces only the date.
        setYMDHM(year, month, date, getHour(), getMinute());
    }

    /**
     * 年、月、日、時、分を設定します。
     *
     * @param year   年
     * @param month  月
     * @param date   日
     * @param hour   時
     * @param minute 分
     */
    public void setYMDHM(final int year, final int month, final int date, final int hour, final int minute) {
        try {
            // For (2024, 3, 5, 9, 7) this parses "2024-3-5 9:7:00" in the local zone. Out-of-range
            // parts are carried by the lenient parse. On ParseException the stack trace is printed
            // and the old minute count stays.
            minutes = valueOf(year + "-" + month + "-" + date + " " + hour + ":" + minute + ":00").getTimeInMinutes();
        } catch (ParseException e) {
            // ここに入ってくることは通常想定されません
            e.printStackTrace();
        }
    }

    /**
     * JVMのTimeZone。書式と同じくクラスの読み込み時に取得します。
     */
    private static final TimeZone TIMEZONE = TimeZone.getDefault();
    /**
     * JVMのTimeZoneオフセット(分単位)を取得します。
     */
    private static final int TIMEZONE_OFFSET_MINUTES = TIMEZONE.getRawOffset() / MILLIS_IN_MINUTE;
    /**
     * Uses the raw offset, which excludes daylight saving, truncated toward zero: +5:30 is 330
     * minutes and 5 hours. Both values are fixed when the class loads.
     */
    private static final int TIMEZONE_OFFSET_HOURS = TIMEZONE_OFFSET_MINUTES / 60;

    /**
     * JVMのTimeZoneオフセットの分を返します。
     *
     * @return JVMのTimeZoneオフセットの分
     */
    public static int getRawOffsetMinutes() {
        return TIMEZONE_OFFSET_MINUTES;
    }

    /**
     * JVMのTimeZoneオフセットの時を返します。
     *
     * @return JVMのTimeZoneオフセットの時
     */
    public static int getRawOffsetHour() {
        return TIMEZONE_OFFSET_HOURS;
    }

    /**
     * minutesフィールドの値をJVMのTimeZoneで補正した値を返します。
     *
     * @return TimeZoneで補正したフィールド値
     */
    private int getTimeZoneMinutes() {
        // This is local wall-clock minutes using the zone's full offset at this instant, so the
        // field getters agree with toString and with the parse in setYMDHM.
        return TIMEZONE.getOffset(minutes * (long) MILLIS_IN_MINUTE) / MILLIS_IN_MINUTE + minutes;
    }

    /**
     * 指定した年が何日あるか返します。
     *
     * <p>閏年の場合は366日が、そうでない場合は365日が返ります。</p>
     *
     * @param year 年
     * @return 指定した年の日数
     */
    private static int getDayCountYear(final int year) {
        // Gregorian rule: 2000 gives 366, 1900 gives 365 and 2024 gives 366.
        boolean leap = false;

        // 閏年判定
        if (year % 400 == 0) {
            leap = true;
        } else if (year % 100 == 0) {
            leap = false;
        } else if (year % 4 == 0) {
            leap = true;
        }

        if (leap) {
            return 366;
        } else {
            return 365;
        }
    }

    /**
     * 指定した月が何日あるか返します。
     *
     * <p>2月の場合は28が、4・6・9・11月の場合は30が、<br/>
     * それ以外の月の場合は31が返ります。</p>
     *
     * @param month 調べたい月
     * @return 指定した月の日数
     */
    private static int getDayCountMonth(final int month) {
        // Month-only lengths with February fixed at 28; the overload with a year adds the leap
        // day.
        if (month == 2) {
            return 28;
        }

        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }

        return 31;
    }

    /**
     * 指定した年月が何日あるか返します。
     *
     * <p>閏年2月の場合は29が、2月の平年の場合は28が、4・6・9・11月の場合は30が、<br/>
     * それ以外の月の場合は31が返ります。</p>
     *
     * @param year  調べたい年
     * @param month 調べたい月
     * @return 指定した年月の日数
     */
    private static int getDayCountMonth(final int year, final int month) {
        int dayCountMonth = getDayCountMonth(month);
        // Only February of a 366-day year gets the extra day, giving 29.
        if (month == 2 && getDayCountYear(year) == 366) {
            return dayCountMonth + 1;
        }
        return dayCountMonth;
    }

    /**
     * 当日が週の何日目に当たるかを返します。
     *
     * @return 木＝0, 金＝1, 土＝2, 日＝3, 月＝4, 火＝5, 水＝6 の値を返します。
     */
    public int getDayOfWeek() {
        // Local day index modulo 7. Day 0 (1970-01-01) was a Thursday, so Thursday maps to 0 as in
        // the constants above.
        return (getTimeZoneMinutes() / 1440) % 7;
    }

    /**
     * 当日が週の何日目かを文字列で返します。
     *
     * @return "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY" の値を返します。
     */
    public String getDayOfWeekString() {
        // The default branch returns null for any value outside 0 to 6, such as a negative
        // remainder.
        switch (getDayOfWeek()) {
            case THURSDAY:
                return "THURSDAY";
            case FRIDAY:
                return "FRIDAY";
            case SATURDAY:
                return "SATURDAY";
            case SUNDAY:
                return "SUNDAY";
            case MONDAY:
                return "MONDAY";
            case TUESDAY:
                return "TUESDAY";
            case WEDNESDAY:
                return "WEDNESDAY";
            default:
                return null;
        }
    }

    /**
     * 当日が週の何日目かを文字列で返します。
     *
     * @return "木", "金", "土", "日", "月", "火", "水" の値を返します。
     */
    public String getDayOfWeekStringJ() {
        switch (getDayOfWeek()) {
            case THURSDAY:
                return "木";
            case FRIDAY:
                return "金";
            case SATURDAY:
                return "土";
            case SUNDAY:
                return "日";
            case MONDAY:
                return "月";
            case TUESDAY:
                return "火";
            case WEDNESDAY:
                return "水";
            default:
                return null;
        }
    }
}
