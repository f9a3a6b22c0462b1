package jp.calsatia.superkaburobo.sdk.ext.tools;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * KaburoboDataConverter on a few daily lines (date, code, open, high, low, close, volume): weekly and monthly bars,
 * and a split adjusting the prices gathered before its date.
 */
public class KaburoboDataConverterTest {

	/** KaburoboCalendar counts days in the JVM default time zone; the SDK runs in Japan time. */
	@BeforeClass
	public static void japanTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	private static List<String> rows(List<StockData> bars) {
		List<String> list = new ArrayList<String>();
		for (StockData bar : bars) {
			list.add(bar.toString());
		}
		return list;
	}

	/** Bars run Monday to Friday and over the calendar month, ordered by date then code; a code missing on a day is skipped. */
	@Test
	public void weeklyAndMonthlyBars() {
		KaburoboDataConverter c = new KaburoboDataConverter();
		// Each line is date, code, open, high, low, close, volume. 7203 has no bar on 2008-02-22,
		// 02-28 or 03-04.
		c.addStockData("20080222,6758,990,1000,980,1000,50\n"
				+ "20080227,6758,1000,1050,990,1020,100\n20080227,7203,5000,5100,4900,5050,1000\n"
				+ "20080228,6758,1020,1080,1010,1070,200\n"
				+ "20080229,6758,1070,1075,1000,1010,300\n20080229,7203,5050,5200,5000,5150,2000\n"
				+ "20080303,6758,1000,1010,950,960,400\n20080303,7203,5150,5150,5000,5100,3000\n"
				+ "20080304,6758,960,990,940,980,500\n");
		c.convert();
		// Daily bars stay one per input line: 9 lines give 9 bars.
		assertEquals(9, c.getStockDaily().size());
		// The last column is close x volume summed. For 6758 in the week of 02-25: 1020x100 +
		// 1070x200 + 1010x300 = 619,000.
		assertEquals("[6758,'2008-02-18 09:00:00','2008-02-22 15:00:00',990,1000,980,1000,50,50000, "
				+ "6758,'2008-02-25 09:00:00','2008-02-29 15:00:00',1000,1080,990,1010,600,619000, "
				+ "7203,'2008-02-25 09:00:00','2008-02-29 15:00:00',5000,5200,4900,5150,3000,15350000, "
				+ "6758,'2008-03-03 09:00:00','2008-03-07 15:00:00',1000,1010,940,980,900,874000, "
				+ "7203,'2008-03-03 09:00:00','2008-03-07 15:00:00',5150,5150,5000,5100,3000,15300000]",
				rows(c.getStockWeekly()).toString());
		// February for 6758 adds both weeks: volume 50 + 600 = 650, amount 50,000 + 619,000 =
		// 669,000.
		assertEquals("[6758,'2008-02-01 09:00:00','2008-02-29 15:00:00',990,1080,980,1010,650,669000, "
				+ "7203,'2008-02-01 09:00:00','2008-02-29 15:00:00',5000,5200,4900,5150,3000,15350000, "
				+ "6758,'2008-03-01 09:00:00','2008-03-31 15:00:00',1000,1010,940,980,900,874000, "
				+ "7203,'2008-03-01 09:00:00','2008-03-31 15:00:00',5150,5150,5000,5100,3000,15300000]",
				rows(c.getStockMonthly()).toString());
	}

	/** A 1:2 split on Wednesday halves the prices and doubles the volume gathered before it, once, in both bars. */
	@Test
	public void splitAdjustsPricesBeforeItsDate() {
		KaburoboDataConverter c = new KaburoboDataConverter();
		c.addStockData("20080303,6758,1000,1020,980,1010,1000\n20080304,6758,1010,1030,1000,1000,1000\n"
				+ "20080305,6758,500,510,490,505,2000\n20080306,6758,505,520,500,515,2000\n"
				+ "20080307,6758,515,525,505,520,2000\n20080307,7203,5000,5100,4900,5050,1000\n");
		// The rate is date, code, before, after.
		c.addSplitRate("2008-03-05,6758,1,2");
		c.convert();
		// 03-03 and 03-04 halve to a low of 490 and a high of 515. Volume is 5 x 2000 = 10,000.
		// The amount is 2000 x (505+500+505+515+520) = 5,090,000.
		String week = "6758,'2008-03-03 09:00:00','2008-03-07 15:00:00',500,525,490,520,10000,5090000";
		assertEquals(week, c.getStockWeekly().get(0).toString());
		// The monthly bar has the same values and spans the whole of March.
		assertEquals(week.replace("03-03", "03-01").replace("03-07", "03-31"), c.getStockMonthly().get(0).toString());
		// Daily bars keep the unadjusted prices.
		assertEquals(Integer.valueOf(1000), c.getStockDaily().get(0).getOpeningPrice());
	}
}
