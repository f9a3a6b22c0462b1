package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.tools.ToolProvider;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 1:2 split of 6758 on 2008-03-03 with dynamic split off (plain local mode) and on (an sdk-config.xml naming the
 * same databases): a robot buys 100 shares at the morning close of 2008-02-25 (5140) and reads its position, the
 * order and the bar of 2008-02-29 before and after the split. The robot also loads a class of $KABUROBO_HOME/parts.
 */
public class RobotSplitPartsTest {

	public static class SplitRobot extends AbstractRobot {
		static long[] seen;
		static String part;

		public void order(TradeAgent t) {
			Calendar now = t.getCurrentDate();
			// Buys only once, in the 08:00 order run of 02-25, at the closing market price of
			// 5140.
			if (now.get(Calendar.DATE) == 25 && now.get(Calendar.HOUR_OF_DAY) == 8) {
				t.getOrderManager().orderActualClosingMarket(t.getInformationManager().getStock(6758), 100);
			}
		}

		public void screening(TradeAgent t) {
			Stock sony = t.getInformationManager().getStock(6758);
			// GregorianCalendar months start at 0, so 1 is February: this is the bar of 2008-02-29
			// 15:00.
			StockData bar = t.getInformationManager().getStockDailyByDate(new GregorianCalendar(2008, 1, 29, 15, 0), sony);
			// The February screening stores the close before the split; the March screenings fill
			// in the rest, and the last one, on 03-04, is the one kept.
			if (t.getCurrentDate().get(Calendar.MONTH) == Calendar.FEBRUARY) {
				seen = new long[] { bar.getClosingPrice(), 0, 0, 0, 0, 0, 0 };
				return;
			}
			// The only position is the buy of 02-25.
			Portfolio p = t.getPortfolioManager().getPortfolio().get(0);
			seen[1] = bar.getClosingPrice();
			seen[2] = bar.getTradingVolume();
			seen[3] = p.getExecQty();
			seen[4] = p.getExecPrice();
			seen[5] = t.getOrderHistoryManager().getOrderHistoryByTradeId(p.getTradeId()).get(0).getExecQty();
			seen[6] = t.getPortfolioManager().getPortfolioByDate(bar.getClosingDate()).get(0).getExecQty();
			try {
				// A missing class is kept as its exception text, so the assertion shows why the
				// part was not loaded.
				part = String.valueOf(t.getAnalysisManager().getExternalParts("InfoPart"));
			} catch (ClassNotFoundException e) {
				part = e.toString();
			}
		}
	}

	static long[] off, on;
	static String printedOn;

	static String[] args() {
		// -lc 99: no loss-cut of the unadjusted position after the split
		return new String[] { "-f", "src/main/resources/config/robot-config.xml", "-n", SplitRobot.class.getName(),
				"-s", "2008-02-22", "-e", "2008-03-04", "-lc", "99" };
	}

	@BeforeClass
	public static void run() throws Exception {
		SampleHome.load();
		File src = new File("target", "InfoPart.java");
		FileOutputStream out = new FileOutputStream(src);
		out.write("public class InfoPart { public String toString() { return \"part loaded\"; } }".getBytes("UTF-8"));
		out.close();
		File parts = new File(SampleHome.home(), "parts");
		// InfoPart is in the default package and goes straight into parts; a result of 0 means
		// javac succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d",
				parts.getPath(), src.getPath()));

		SampleHome.run(args());
		// Copied before the second run replaces seen.
		off = SplitRobot.seen;

		// Having an sdk-config.xml is what turns dynamic split on; it is deleted in finally so
		// later runs stay in plain local mode.
		File config = new File(SampleHome.home(), "config/sdk-config.xml");
		config.getParentFile().mkdirs();
		out = new FileOutputStream(config);
		out.write(("<sdk-config><database><stockmarket>" + SampleHome.url("stockmarket") + "</stockmarket><customers>"
				+ SampleHome.url("customers") + "</customers></database></sdk-config>").getBytes("UTF-8"));
		out.close();
		try {
			printedOn = SampleHome.run(args());
			on = SplitRobot.seen;
		} finally {
			config.delete();
		}
	}

	@Test
	public void pricesAndPositionsBeforeTheSplitAreAdjustedOnlyWhenDynamicSplitIsOn() throws Exception {
		// read on 03-04 (but the first on 02-29): close of 02-29, its close and volume, the position's quantity and
		// price, the quantity of its order of 02-25, and the quantity held on 02-29
		assertArrayEquals(new long[] { 5210, 5210, 2621200, 100, 5140, 100, 100 }, off);
		assertTrue(printedOn.contains("動的株価分割をONにしました"));
		// With the split adjusted: 5210 / 2 = 2605, 2621200 x 2 = 5242400, 100 x 2 = 200, and 5140
		// / 2 = 2570; the close stored in February stays 5210.
		assertArrayEquals(new long[] { 5210, 2605, 5242400, 200, 2570, 200, 200 }, on);
	}

	@Test
	public void aClassInThePartsFolderIsLoadedForTheRobot() throws Exception {
		assertEquals("part loaded", SplitRobot.part);
	}
}
