package jp.calsatia.superkaburobo.sdk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.driver.SampleHome;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;

/**
 * The simulated clock on a small database: Fri 2008-02-08 and Tue 2008-02-12 are trading days
 * (sessions 09:00-11:00 and 12:30-15:00), the weekend and Mon 2008-02-11 are market holidays.
 */
public class TimeManagerTest {

	static {
		// as the driver sets it, before KaburoboCalendar reads the zone
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	private static Connection stockmarket;

	/**
	 * A stockmarket database in memory with three stocks (1002 delisted on 2008-02-11, 1003 on
	 * 2008-02-13), their daily bars of both days, the sessions of 1001, holidays, limits and ticks.
	 */
	static Connection database(String name) throws Exception {
		// local mode, as SDKRobotDriver sets it: the cachers load the active stocks of KABUROBO_300
		KaburoboRule.setRobotUniverseType("KABUROBO_300");
		KaburoboRule.getStockUniverseType().add("KABUROBO_300");
		// A mem: URL without shutdown=true keeps the database after loadSql closes its connection,
		// so the next connection sees the schema.
		SampleHome.loadSql("jdbc:hsqldb:mem:" + name + ";sql.syntax_mys=true", "stockmarket.sql");
		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "sa", "");
		Statement st = con.createStatement();
		// Only 1001 has no delisting date. 1002 and 1003 have a unit of 100.
		st.execute("insert into stockall values (null,1001,'A',3450,'鉄鋼',1000,null,'LOANABLE',1),"
				+ "(null,1002,'B',3450,'鉄鋼',100,'2008-02-11','LOANABLE',1),"
				+ "(null,1003,'C',3450,'鉄鋼',100,'2008-02-13','LOANABLE',1)");
		for (String day : new String[] { "2008-02-08", "2008-02-12" }) {
			// Every bar of 02-08 opens at 500 and every bar of 02-12 at 510.
			int price = day.endsWith("08") ? 500 : 510;
			for (int code = 1001; code <= 1003; code++) {
				// The close is the price plus code % 1000: 1003 closes at 503 on 02-08 and 513 on
				// 02-12.
				st.execute("insert into stock_daily values (null," + code + ",'" + day + " 09:00:00','" + day
						+ " 15:00:00'," + price + "," + price + "," + price + "," + (price + code % 1000) + ",1000,500000)");
			}
			// Only 1001 has session bars: 09:00-11:00 and 12:30-15:00 on each day.
			st.execute("insert into stock_session values (null,1001,'" + day + " 09:00:00','" + day
					+ " 11:00:00'," + price + "," + price + "," + price + "," + price + ",500,250000),"
					+ "(null,1001,'" + day + " 12:30:00','" + day + " 15:00:00'," + price + "," + price + ","
					+ price + "," + price + ",500,250000)");
		}
		// Holidays are recorded only from 02-02 to 02-17, which is the range the test beyond the
		// recorded holidays reaches past.
		st.execute("insert into market_holiday values (null,'2008-02-02','土曜日'),(null,'2008-02-03','日曜日'),"
				+ "(null,'2008-02-09','土曜日'),(null,'2008-02-10','日曜日'),(null,'2008-02-11','建国記念の日'),"
				+ "(null,'2008-02-16','土曜日'),(null,'2008-02-17','日曜日')");
		// Price limits as (threshold, range), read by InformationManagerTest.
		st.execute("insert into market_pricelimit values (100,30),(200,50),(500,80)");
		// Ticks as (threshold, spread).
		st.execute("insert into market_pricespread values (2001,1),(3001,5),(30001,10)");
		st.close();
		return con;
	}

	static Calendar cal(String date) throws Exception {
		return KaburoboCalendar.valueOf(date).getCalendar();
	}

	static String str(Calendar date) {
		return date == null ? null : new KaburoboCalendar(date).toString();
	}

	@SuppressWarnings("deprecation")
	private static TimeManager at(String current) throws Exception {
		// A null current date is passed through as null.
		TimeManager.init(1, null, current == null ? null : cal(current), null, stockmarket, null);
		return TimeManager.getInstance();
	}

	@BeforeClass
	public static void setUpClass() throws Exception {
		stockmarket = database("timemanager");
	}

