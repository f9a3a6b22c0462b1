/*
 * Drives one driver run in which a robot's screening stores readings for stock 7203, three market
 * rankings and a simulator result in static fields, and then checks those values against ones the
 * test computes itself. For each analysis span, the robot reads every index class once. It also
 * makes an extra daily reading over 59 bars, which every index answers with null. The expected
 * index values come from the raw table rows passed through the indexes' array methods. The
 * expected rankings and simulator results come from direct SQL over the same sample database. The
 * tests only read what the robot left behind, so the @BeforeClass run must finish first.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.AnalysisManager;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.analysis.simurate.KaburoboSimurationAlgorithm;
import jp.calsatia.superkaburobo.sdk.trade.analysis.simurate.KaburoboSimurationResult;
import jp.calsatia.superkaburobo.sdk.trade.analysis.simurate.KaburoboSimurator;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.*;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.information.MarketRankingInformation;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Technical indexes, rankings and the signal simulator, read by a robot in one driver run at the screening of
 * 2008-03-31; the expected values come from the sample rows themselves and the indexes' array forms.
 */
public class RobotAnalysisTest {

	/**
	 * Created and called by the driver, not by the tests, so its results live in static fields;
	 * got keys each reading as "<span name or tag> <index name>" and keeps null readings as well.
	 */
	public static class AnalysisRobot extends AbstractRobot {
		static final Map<String, Double> got = new HashMap<String, Double>();
		static ArrayList<MarketRankingImpl> rise, drop, volume;
		/**
		 * Stays -1 unless screening ran, so the later assertion of 0 shows that the call returned
		 * an empty list rather than never being made.
		 */
		static int before = -1;
		static KaburoboSimurationResult sim;

		/**
		 * Places no orders, so the run changes no holdings.
		 */
		public void order(TradeAgent t) {
		}

		public void screening(TradeAgent t) {
			AnalysisManager am = t.getAnalysisManager();
			Stock s = t.getInformationManager().getStock(7203);
			// Each span gets bars(sp) bars and stores its readings under the enum name, which lets
			// the test rebuild the same key from sp.
			for (EnumAnalysisSpan sp : EnumAnalysisSpan.values()) {
				indexes(am, s, sp.name(), sp, bars(sp));
			}
			// 59 bars of the 59 trading days: one closing date short of what the shared path asks for
			indexes(am, s, "short", EnumAnalysisSpan.DAILY, 59);

			// GregorianCalendar months are zero-based, so 2 here and 0 below are the third and
			// first months; hour 15 matches the session close that the ranking test joins on.
			MarketRankingInformation mri = new MarketRankingInformation();
			GregorianCalendar day = new GregorianCalendar(2008, 2, 3, 15, 0);
			rise = mri.getMarketInformationByDate(day, EnumMarketRankingType.RISE_RATE);
			drop = mri.getMarketInformationByDate(day, EnumMarketRankingType.DROP_RATE);
			volume = mri.getMarketInformationByDate(day, EnumMarketRankingType.VOLUME);
			// Only the size is kept; an empty result leaves 0.
			before = mri.getMarketInformationByDate(new GregorianCalendar(2008, 0, 3, 15, 0)).size();

			// The algorithm ignores the stock and returns signal(days), so the expected figures
			// depend only on the day offset; 20 and 5 are the first and last offsets the simulator
			// test replays, and 100 does not enter its expected values.
			sim = KaburoboSimurator.simurate(new KaburoboSimurationAlgorithm() {
				public int calc(Stock stock, int days) {
					return signal(days);
				}
			}, new ArrayList<Stock>(Arrays.asList(s)), 20, 100, 5);
		}

