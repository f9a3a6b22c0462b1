package jp.calsatia.superkaburobo.sdk.ultrafast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.driver.SampleHome;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.CacheExecutor;

/**
 * The fast sweep: the cache file for 9984 made by a back-test of CachedFastDataCreateRobot, and
 * FastSDKRobotDriver run over it in a JVM of its own (time zone UTC, working folder under target/); and a simple
 * robot in the driver.
 */
public class FastSDKRobotDriverTest {

	static final File CACHE = new File("/home/cacheuser/KABUROBO_9984_20080104_20080331.data");
	static final File WORK = new File("target/fast-sweep");
	/**
	 * Records whether the cache already existed, so that cleanUp deletes only a file this class
	 * made.
	 */
	static boolean cacheWasThere;

	/** A robot that never orders, for runs with fewer parameters than SimpleRobot. */
	public static class IdleRobot extends AbstractSimpleRobot {
		@Override
		public void order(ArrayList<SimpleOrder> orderList) {
		}
	}

	/** Prints the TOPIX bar the fast API gives at its first order run. */
	public static class TopixRobot extends AbstractSimpleRobot {
		/**
		 * Static so the flag lasts across order calls. Each fast run is a new JVM, so it starts
		 * false every run.
		 */
		static boolean printed;

		@Override
		public void order(ArrayList<SimpleOrder> orderList) {
			if (!printed) {
				printed = true;
				SimpleData topix = SimpleDataManager.getTopixData();
				System.out.println("TOPIX " + topix.getDate().toStringDate() + " " + topix.getPrice());
			}
		}
	}

	/** Buys 200 of 9984 on two days, then sells 100. */
	public static class PartSellRobot extends AbstractSimpleRobot {
		@Override
		public void order(ArrayList<SimpleOrder> orderList) {
			String day = SimpleDataManager.getCurrentDate().toStringDate();
			SimpleStock stock = SimpleDataManager.getStock(9984);
			// These strings are compared with toStringDate's text. On any other day the robot
			// orders nothing.
			if (day.equals("2008-02-04") || day.equals("2008-02-05")) {
				orderList.add(new SimpleOrder(stock, 200));
			} else if (day.equals("2008-02-06")) {
				orderList.add(new SimpleOrder(stock, -100));
			}
		}
	}

	@BeforeClass
	public static void makeCache() throws Exception {
		CACHE.getParentFile().mkdirs();
		cacheWasThere = CACHE.exists();
		// makeCache asserts that this back-test leaves the file at CACHE, so that path must match
		// where the file is written.
		SampleHome.run("-f", "src/main/resources/config/robot-config.xml",
				"-n", CachedFastDataCreateRobot.class.getName(), "-s", "2008-03-31", "-e", "2008-03-31");
		assertTrue(CACHE.exists());
	}

	@AfterClass
	public static void cleanUp() {
		if (!cacheWasThere) {
			CACHE.delete();
		}
		delete(WORK);
	}

	/** Runs FastSDKRobotDriver from its start in WORK, answers "exit" to the graph step, and returns what it printed. */
	static String fast(String... args) throws Exception {
		return fastAnswering("exit\n", args);
	}

