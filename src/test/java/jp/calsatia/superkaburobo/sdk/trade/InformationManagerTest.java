/*
 * Checks what InformationManager reports for listing status, daily bars and price ranges at the
 * screening time of Tue 2008-02-12. The static block sets the Tokyo zone before any calendar in
 * the tests is parsed. setUpClass builds a separate in-memory database through
 * TimeManagerTest.database, sets TimeManager to 16:00 that day, and then initialises
 * InformationManager on the same connection. All tests share the one singleton.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import static jp.calsatia.superkaburobo.sdk.trade.TimeManagerTest.cal;
import static jp.calsatia.superkaburobo.sdk.trade.TimeManagerTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * The market data a robot reads, on the small database of TimeManagerTest, at the screening of
 * Tue 2008-02-12 (1002 was delisted on 2008-02-11, 1003 is delisted on 2008-02-13).
 */
@SuppressWarnings("deprecation")
public class InformationManagerTest {

	static {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	private static InformationManager im;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// The name "informationmanager" gives this class its own in-memory database, kept apart
		// from TimeManagerTest's "timemanager".
		Connection stockmarket = TimeManagerTest.database("informationmanager");
		TimeManager.init(1, null, cal("2008-02-12 16:00:00"), null, stockmarket, null);
		InformationManager.init(stockmarket, true);
		im = InformationManager.getInstance();
	}

	private static ArrayList<Integer> codes(ArrayList<StockData> bars) {
		ArrayList<Integer> codes = new ArrayList<>();
		for (StockData bar : bars) {
			codes.add(bar.getStock().getStockCode());
		}
		return codes;
	}

	@Test
	public void aDelistedStockIsNotListed() throws Exception {
		assertTrue(im.isListingStock(im.getStock(1001)));
		assertFalse(im.isListingStock(im.getStock(1002)));
		assertTrue(im.isListingStock(im.getStock(1003)));
		assertFalse(im.isListingStock(null));
		// Only 1002, delisted on 2008-02-11 before the screening date, is left out of the day's
		// bars. 1003 is delisted after it and stays.
		assertEquals("[1001, 1003]", codes(im.getStockDailyByDate(cal("2008-02-12 16:00:00"))).toString());
	}

	@Test
	public void dailyBarOfADate() throws Exception {
		// The bar's close is the day's price 510 plus code % 1000, so 510 + 3 = 513.
		StockData bar = im.getStockDailyByDate(cal("2008-02-12 16:00:00"), im.getStock(1003));
		assertEquals("2008-02-12 15:00:00", str(bar.getClosingDate()));
		assertEquals(Integer.valueOf(513), bar.getClosingPrice());
		// before the close of the day its bar is not there yet
		bar = im.getStockDailyByDate(cal("2008-02-12 11:30:00"), im.getStock(1003));
		// At 11:30 the 2008-02-12 bar has not closed yet. Mon 2008-02-11 is a holiday, so the
		// latest bar is Friday's.
		assertEquals("2008-02-08 15:00:00", str(bar.getClosingDate()));

		ArrayList<StockData> bars = im.getStockDailyByInterval(cal("2008-02-01 00:00:00"), cal("2008-02-12 16:00:00"),
				im.getStock(1001));
		assertEquals(2, bars.size());
		// Both bars fall in the interval (02-08 and 02-12), and the newest comes first.
		assertEquals("2008-02-12 15:00:00", str(bars.get(0).getClosingDate()));
	}

	/** The first price threshold above the price decides; above them all, the last. */
	@Test
	public void tickAndLimitRangeOfAPrice() {
		// With thresholds 100→30, 200→50 and 500→80: 99 is below 100, so 30. At 100 the first
		// threshold strictly above is 200, so 50. 600 is above them all, so the last, 80.
		assertEquals(Integer.valueOf(30), im.checkLimitRange(99));
		assertEquals(Integer.valueOf(50), im.checkLimitRange(100));
		assertEquals(Integer.valueOf(80), im.checkLimitRange(600));
		// With spread thresholds 2001→1 and 3001→5: 2000 takes 1, and 2001 moves on to the 3001
		// threshold, giving 5.
		assertEquals(Integer.valueOf(1), im.checkSpread(2000));
		assertEquals(Integer.valueOf(5), im.checkSpread(2001));
	}
}