		/** One main reading of each index class, each over the newest n bars of the span. */
		static void indexes(AnalysisManager am, Stock s, String key, EnumAnalysisSpan sp, int n) {
			// setEmaMaxCount(n) is set before the reading, so the 1- and 2-bar exponential
			// averages use the same n bars that expected() passes to getBaseIndexExponential.
			MACD macd = am.getMACD(sp, 1, 2, 1);
			macd.setEmaMaxCount(n);
			// Position i must match NAMES[i] and the same position in expected(); the indexes
			// given n - 1 get n - 1 there too, so the n fetched rows cover every window, and the
			// lag span is read 25 + n back.
			Double[] v = { am.getMovingAverage(sp, n).getIndexSimple(s), am.getRSI(sp, n - 1).getIndexSimple(s),
					am.getVolumeRatio(sp, n - 1).getIndex(s), am.getVolatility(sp, n).getIndex(s),
					am.getVolatilityRate(sp, n).getIndex(s), am.getBollingerBand(sp, n).getIndexPlus2(s),
					am.getBolingerBand(sp, n).getIndexMinus1(s), am.getDMI(sp, n - 1).getIndexPDI(s),
					am.getDMI(sp, n - 1).getIndexMDI(s), am.getEnvelope(sp, n, 0.05).getIndexUpBand1(s),
					am.getHLBand(sp, n).getIndexMBand(s), macd.getIndexMACD(s), am.getRCI(sp, n).getIndex(s),
					am.getStochastics(sp, n, 1).getIndexPercentK(s), am.getGoldenCross(sp, 1, n - 1).getIndexGoldenCross(s),
					am.getROscillator(sp, n).getIndexROscillatorR(s), am.getMomentum(sp, n).getIndex(s),
					am.getPsychologicalLine(sp, n - 1).getPsychologicalLine(s), am.getIchimoku(sp).getIndexLagSpan(s, 25 + n),
					am.getStockPriceRC(sp, n).getStockPriceRC(s), am.getFunctionInMovingAverage(sp, n).getIndexSimpleVolume(s, 0) };
			// Null readings are stored as well, so containsKey tells a null index apart from a key
			// that was never written.
			for (int i = 0; i < v.length; i++) {
				got.put(key + " " + NAMES[i], v[i]);
			}
		}
	}

	/**
	 * Shared key order for both value arrays; BollingerBand and BolingerBand are two separate
	 * accessors, read at +2 and -1.
	 */
	static final String[] NAMES = { "MovingAverage", "RSI", "VolumeRatio", "Volatility", "VolatilityRate",
			"BollingerBand", "BolingerBand", "DMI+", "DMI-", "Envelope", "HLBand", "MACD", "RCI", "Stochastics",
			"GoldenCross", "ROscillator", "Momentum", "PsychologicalLine", "Ichimoku", "StockPriceRC",
			"FunctionInMovingAverage" };

	/** The three monthly bars of the sample give two readable bars (the shared path asks for one more date). */
	static int bars(EnumAnalysisSpan sp) {
		// The test fetches exactly this many rows from each table, so a change here moves both
		// sides together.
		return sp == EnumAnalysisSpan.MONTHLY ? 2 : 5;
	}

	/**
	 * Worked values: 20 gives 1 (even), 19 gives -1 (odd), 18 gives 0 (a multiple of 3 is checked
	 * before parity); over 20 down to 5 the zeros are 18, 15, 12, 9 and 6, which leaves the 11
	 * signals the simulator test asserts.
	 */
	static int signal(int days) {
		return days % 3 == 0 ? 0 : (days % 2 == 0 ? 1 : -1);
	}

	@BeforeClass
	public static void run() throws Exception {
		// A single-day run; every test in this class reads only what this run recorded.
		SampleHome.run("-f", "src/main/resources/config/robot-config.xml", "-n", AnalysisRobot.class.getName(),
				"-s", "2008-03-31", "-e", "2008-03-31");
	}

	/** The newest n bars of 7203 up to the screening of 2008-03-31, newest first, straight from the table. */
	static ArrayList<StockData> rows(String table, int n) throws Exception {
		Connection con = SampleHome.connect("stockmarket");
		// The 16:00 bound takes in the bar that closed at 15:00 on the screening day; descending
		// order with limit n puts the newest bar at index 0, the order expected() relies on.
		ResultSet rs = con.createStatement().executeQuery("select * from " + table + " where stock_code = 7203"
				+ " and closing_date <= '2008-03-31 16:00:00' order by closing_date desc limit " + n);
		ArrayList<StockData> list = new ArrayList<StockData>();
		while (rs.next()) {
			StockDataImpl d = new StockDataImpl();
			d.setStockCode(7203);
			d.setClosingDate(rs.getString("closing_date"));
			d.setOpeningPrice(rs.getInt("opening_price"));
			d.setHighPrice(rs.getInt("high_price"));
			d.setLowPrice(rs.getInt("low_price"));
			d.setClosingPrice(rs.getInt("closing_price"));
			d.setTradingVolume(rs.getLong("trading_volume"));
			list.add(d);
		}
		con.close();
		return list;
	}