	@Test
	public void businessDaysStepOverHolidays() throws Exception {
		// Friday +1 steps over the weekend and the Monday holiday. The time of day is kept.
		assertEquals("2008-02-12 16:00:00", str(at("2008-02-08 16:00:00").getBusinessDay(1)));
		TimeManager tm = at("2008-02-12 08:00:00");
		assertEquals("2008-02-08 08:00:00", str(tm.getBusinessDay(-1)));
		// the driver moves a start date on a holiday to the next business day
		assertEquals("2008-02-12 16:00:00", str(tm.getBusinessDay(cal("2008-02-09 16:00:00"), 1)));
		// From the Monday holiday, -1 lands on the Friday before.
		assertEquals("2008-02-08 16:00:00", str(tm.getBusinessDay(cal("2008-02-11 16:00:00"), -1)));
		// A holiday with an offset of 0 gives null.
		assertNull(tm.getBusinessDay(cal("2008-02-11 16:00:00"), 0));

		assertTrue(tm.isMarketHoliday(cal("2008-02-11 08:00:00")));
		assertFalse(tm.isMarketHoliday(cal("2008-02-12 08:00:00")));
		// Both ends count: 02-08 and 02-12 are returned, the holidays between them are not.
		ArrayList<Calendar> days = tm.getBusinessDayList(cal("2008-02-08 00:00:00"), cal("2008-02-12 00:00:00"));
		assertEquals(2, days.size());
		assertEquals("2008-02-08 00:00:00", str(days.get(0)));
		assertEquals("2008-02-12 00:00:00", str(days.get(1)));
	}

	/**
	 * Callers (AbstractMarketCollectionInformation, the safety filters, OrderManager's maximum
	 * quantity) use getBusinessDay(n) without a null check, so days beyond the recorded holidays
	 * (2008-02-02 .. 2008-02-17 here) that are not holidays are business days too. Fails while
	 * TimeManager.getBusinessDay returns null outside the market_holiday range.
	 */
	@Test
	public void businessDaysBeyondTheRecordedHolidays() throws Exception {
		// Monday 02-04 -1 is Friday 02-01, the day before the first recorded holiday.
		assertEquals("2008-02-01 08:00:00", str(at("2008-02-04 08:00:00").getBusinessDay(-1)));
		// Friday 02-15 +1 steps over the recorded weekend to Monday 02-18, past the last recorded
		// holiday.
		assertEquals("2008-02-18 16:00:00", str(at("2008-02-15 16:00:00").getBusinessDay(1)));
	}

	/** The driver wakes the robot at 08:00 and 11:30 and screens at 16:00. */
	@Test
	public void sessionAtEachWakeTime() throws Exception {
		assertEquals(EnumCurrentSession.EARLY_SESSION, at("2008-02-12 08:00:00").getCurrentSession());
		assertEquals(EnumCurrentSession.LATE_SESSION, at("2008-02-12 11:30:00").getCurrentSession());
		assertEquals(EnumCurrentSession.SCREENING, at("2008-02-12 16:00:00").getCurrentSession());
	}

	@Test
	public void noBarBeforeItsClose() throws Exception {
		TimeManager tm = at("2008-02-12 08:00:00");
		// At 08:00 neither session nor day of 02-12 has closed, so both point to 02-08.
		assertEquals("2008-02-08 15:00:00", str(tm.getSessionClosingDate()));
		assertEquals("2008-02-08 15:00:00", str(tm.getDailyClosingDate()));

		tm = at("2008-02-12 11:30:00");
		// The morning session closed at 11:00, but the daily bar waits for 15:00.
		assertEquals("2008-02-12 11:00:00", str(tm.getSessionClosingDate()));
		assertEquals("2008-02-08 15:00:00", str(tm.getDailyClosingDate()));

		tm = at("2008-02-12 16:00:00");
		assertEquals("2008-02-12 15:00:00", str(tm.getSessionClosingDate()));
		Calendar daily = tm.getDailyClosingDate();
		assertEquals("2008-02-12 15:00:00", str(daily));
		// callers change what they get
		daily.add(Calendar.DATE, 1);
		// Changing the returned Calendar leaves the manager's date as it was.
		assertEquals("2008-02-12 15:00:00", str(tm.getDailyClosingDate()));

		// Newest first.
		ArrayList<Calendar> dailies = tm.getDailyClosingDateList(cal("2008-02-01 00:00:00"), tm.getCurrentDate());
		assertEquals(2, dailies.size());
		assertEquals("2008-02-12 15:00:00", str(dailies.get(0)));
	}

	@Test
	public void limitDatesOfTheStockData() throws Exception {
		TimeManager tm = at(null);
		// With no current date, the limits are the closes of the first and last daily bars.
		assertEquals("2008-02-08 15:00:00", str(tm.getStockDataPastLimitDate()));
		assertEquals("2008-02-12 15:00:00", str(tm.getStockDataFutureLimitDate()));

		// the daily bars load once per process: let the empty database load them, then reload
		StockDailyCacher.finalizedata();
		try {
			SampleHome.loadSql("jdbc:hsqldb:mem:empty;sql.syntax_mys=true", "stockmarket.sql");
			Connection empty = DriverManager.getConnection("jdbc:hsqldb:mem:empty", "sa", "");
			// A clock on the empty database: the limit dates are null when there are no bars.
			TimeManager.init(null, null, null, null, empty, null);
			assertNull(TimeManager.getInstance().getStockDataPastLimitDate());
			assertNull(TimeManager.getInstance().getStockDataFutureLimitDate());
			empty.close();
		} finally {
			// Clears again so later tests load bars from their own database.
			StockDailyCacher.finalizedata();
		}
	}
}