	/** The same, with the GraphR stand-in of stubs/graphr copied to WORK/graphr, answering the graph step with answers. */
	static String fastAnswering(String answers, String... args) throws Exception {
		File graphr = new File(WORK, "graphr");
		graphr.mkdirs();
		for (String name : new String[] { "GraphR.exe", "GraphR.java", "setting_template.txt" }) {
			Files.copy(new File("stubs/graphr", name).toPath(), new File(graphr, name).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
		}
		new File(WORK, "result").mkdirs();
		// Deleted first so that resultCsv reads only this run's file, never one left by an earlier
		// test.
		new File(WORK, "result/result.csv").delete();
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-Duser.timezone=UTC",
				"-DGRAPHR_HOME=" + graphr.getAbsolutePath() + File.separator,
				"-cp", System.getProperty("java.class.path"), FastSDKRobotDriver.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// The error output is merged into the one stream read below, so a full error pipe cannot
		// stall the child.
		Process p = new ProcessBuilder(cmd).directory(WORK).redirectErrorStream(true).start();
		p.getOutputStream().write(answers.getBytes());
		// Closing the input gives the driver end of input after the last answer.
		p.getOutputStream().close();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		// Waits only after the output is drained. Waiting first could hang if the child fills its
		// output pipe.
		p.waitFor();
		String printed = buf.toString();
		System.out.print(printed);
		return printed;
	}

	static List<String> resultCsv() throws Exception {
		// Read as MS932, the charset the Japanese headers are compared in.
		return Files.readAllLines(new File(WORK, "result/result.csv").toPath(), Charset.forName("MS932"));
	}

	/** The cache file loads back with the daily closes of 9984 in the database, one per trading day. */
	@Test
	public void cacheHoldsTheDatabasePrices() throws Exception {
		Map<String, Integer> db = new TreeMap<String, Integer>();
		Connection con = SampleHome.connect("stockmarket");
		ResultSet rs = con.createStatement().executeQuery(
				"select closing_date, closing_price from stock_daily where stock_code = 9984");
		while (rs.next()) {
			// The first 10 characters keep only the date part, so the keys match toStringDate.
			db.put(rs.getString(1).substring(0, 10), rs.getInt(2));
		}
		con.close();

		CachedFastData data = CacheExecutor.loadFastCacheData(CACHE.getPath());
		Map<String, Integer> cache = new TreeMap<String, Integer>();
		for (Map.Entry<KaburoboCalendar, java.util.HashMap<Integer, SimpleData>> e : data.cachedStockDataMap.entrySet()) {
			cache.put(e.getKey().toStringDate(), e.getValue().get(9984).getPrice());
		}
		assertEquals(59, db.size());
		assertEquals(db, cache);
		assertEquals(9984, data.stockList.get(0).getStockCode().intValue());
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		// listFiles gives null for a plain file or a missing folder, which ends the recursion.
		for (File c : files == null ? new File[0] : files) {
			delete(c);
		}
		f.delete();
	}

	/**
	 * Two combinations of SimpleRobot's parameters: two printed lines, result.csv with the parameter columns, the detail
	 * files; then the graph step: too few names and a wrong name are told and asked again, three names draw the image.
	 */
	@Test
	public void sweepWritesResultCsv() throws Exception {
		// The answers are too few names, then a wrong name, each asked again, then three names to
		// draw, then exit. "-rp4 30,70" makes the two combinations.
		String printed = fastAnswering("rp3,rp4\nrp3,x,rp4\nrp3,rp4,rp5\nexit\n", "-universe", CACHE.getAbsolutePath(), "-s", "2008-02-01", "-e", "2008-03-28",
				"-rp1", "10", "-rp2", "5", "-rp3", "9", "-rp4", "30,70", "-rp5", "0.5", "-detail", "true");
		List<String> csv = resultCsv();
		// A header plus one row per combination.
		assertEquals(3, csv.size());
		assertTrue(csv.get(0), csv.get(0).startsWith("ID,取引開始日,取引終了日,立会日数,初期資産額,最終資産額,"));
		assertTrue(csv.get(0), csv.get(0).endsWith(",アルファ,ベータ,rp1,rp2,rp3,rp4,rp5,time"));
		// Covers 39 trading days from 50000000 to the final asset.
		assertTrue(csv.get(1), csv.get(1).startsWith("1,2008-02-01,2008-03-28,39,50000000,44194115,5,3,"));
		assertTrue(csv.get(1), csv.get(1).contains(",10.0,5.0,9.0,30.0,0.5,"));
		assertTrue(csv.get(2), csv.get(2).startsWith("2,2008-02-01,2008-03-28,39,50000000,43391506,5,3,"));
		assertTrue(csv.get(2), csv.get(2).contains(",10.0,5.0,9.0,70.0,0.5,"));
		assertTrue(printed.contains(csv.get(1) + "\n") && printed.contains(csv.get(2) + "\n"));
		// -detail true: the asset of every day, from the starting asset on the first trading day
		List<String> asset = Files.readAllLines(new File(WORK, "result/fast_result_1_asset.csv").toPath(), Charset.forName("MS932"));
		// A header plus 40 rows: one more than the 39 trading days, and the last row carries the
		// final asset.
		assertEquals(41, asset.size());
		assertEquals("1,2008-02-01,50000000", asset.get(1));
		assertEquals("1,2008-03-31,44194115", asset.get(40));
		assertTrue(printed.contains("3つを選んで下さい。"));
		assertTrue(printed.contains("指定した名前が間違っています。"));
		// The axis list is printed once before each of the four answers.
		assertEquals(4, printed.split("■3Dグラフ軸リスト").length - 1);
		assertTrue(new File(WORK, "result/result.png").length() > 0);
	}

	/** TOPIX 2008-02-01 closed at 1440.38 (NIKKEI225 at 14890). */
	/** In the driver, a simple sale smaller than the first of two positions closes that much of the first only. */
	@Test
	public void simpleSaleClosesItsQuantityOnce() throws Exception {
		SampleHome.run("-f", "src/main/resources/config/robot-config.xml", "-n", PartSellRobot.class.getName(),
				"-s", "2008-02-01", "-e", "2008-02-07");
		// 200 on each of two days makes 400 bought. -100 shows the sale was applied once, not once
		// per position.
		assertEquals(400, SampleHome.query("select sum(exec_qty) from order_history where exec_qty > 0"));
		assertEquals(-100, SampleHome.query("select sum(exec_qty) from order_history where exec_qty < 0"));
	}

	@Test
	public void topixDataReadsTheTopixSeries() throws Exception {
		String printed = fast("-n", TopixRobot.class.getName(), "-universe", CACHE.getAbsolutePath(),
				"-s", "2008-02-01", "-e", "2008-02-01", "-rp1", "1");
		// The close of 1440.38 prints as 1440.
		assertTrue(printed, printed.contains("TOPIX 2008-02-01 1440\n"));
	}

	/** -rpN options together replace all the default parameter ranges; each keeps its own slot. */
	@Test
	public void rpOptionsReplaceTheDefaults() throws Exception {
		fast("-n", IdleRobot.class.getName(), "-universe", CACHE.getAbsolutePath(),
				"-s", "2008-03-03", "-e", "2008-03-07", "-rp1", "1?2", "-rp2", "3");
		List<String> csv = resultCsv();
		assertEquals(3, csv.size());
		assertTrue(csv.get(0), csv.get(0).endsWith(",ベータ,rp1,rp2,time"));
		assertTrue(csv.get(1), csv.get(1).contains(",1.0,3.0,"));
		assertTrue(csv.get(2), csv.get(2).contains(",2.0,3.0,"));
	}
}