	/**
	 * Rebuilds each reading from b, which must hold at least n rows, newest first, in the order of
	 * NAMES.
	 */
	static Map<String, Double> expected(ArrayList<StockData> b, int n) {
		int[] c = new int[n], h = new int[n], l = new int[n];
		long[] vol = new long[n];
		double[] dvol = new double[n];
		for (int i = 0; i < n; i++) {
			c[i] = b.get(i).getClosingPrice();
			h[i] = b.get(i).getHighPrice();
			l[i] = b.get(i).getLowPrice();
			vol[i] = b.get(i).getTradingVolume();
			// Volumes are also copied as doubles for the simple average of volume.
			dvol[i] = vol[i];
		}
		MovingAverage ma = new MovingAverage();
		Double gc = null;
		// Compares the 1-bar short line (the close) with the (n - 1)-bar average now (l0 over
		// c[0..]) and one bar earlier (l1 over c[1..]): 1.0 for a cross up, -1.0 for a cross down,
		// otherwise 0.0; with n = 2 the branch is skipped and gc stays null.
		if (n - 1 > 1) {
			double s0 = c[0], s1 = c[1];
			double l0 = ma.getBaseIndexSimple(c, n - 1), l1 = ma.getBaseIndexSimple(Arrays.copyOfRange(c, 1, n), n - 1);
			gc = s1 <= l1 && s0 > l0 ? 1.0 : (s1 > l1 && s0 <= l0 ? -1.0 : 0.0);
		}
		// The MACD expectation is the 1-bar minus the 2-bar exponential average; the lag span
		// expectation is the oldest close, c[n - 1].
		Double[] v = { ma.getBaseIndexSimple(c, n), new RSI().getBaseIndex(c, n - 1),
				new VolumeRatio().getBaseIndex(c, vol, n - 1), new Volatility().getBaseIndex(c, n),
				new VolatilityRate().getBaseIndex(c, n), new BollingerBand().getBaseIndex(c, n, 2),
				new BolingerBand().getBaseIndex(c, n, -1), new DMI().getBaseIndexPDI(b, n - 1),
				new DMI().getBaseIndexMDI(h, l, c, n - 1), new Envelope().getBaseIndex(c, n, 0.05),
				new HLBand().getBaseIndexMBand(b, n), ma.getBaseIndexExponential(c, 1) - ma.getBaseIndexExponential(c, 2),
				new RCI().getBaseIndexRCI(new ArrayList<StockData>(b), n), new Stochastics().getBaseIndexPercentK(b, n), gc,
				new ROscillator().getBaseIndexPercentR(b, n), new Momentum().getBaseIndex(c, n),
				new PsychologicalLine().getBaseIndexPsychologicalLine(b, n - 1), (double) c[n - 1],
				new StockPriceRC().getBaseIndexStockPriceRC(b, n), ma.getBaseIndexSimple(dvol, n) };
		Map<String, Double> map = new HashMap<String, Double>();
		for (int i = 0; i < v.length; i++) {
			map.put(NAMES[i], v[i]);
		}
		return map;
	}

	@Test
	public void eachIndexReadsItsSpanAsTheArrayFormsComputeItAndATooShortHistoryGivesNull() throws Exception {
		// Indexed by ordinal, so these tables must follow the declaration order of
		// EnumAnalysisSpan.
		String[] tables = { "stock_session", "stock_daily", "stock_weekly", "stock_monthly" };
		for (EnumAnalysisSpan sp : EnumAnalysisSpan.values()) {
			int n = bars(sp);
			Map<String, Double> want = expected(rows(tables[sp.ordinal()], n), n);
			for (String name : NAMES) {
				String key = sp + " " + name;
				Double value = AnalysisRobot.got.get(key);
				// a golden cross needs a short line shorter than the long one: 1 against 1 on the monthly bars
				if (key.equals("MONTHLY GoldenCross")) {
					assertNull(value);
				} else {
					assertNotNull(key, value);
					assertEquals(key, want.get(name), value, 1e-9);
				}
			}
		}
		// Williams %R runs from 0 down to -100: the close of 2008-03-31 lies below the high of the window
		assertTrue(AnalysisRobot.got.get("DAILY ROscillator") < 0);
		// Each of the 21 short readings must be present as a key and null.
		for (String name : NAMES) {
			assertTrue(name, AnalysisRobot.got.containsKey("short " + name));
			assertNull(name, AnalysisRobot.got.get("short " + name));
		}
	}

