package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketHolidayImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.MarketHolidayDao;
import jp.calsatia.superkaburobo.sdk.trade.data.MarketHoliday;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockMonthlyCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockSessionCacher;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockWeeklyCacher;

/**
 * タイムマネージャでは、現在日時・発注日時と、営業日・締め日・約定日を取得できます。
 *
 * <p>返す Calendar は毎回新しいインスタンスです。</p>
 */
public class TimeManager {
	/**
	 * Single instance created by init. It is null until then. init always creates a
	 * KaburoboTimeManager, because the cachers and the analysis classes cast to it.
	 */
	private static TimeManager timeManager = null;

	/**
	 * market_holiday is read once per process, like the static data of the cachers, because init
	 * runs several times per simulated day. The list is in update_date order and the set holds the
	 * same dates (00:00) for lookups.
	 */
	private static ArrayList<MarketHolidayImpl> marketHolidayList = null;
	/**
	 * Both fields are null until the first successful load. The list being set marks the load as
	 * done.
	 */
	private static HashSet<KaburoboCalendar> marketHolidaySet = null;

	/**
	 * 前場終了時刻（0時からの分数）。これより前は前場前として扱います。
	 */
	private static final int EARLY_SESSION_END_MINUTES = 11 * 60;

	/**
	 * 後場終了時刻（0時からの分数）。これより前は後場前、以降はスクリーニングとして扱います。
	 */
	private static final int LATE_SESSION_END_MINUTES = 15 * 60;

	private Integer customerId = null;
	private KaburoboCalendar currentDate = null;
	private KaburoboCalendar orderDate = null;
	private Connection stockmarketDbConnection = null;
	private Connection customersDbConnection = null;

	/**
	 * コンストラクタ。日付・お客様IDはnullでも構いません。
	 *
	 * @param customerId               お客様ID
	 * @param startDate                開始日（参照しません）
	 * @param currentDate              現在日
	 * @param orderDate                発注日
	 * @param stockmarketDbConnection  証券情報用DBコネクション
	 * @param customersDbConnection    お客様情報用DBコネクション
	 */
	protected TimeManager(Integer customerId, Calendar startDate, Calendar currentDate, Calendar orderDate,
			Connection stockmarketDbConnection, Connection customersDbConnection) {
		// Nothing is read here: the holiday calendar, the closing dates and the exec dates are
		// looked up only when asked for.
		this.customerId = customerId;
		if (currentDate != null) {
			this.currentDate = new KaburoboCalendar(currentDate);
		}
		if (orderDate != null) {
			this.orderDate = new KaburoboCalendar(orderDate);
		}
		this.stockmarketDbConnection = stockmarketDbConnection;
		this.customersDbConnection = customersDbConnection;
	}

	/**
	 * クラスのインスタンスを取得します。
	 *
	 * @return TimeManager クラス
	 */
	public static TimeManager getInstance() {
		return timeManager;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 *
	 * @param customerId               お客様ID
	 * @param startDate                開始日
	 * @param currentDate              現在日
	 * @param orderDate                発注日
	 * @param stockmarketDbConnection  証券情報用DBコネクション
	 * @param customersDbConnection    お客様情報用DBコネクション
	 */
	@Deprecated
	public static void init(Integer customerId, Calendar startDate, Calendar currentDate, Calendar orderDate,
			Connection stockmarketDbConnection, Connection customersDbConnection) {
		// Replaces any earlier instance. The static holiday data and the cacher date lists survive
		// the replacement.
		timeManager = new KaburoboTimeManager(customerId, startDate, currentDate, orderDate,
				stockmarketDbConnection, customersDbConnection);
	}

	/**
	 * 現在日時を取得します。
	 *
	 * @return 現在日時。未設定の時はnull
	 */
	public Calendar getCurrentDate() {
		if (currentDate == null) {
			return null;
		}
		return currentDate.getCalendar();
	}

	/**
	 * 発注日時を取得します。
	 *
	 * @return 発注日時。未設定の時はnull
	 */
	public Calendar getOrderDate() {
		if (orderDate == null) {
			return null;
		}
		return orderDate.getCalendar();
	}

	/**
	 * 現在のセッションを取得します。
	 *
	 * <p>前場終了(11:00)より前は前場、後場終了(15:00)より前は後場、それ以降はスクリーニングです。
	 * ロボットは 8:00 に前場、11:30 に後場、16:00 にスクリーニングとして起動されます。</p>
	 *
	 * @return 現在のセッション。現在日時が未設定の時はnull
	 * @see EnumCurrentSession
	 */
	public EnumCurrentSession getCurrentSession() {
		if (currentDate == null) {
			return null;
		}
		// Minutes since 0:00. 10:59 gives 659 (early session), 11:30 gives 690 (late session), and
		// 15:00 gives 900 (screening).
		int minutes = currentDate.getHour() * 60 + currentDate.getMinute();
		if (minutes < EARLY_SESSION_END_MINUTES) {
			return EnumCurrentSession.EARLY_SESSION;
		}
		if (minutes < LATE_SESSION_END_MINUTES) {
			return EnumCurrentSession.LATE_SESSION;
		}
		return EnumCurrentSession.SCREENING;
	}

	/**
	 * 指定日が半日立会日（前場のみの日）かどうかを返します。
	 *
	 * @param date 日付
	 * @return 半日立会日ならtrue
	 */
	public boolean isHalfday(Calendar date) {
		if (date == null) {
			return false;
		}
		KaburoboCalendar day = new KaburoboCalendar(date);
		day.setHM(0, 0);
		KaburoboCalendar dayEnd = day.clone();
		dayEnd.setHM(23, 59);
		// The last session of the day decides: a day whose last session closes before noon had a
		// morning session and no afternoon one. A day without sessions is not a half day.
		ArrayList<KaburoboCalendar> dateList = getDateList(EnumAnalysisSpan.SESSION);
		// This is the last session closing at or before 23:59 of the day. If it is earlier than
		// 00:00 of the day, the day had no session.
		int index = indexOfLatest(dateList, dayEnd);
		if (index < 0 || dateList.get(index).compareTo(day) < 0) {
			return false;
		}
		// A last session that closes at 11:00 makes a half day. One that closes at 15:00 does not.
		return dateList.get(index).getHour() < 12;
	}

	/**
	 * 現在日からn営業日後の日時を返します。時刻は現在日時のままです。
	 *
	 * @param n 営業日数（マイナスの場合はn営業日前、0の場合は現在日が営業日なら現在日時）
	 * @return 日時。求まらない時はnull
	 */
	public Calendar getBusinessDay(Integer n) {
		KaburoboCalendar businessDay = getBusinessDayKaburobo(n);
		if (businessDay == null) {
			return null;
		}
		return businessDay.getCalendar();
	}

	/**
	 * 指定日からn営業日後の日時を返します。時刻は指定日時のままです。
	 *
	 * @param date 日時
	 * @param n 営業日数（マイナスの場合はn営業日前、0の場合は指定日が営業日なら指定日時）
	 * @return 日時。求まらない時はnull
	 */
	public Calendar getBusinessDay(Calendar date, Integer n) {
		if (date == null) {
			return null;
		}
		KaburoboCalendar businessDay = getBusinessDay(new KaburoboCalendar(date), n);
		if (businessDay == null) {
			return null;
		}
		return businessDay.getCalendar();
	}

	/**
	 * 指定期間の営業日（0:00）のリストを古い順に返します。
	 *
	 * <p>市場休業日の記録がある範囲の、休業日でない日が営業日です。</p>
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return 営業日のリスト
	 */
	public ArrayList<Calendar> getBusinessDayList(Calendar startDate, Calendar endDate) {
		ArrayList<Calendar> businessDayList = new ArrayList<Calendar>();
		loadMarketHoliday();
		// Business days exist only within the recorded holiday range, so an empty calendar gives
		// an empty list.
		if (startDate == null || endDate == null || marketHolidayList == null || marketHolidayList.size() == 0) {
			return businessDayList;
		}
		KaburoboCalendar day = new KaburoboCalendar(startDate);
		day.setHM(0, 0);
		KaburoboCalendar past = marketHolidayList.get(0).getUpdateDateKaburobo();
		KaburoboCalendar future = marketHolidayList.get(marketHolidayList.size() - 1).getUpdateDateKaburobo();
		// A start before the first recorded holiday is moved up to it. The loop also stops at the
		// last recorded holiday, whichever of the two ends comes first.
		if (day.compareTo(past) < 0) {
			day = past.clone();
		}
		for (; day.compareTo(endDate) <= 0 && day.compareTo(future) <= 0; day.addDate(1)) {
			// day stays at 00:00 so that it matches the entries of the holiday set.
			if (!marketHolidaySet.contains(day)) {
				businessDayList.add(day.getCalendar());
			}
		}
		return businessDayList;
	}

	/**
	 * 指定日が市場休業日かどうかを返します。
	 *
	 * @param date 日付
	 * @return 市場休業日ならtrue
	 */
	public boolean isMarketHoliday(Calendar date) {
		loadMarketHoliday();
		// Without a load, every date reads as a non-holiday.
		if (date == null || marketHolidaySet == null) {
			return false;
		}
		KaburoboCalendar day = new KaburoboCalendar(date);
		day.setHM(0, 0);
		return marketHolidaySet.contains(day);
	}

	/**
	 * 指定期間の市場休業日のリストを古い順に返します。
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return 市場休業日（MarketHolidayImpl）のリスト
	 */
	public ArrayList<MarketHoliday> getMarketHolidayList(Calendar startDate, Calendar endDate) {
		ArrayList<MarketHoliday> holidayList = new ArrayList<MarketHoliday>();
		loadMarketHoliday();
		if (startDate == null || endDate == null || marketHolidayList == null) {
			return holidayList;
		}
		KaburoboCalendar start = new KaburoboCalendar(startDate);
		start.setHM(0, 0);
		for (MarketHolidayImpl holiday : marketHolidayList) {
			// start is set to 00:00, so a holiday on the start day itself is included.
			if (holiday.getUpdateDateKaburobo().compareTo(start) < 0) {
				continue;
			}
			// The list is in ascending order, so nothing after this entry can fall in range.
			if (holiday.getUpdateDateKaburobo().compareTo(endDate) > 0) {
				break;
			}
			// Copies, so that the entries held for the whole process are never handed out.
			MarketHolidayImpl copy = new MarketHolidayImpl();
			copy.setMarketHolidayId(holiday.getMarketHolidayId());
			copy.setUpdateDate(holiday.getUpdateDate());
			copy.setHolidayName(holiday.getHolidayName());
			holidayList.add(copy);
		}
		return holidayList;
	}

	/**
	 * 記録されている最も古い市場休業日を返します。
	 *
	 * @return 日付。記録がない時はnull
	 */
	public Calendar getMarketHolidayPastLimitDate() {
		loadMarketHoliday();
		if (marketHolidayList == null || marketHolidayList.size() == 0) {
			return null;
		}
		return marketHolidayList.get(0).getUpdateDate();
	}

	/**
	 * 記録されている最も新しい市場休業日を返します。
	 *
	 * @return 日付。記録がない時はnull
	 */
	public Calendar getMarketHolidayFutureLimitDate() {
		loadMarketHoliday();
		if (marketHolidayList == null || marketHolidayList.size() == 0) {
			return null;
		}
		return marketHolidayList.get(marketHolidayList.size() - 1).getUpdateDate();
	}

	/**
	 * 株価データ（日足）の最も古い締め日時を返します。
	 *
	 * @return 日時。データがない時はnull
	 */
	public Calendar getStockDataPastLimitDate() {
		ArrayList<KaburoboCalendar> dateList = getDateList(EnumAnalysisSpan.DAILY);
		if (dateList.size() == 0) {
			return null;
		}
		return dateList.get(0).getCalendar();
	}

	/**
	 * 株価データ（日足）の最も新しい締め日時を返します。
	 *
	 * @return 日時。データがない時はnull
	 */
	public Calendar getStockDataFutureLimitDate() {
		ArrayList<KaburoboCalendar> dateList = getDateList(EnumAnalysisSpan.DAILY);
		if (dateList.size() == 0) {
			return null;
		}
		return dateList.get(dateList.size() - 1).getCalendar();
	}

	/**
	 * 現在日時までに終了した最後のセッションの締め日時を返します。
	 *
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getSessionClosingDate() {
		return getClosingDate(EnumAnalysisSpan.SESSION, getCurrentDate());
	}

	/**
	 * 指定日時までに終了した最後のセッションの締め日時を返します。
	 *
	 * @param date 日時
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getSessionClosingDate(Calendar date) {
		return getClosingDate(EnumAnalysisSpan.SESSION, date);
	}

	/**
	 * 指定期間のセッションの締め日時のリストを新しい順に返します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 締め日時のリスト
	 */
	public ArrayList<Calendar> getSessionClosingDateList(Calendar startDate, Calendar endDate) {
		return getClosingDateList(EnumAnalysisSpan.SESSION, startDate, endDate);
	}

	/**
	 * 現在日時までに確定した最後の日足の締め日時を返します。
	 *
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getDailyClosingDate() {
		return getClosingDate(EnumAnalysisSpan.DAILY, getCurrentDate());
	}

	/**
	 * 指定日時までに確定した最後の日足の締め日時を返します。
	 *
	 * @param date 日時
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getDailyClosingDate(Calendar date) {
		return getClosingDate(EnumAnalysisSpan.DAILY, date);
	}

	/**
	 * 指定期間の日足の締め日時のリストを新しい順に返します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 締め日時のリスト
	 */
	public ArrayList<Calendar> getDailyClosingDateList(Calendar startDate, Calendar endDate) {
		return getClosingDateList(EnumAnalysisSpan.DAILY, startDate, endDate);
	}

	/**
	 * 現在日時までに確定した最後の週足の締め日時を返します。
	 *
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getWeeklyClosingDate() {
		return getClosingDate(EnumAnalysisSpan.WEEKLY, getCurrentDate());
	}

	/**
	 * 指定期間の週足の締め日時のリストを新しい順に返します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 締め日時のリスト
	 */
	public ArrayList<Calendar> getWeeklyClosingDateList(Calendar startDate, Calendar endDate) {
		return getClosingDateList(EnumAnalysisSpan.WEEKLY, startDate, endDate);
	}

	/**
	 * 現在日時までに確定した最後の月足の締め日時を返します。
	 *
	 * @return 締め日時。ない時はnull
	 */
	public Calendar getMonthlyClosingDate() {
		return getClosingDate(EnumAnalysisSpan.MONTHLY, getCurrentDate());
	}

	/**
	 * 指定期間の月足の締め日時のリストを新しい順に返します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 締め日時のリスト
	 */
	public ArrayList<Calendar> getMonthlyClosingDateList(Calendar startDate, Calendar endDate) {
		return getClosingDateList(EnumAnalysisSpan.MONTHLY, startDate, endDate);
	}

	/**
	 * 現在日時までの最後の約定日時を返します。
	 *
	 * @return 約定日時。ない時はnull
	 */
	public Calendar getExecDate() {
		return getExecDate(getCurrentDate());
	}

	/**
	 * 指定日時までの最後の約定日時（資産推移が記録された日時）を返します。
	 *
	 * @param date 日時
	 * @return 約定日時。ない時はnull
	 */
	public Calendar getExecDate(Calendar date) {
		if (customerId == null || date == null) {
			return null;
		}
		// Read on every call: the execution agent adds rows while this instance is in use.
		KaburoboCalendar execDate = null;
		PreparedStatement statement = null;
		try {
			statement = customersDbConnection.prepareStatement(
					"select max(update_date) from asset_history where customer_id = ? and update_date <= ?");
			statement.setInt(1, customerId.intValue());
			statement.setString(2, new KaburoboCalendar(date).toString());
			ResultSet resultSet = statement.executeQuery();
			// max() returns one row holding NULL when nothing matches, so the null check is what
			// detects "no execution".
			if (resultSet.next() && resultSet.getString(1) != null) {
				execDate = KaburoboCalendar.valueOf(resultSet.getString(1));
			}
			resultSet.close();
		} catch (SQLException e) {
			// A query or parse error is printed and gives null, the same as having no execution.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			closeStatement(statement);
		}
		if (execDate == null) {
			return null;
		}
		return execDate.getCalendar();
	}

	/**
	 * 指定期間の約定日時のリストを新しい順に返します。
	 *
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @return 約定日時のリスト
	 */
	public ArrayList<Calendar> getExecDateList(Calendar startDate, Calendar endDate) {
		ArrayList<Calendar> execDateList = new ArrayList<Calendar>();
		if (customerId == null || startDate == null || endDate == null) {
			return execDateList;
		}
		PreparedStatement statement = null;
		try {
			statement = customersDbConnection.prepareStatement(
					"select distinct update_date from asset_history where customer_id = ?"
					+ " and update_date >= ? and update_date <= ? order by update_date desc");
			statement.setInt(1, customerId.intValue());
			statement.setString(2, new KaburoboCalendar(startDate).toString());
			statement.setString(3, new KaburoboCalendar(endDate).toString());
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				try {
					// A row that cannot be parsed is skipped. The remaining rows are still
					// returned.
					execDateList.add(KaburoboCalendar.valueOf(resultSet.getString(1)).getCalendar());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(statement);
		}
		return execDateList;
	}

	/**
	 * 本日のカブロボ日付を返します。
	 *
	 * @return カブロボ日付（複製）。未設定の時はnull
	 */
	protected KaburoboCalendar getCurrentKaburoboDate() {
		if (currentDate == null) {
			return null;
		}
		// A clone, so callers can change it without moving the date this instance holds.
		return currentDate.clone();
	}

	/**
	 * 本日のカブロボ日付を補正せずに返します。
	 *
	 * @return 保持しているカブロボ日付そのもの。未設定の時はnull
	 */
	protected KaburoboCalendar getNativeCurrentKaburoboDate() {
		// The held object itself, as the other getNative getters do; this instance never changes
		// it.
		return currentDate;
	}

	/**
	 * 本日からn営業日後のカブロボ日付を返します。
	 *
	 * @param n 営業日数
	 * @return カブロボ日付。求まらない時はnull
	 */
	protected KaburoboCalendar getBusinessDayKaburobo(Integer n) {
		if (currentDate == null) {
			return null;
		}
		// n must not be null. getBusinessDay calls n.intValue() without a check.
		return getBusinessDay(currentDate, n);
	}

	/**
	 * 指定したカブロボ日付からn営業日後のカブロボ日付を返します。時刻は指定日時のままです。
	 *
	 * <p>n が0の場合は、指定日が営業日なら指定日時の複製を、そうでなければnullを返します。</p>
	 *
	 * @param date カブロボ日付
	 * @param n 営業日数
	 * @return カブロボ日付。求まらない時はnull
	 */
	protected KaburoboCalendar getBusinessDay(KaburoboCalendar date, Integer n) {
		loadMarketHoliday();
		if (date == null || marketHolidayList == null || marketHolidayList.size() == 0) {
			return null;
		}
		KaburoboCalendar day = date.clone();
		// Set to 00:00 so the walk matches the holiday set. The result keeps the original time,
		// because it is rebuilt from date.
		day.setHM(0, 0);
		// Walks one calendar day at a time and counts the days that are not holidays, so n = -1
		// on a holiday gives the business day before it and n = 1 the one after it.
		int step = n.intValue() < 0 ? -1 : 1;
		int days = 0;
		int count = 0;
		while (true) {
			// Example with Saturday and Sunday as holidays: n = 2 from a Friday counts Monday and
			// then Tuesday, so days becomes 4.
			if (!marketHolidaySet.contains(day) && count == Math.abs(n.intValue())) {
				break;
			}
			if (n.intValue() == 0) {
				// Reached only when the start day is a holiday, because n = 0 with a business day
				// breaks out first.
				return null;
			}
			day.addDate(step);
			days += step;
			if (!marketHolidaySet.contains(day)) {
				count++;
			}
		}
		// Built from the original date plus the day offset, so the caller's time of day is kept.
		KaburoboCalendar businessDay = date.clone();
		businessDay.addDate(days);
		return businessDay;
	}

	/**
	 * 指定区分の締め日のリストを生成して返します。
	 *
	 * <p>起点以前の締め日時を新しい順に並べ、offset 件目から最大 limit 件を返します。</p>
	 *
	 * @param analysisSpan 区分
	 * @param dateFrom     起点となるカブロボ日付
	 * @param offset       取得開始位置
	 * @param limit        取得件数
	 * @return カブロボ日付のリスト
	 */
	protected ArrayList<KaburoboCalendar> getClosingDateList(EnumAnalysisSpan analysisSpan, KaburoboCalendar dateFrom,
			int offset, int limit) {
		ArrayList<KaburoboCalendar> closingDateList = new ArrayList<KaburoboCalendar>();
		if (dateFrom == null) {
			return closingDateList;
		}
		ArrayList<KaburoboCalendar> dateList = getDateList(analysisSpan);
		// offset 0 starts at the latest date at or before dateFrom. offset 1 with limit 3 gives
		// the 2nd to the 4th latest. When no date is at or before dateFrom, the start index is
		// negative and the list is empty.
		for (int i = indexOfLatest(dateList, dateFrom) - offset; i >= 0 && closingDateList.size() < limit; i--) {
			closingDateList.add(dateList.get(i).clone());
		}
		return closingDateList;
	}

	/**
	 * 指定年数前の日付を返します。
	 *
	 * @param n 年数
	 * @return 現在日時のn年前の日時。現在日時が未設定の時はnull
	 */
	protected Calendar getPastYearDate(int n) {
		Calendar date = getCurrentDate();
		if (date == null) {
			return null;
		}
		date.add(Calendar.YEAR, -n);
		return date;
	}

	/**
	 * 指定年数前の日付をカブロボ日付で返します。
	 *
	 * @param n 年数
	 * @return 現在日時のn年前のカブロボ日付。現在日時が未設定の時はnull
	 */
	protected KaburoboCalendar getPastYearDateKaburobo(int n) {
		Calendar date = getPastYearDate(n);
		if (date == null) {
			return null;
		}
		return new KaburoboCalendar(date);
	}

	/**
	 * The latest closing date at or before date, as a new Calendar, or null.
	 */
	private Calendar getClosingDate(EnumAnalysisSpan span, Calendar date) {
		if (date == null) {
			return null;
		}
		ArrayList<KaburoboCalendar> dateList = getDateList(span);
		int index = indexOfLatest(dateList, new KaburoboCalendar(date));
		if (index < 0) {
			return null;
		}
		return dateList.get(index).getCalendar();
	}

	/**
	 * The closing dates from startDate to endDate, both included, newest first.
	 */
	private ArrayList<Calendar> getClosingDateList(EnumAnalysisSpan span, Calendar startDate, Calendar endDate) {
		ArrayList<Calendar> closingDateList = new ArrayList<Calendar>();
		if (startDate == null || endDate == null) {
			return closingDateList;
		}
		ArrayList<KaburoboCalendar> dateList = getDateList(span);
		// Starts at the latest closing at or before endDate and walks back while the dates are not
		// before startDate.
		for (int i = indexOfLatest(dateList, new KaburoboCalendar(endDate)); i >= 0
				&& dateList.get(i).compareTo(startDate) >= 0; i--) {
			closingDateList.add(dateList.get(i).getCalendar());
		}
		return closingDateList;
	}

	/**
	 * The ascending closing-date list that the span's cacher holds (the distinct closing_date of
	 * stock_session, stock_daily, stock_weekly or stock_monthly within the data load range). A
	 * cacher that is not loaded yet is loaded here; it loads once per process. Never null.
	 */
	private ArrayList<KaburoboCalendar> getDateList(EnumAnalysisSpan span) {
		ArrayList<KaburoboCalendar> dateList = null;
		switch (span) {
		case SESSION:
			StockSessionCacher sessionCacher = new StockSessionCacher();
			if (sessionCacher.getDateList() == null) {
				sessionCacher.init(stockmarketDbConnection);
			}
			dateList = sessionCacher.getDateList();
			break;
		case DAILY:
			StockDailyCacher dailyCacher = new StockDailyCacher();
			if (dailyCacher.getDateList() == null) {
				dailyCacher.init(stockmarketDbConnection);
			}
			dateList = dailyCacher.getDateList();
			break;
		case WEEKLY:
			StockWeeklyCacher weeklyCacher = new StockWeeklyCacher();
			if (weeklyCacher.getDateList() == null) {
				weeklyCacher.init(stockmarketDbConnection);
			}
			dateList = weeklyCacher.getDateList();
			break;
		case MONTHLY:
			StockMonthlyCacher monthlyCacher = new StockMonthlyCacher();
			if (monthlyCacher.getDateList() == null) {
				monthlyCacher.init(stockmarketDbConnection);
			}
			dateList = monthlyCacher.getDateList();
			break;
		default:
			break;
		}
		// An unknown span, or a cacher that loaded nothing, gives an empty list, so callers can
		// test size without a null check.
		if (dateList == null) {
			return new ArrayList<KaburoboCalendar>();
		}
		return dateList;
	}

	/**
	 * Index of the last element at or before date in an ascending list, or -1 when every element
	 * is later (or the list is empty).
	 */
	private static int indexOfLatest(ArrayList<KaburoboCalendar> dateList, KaburoboCalendar date) {
		// The list must be ascending. For [d1, d3] and d2, binarySearch gives -2 and the index
		// becomes 0. For a date before d1 it gives -1 and the index stays -1.
		int index = Collections.binarySearch(dateList, date);
		if (index < 0) {
			// binarySearch gives -(insertion point) - 1; the element before the insertion point
			// is the latest one that is not later than date.
			index = -index - 2;
		}
		return index;
	}

	/**
	 * Reads market_holiday once per process. Without a connection nothing is kept, so a later
	 * instance can still load it; a failed query is kept as an empty calendar so that it is not
	 * retried on every call.
	 */
	private void loadMarketHoliday() {
		// Loaded once per process: after a load the list is non-null and every later call returns
		// here.
		if (marketHolidayList != null || stockmarketDbConnection == null) {
			return;
		}
		ArrayList<MarketHolidayImpl> holidayList = null;
		try {
			holidayList = new MarketHolidayDao(stockmarketDbConnection).select(
					"select * from market_holiday order by update_date");
		} catch (SQLException e) {
			e.printStackTrace();
			// The empty list is kept as loaded, so later calls see an empty calendar and no
			// business days.
			holidayList = new ArrayList<MarketHolidayImpl>();
		}
		// A null result keeps nothing, so the next call tries the query again.
		if (holidayList == null) {
			return;
		}
		HashSet<KaburoboCalendar> holidaySet = new HashSet<KaburoboCalendar>();
		for (MarketHolidayImpl holiday : holidayList) {
			holidaySet.add(holiday.getUpdateDateKaburobo());
		}
		// The set is assigned before the list. Any caller that sees the list as loaded also finds
		// the set in place.
		marketHolidaySet = holidaySet;
		marketHolidayList = holidayList;
	}

	/**
	 * A failure to close is printed rather than thrown, so it cannot replace the result already
	 * read.
	 */
	private static void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