	@Test
	public void rankingOfADateComesOutInTheOrderOfItsType() throws Exception {
		// 2008-03-03: the afternoon close against the daily close of 2008-02-29, and the afternoon volume
		Map<Integer, Double> rate = new HashMap<Integer, Double>();
		Map<Integer, Double> volume = new HashMap<Integer, Double>();
		Connection con = SampleHome.connect("stockmarket");
		ResultSet rs = con.createStatement().executeQuery("select s.stock_code, s.closing_price, d.closing_price,"
				+ " s.trading_volume from stock_session s join stock_daily d on s.stock_code = d.stock_code"
				+ " where s.closing_date = '2008-03-03 15:00:00' and d.closing_date = '2008-02-29 15:00:00'");
		while (rs.next()) {
			// Percent change of the session close over the previous daily close: 105 against 100
			// gives (1.05 - 1) * 100 = 5.0.
			rate.put(rs.getInt(1), (rs.getInt(2) / (double) rs.getInt(3) - 1) * 100);
			volume.put(rs.getInt(1), (double) rs.getLong(4));
		}
		con.close();

		// Five stocks per list; rise is checked against the computed rate, and volume against its
		// own stock's volume.
		assertEquals(5, AnalysisRobot.rise.size());
		for (int i = 0; i < 5; i++) {
			MarketRankingImpl r = AnalysisRobot.rise.get(i);
			assertEquals(i + 1, r.getRanking().intValue());
			assertEquals(rate.get(r.getStockCode()), r.getData(), 1e-9);
			assertEquals(volume.get(AnalysisRobot.volume.get(i).getStockCode()), AnalysisRobot.volume.get(i).getData(), 0);
			// Drop lists the same five stocks in reverse, so index i of rise is index 4 - i of
			// drop.
			assertEquals(r.getStockCode(), AnalysisRobot.drop.get(4 - i).getStockCode());
			if (i > 0) {
				// Strictly decreasing, so a tie between two stocks would fail the test.
				assertTrue(r.getData() < AnalysisRobot.rise.get(i - 1).getData());
				assertTrue(AnalysisRobot.volume.get(i).getData() < AnalysisRobot.volume.get(i - 1).getData());
			}
		}
		// the highest rise of that day is 8306, the deepest fall the unadjusted split of 6758
		assertEquals(8306, AnalysisRobot.rise.get(0).getStockCode().intValue());
		assertEquals(6758, AnalysisRobot.drop.get(0).getStockCode().intValue());
		// no session before the sample's first day: no rankings at all
		assertEquals(0, AnalysisRobot.before);
	}

	@Test
	public void simulatorReplaysTheSignalOverTheSampleDays() throws Exception {
		// entry at the close i business days back, exit 5 days later, i = 20 .. 5, return turned by the signal
		ArrayList<StockData> b = rows("stock_daily", 21);
		ArrayList<Double> rates = new ArrayList<Double>();
		int win = 0;
		// max and min start at 0, so they agree with the simulator only while at least one win and
		// one loss exist, which the last assertion checks.
		double average = 0, max = 0, min = 0;
		for (int i = 20; i >= 5; i--) {
			if (signal(i) != 0) {
				// Percent change from the entry close b[i] to the exit close b[i - 5], turned by
				// the signal: closes 100 then 110 give 10.0 for 1 and -10.0 for -1.
				double r = signal(i) * (b.get(i - 5).getClosingPrice() / (double) b.get(i).getClosingPrice() - 1) * 100;
				rates.add(r);
				win += r > 0 ? 1 : 0;
				max = Math.max(max, r);
				min = Math.min(min, r);
			}
		}
		for (double r : rates) {
			average += r / rates.size();
		}
		KaburoboSimurationResult sim = AnalysisRobot.sim;
		assertEquals(11, sim.getSignalCount());
		// Win rate as a percent of the signals that were taken.
		assertEquals(win * 100.0 / rates.size(), sim.getWinRate(), 1e-9);
		assertEquals(average, sim.getProfitRateAverage(), 1e-9);
		assertEquals(max, sim.getProfitRateMaxWin(), 1e-9);
		assertEquals(min, sim.getProfitRateMaxLose(), 1e-9);
		assertTrue(max > 0 && min < 0);
	}
}
