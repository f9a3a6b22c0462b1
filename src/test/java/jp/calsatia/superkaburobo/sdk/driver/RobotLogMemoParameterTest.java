/*
 * Runs a recording robot under a config that setup writes, then checks where its log lines go at
 * each level, how a thrown exception is recorded, how the object memo passes from run to run, how
 * -rp options set parameters, and what the -check report shows. The robot hands its observations
 * to the tests through static fields. run() copies those fields and reads the log file and tables
 * before any test, because later tests run the driver again and change the same fields.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.MemoManager;
import jp.calsatia.superkaburobo.sdk.trade.RobotParameterManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.RobotParameter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A robot's log, exceptions, memo and parameters, and the -check report, in one driver run over 2008-03-27 ..
 * 2008-03-31 (screenings on 03-27, 03-28 and 03-31; order runs on 03-28 and 03-31) with the log levels console 2,
 * file 3 and database 4; then two runs in server mode on MariaDB (see ServerModeTest) for the memo.
 */
public class RobotLogMemoParameterTest {

	/**
	 * Its static fields outlive each robot instance, so they collect values across all runs of one
	 * driver call.
	 */
	public static class RecordingRobot extends AbstractRobot {
		static ArrayList<Object> memos = new ArrayList<Object>();
		static Object afterTooLarge;
		static String[] params;

		public void order(TradeAgent t) {
			// One RSI read per order run and one Stochastics read per screening give the counts
			// the -check test looks for.
			t.getAnalysisManager().getRSI().getIndexSimple(t.getInformationManager().getStock(7203));
			Calendar now = t.getCurrentDate();
			// Throws on a single order run, chosen by day of month and hour, so exactly one
			// exception row is expected and the runs after it still happen.
			if (now.get(Calendar.DATE) == 28 && now.get(Calendar.HOUR_OF_DAY) == 8) {
				throw new IllegalStateException("boom in order");
			}
		}

		public void screening(TradeAgent t) {
			t.getAnalysisManager().getStochastics(EnumAnalysisSpan.DAILY, 9, 3).getIndexPercentD(
					t.getInformationManager().getStock(7203));
			String day = String.format("%tF", t.getCurrentDate());
			// Levels 1 to 5 plus the default; each output keeps the lines at and below its
			// configured level.
			for (int level = 1; level <= 5; level++) {
				t.getRobotLogManager().log("log" + level + " " + day, level);
			}
			t.getRobotLogManager().log("default " + day);

			MemoManager memo = t.getMemoManager();
			// Reads what the previous screening left and stores one more: null, then 1, then 2,
			// leaving 3 in robot_memo after three screenings.
			Object read = memo.getObjectMemo();
			memos.add(read);
			memo.setObjectMemo(read == null ? 1 : (Integer) read + 1);
			// Only on the first screening: a byte array of the full maximum size is offered, and
			// the read-back of 1 shows that the memo kept its earlier value.
			if (params == null) {
				memo.setObjectMemo(new byte[memo.getMaxMemoSize()]);
				afterTooLarge = memo.getObjectMemo();
				params = new String[3];
				for (int i = 1; i <= 3; i++) {
					// Unset parameters come back null and are recorded as null.
					RobotParameter p = RobotParameterManager.getInstance().getParam(i);
					params[i - 1] = p == null ? null : p.getParamValue() + " " + p.getParamString();
				}
			}
		}
	}

	static String printed, file, exception;
	static long rows, maxLevel, days, exceptions;
	static Object savedMemo, keptMemo;
	static Object[] readMemos;
	static String[] firstParams;

	@BeforeClass
	public static void run() throws Exception {
		new File("target").mkdirs();
		File log = new File("target", "recording-robot.log");
		File config = new File("target", "recording-robot.xml");
		FileOutputStream out = new FileOutputStream(config);
		// Console 2, file 3 and database 4 give each output a different cut-off; overwrite clears
		// the rows of earlier runs.
		out.write(("<robot-config><robot-class-name>" + RecordingRobot.class.getName() + "</robot-class-name>"
				+ "<time><start>2008-03-27</start><end>2008-03-31</end></time><log><console level=\"2\"/>"
				+ "<file level=\"3\" path=\"" + log.getPath() + "\"/><database level=\"4\"/></log>"
				+ "<overwrite>true</overwrite></robot-config>").getBytes("UTF-8"));
		out.close();
		printed = SampleHome.run("-f", config.getPath(), "-rp", "1,,3", "-check", "true");
		// Copied now because later tests clear memos and reset params.
		readMemos = RecordingRobot.memos.toArray();
		keptMemo = RecordingRobot.afterTooLarge;
		firstParams = RecordingRobot.params;
		file = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		rows = SampleHome.query("select count(*) from robot_log");
		maxLevel = SampleHome.query("select max(level) from robot_log");
		days = SampleHome.query("select count(distinct update_date) from robot_log");
		exceptions = SampleHome.query("select count(*) from robot_exception_log");
		Connection con = SampleHome.connect("customers");
		ResultSet rs = con.createStatement().executeQuery("select * from robot_exception_log");
		rs.next();
		exception = rs.getString("exception_name") + " " + rs.getString("message") + " " + rs.getString("update_date");
		rs = con.createStatement().executeQuery("select object_memo from robot_memo");
		rs.next();
		// robot_memo holds the memo as a serialized object, read back here with ObjectInputStream.
		savedMemo = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes(1))).readObject();
		con.close();
	}

	@Test
	public void logLinesGoToEachOutputAtAndBelowItsLevel() throws Exception {
		assertTrue(printed.contains("log2 2008-03-27\n") && printed.contains("default 2008-03-31\n"));
		assertFalse(printed.contains("log3 "));
		assertTrue(file.contains("log1 2008-03-28\nlog2 2008-03-28\nlog3 2008-03-28\ndefault 2008-03-28\n"));
		assertFalse(file.contains("log4 "));
		// four levels and the default one on each of the three screenings
		assertEquals(15, rows);
		assertEquals(4, maxLevel);
		assertEquals(3, days);
	}

	@Test
	public void anExceptionOfTheRobotIsLoggedAndTheRunGoesOn() throws Exception {
		assertEquals(1, exceptions);
		assertTrue(exception, exception.startsWith("java.lang.IllegalStateException boom in order 2008-03-28 08:00:00"));
		assertTrue(file.contains("boom in order\n"));
		assertTrue(printed.contains("java.lang.IllegalStateException: boom in order"));
		assertTrue(printed.contains("log1 2008-03-31\n") && printed.contains("■■最終成績表■■"));
	}

	@Test
	public void memoIsReadBackByTheNextRunOfTheSameCustomerAndATooLargeOneIsRefused() throws Exception {
		// local run: from one robot run to the next, and into robot_memo at the end
		assertArrayEquals(new Object[] { null, 1, 2 }, readMemos);
		assertEquals(1, keptMemo);
		assertEquals(3, savedMemo);

		// server mode, customer 9 on MariaDB: the next driver run reads what the one before saved
		ServerModeTest.loadStockmarket();
		Connection con = ServerModeTest.customers();
		// Cleared so that the list holds only the two server-mode runs.
		RecordingRobot.memos.clear();
		// Both runs use customer 9, so the second reads the memo the first saved.
		for (String day : new String[] { "2008-03-27", "2008-03-28" }) {
			SampleHome.run("-m", "order", "-id", "9", "-n", RecordingRobot.class.getName(), "-s", day,
					"-universe", "KABUROBO_300", "-dbid", "kaburobo", "-dbpw", "DB_PASSWORD");
		}
		con.close();
		assertArrayEquals(new Object[] { null, 1 }, RecordingRobot.memos.toArray());
	}

	@Test
	public void parametersAreSetAsTheDriverSays() throws Exception {
		// -rp 1,,3: the empty entry leaves parameter 2 null
		assertArrayEquals(new String[] { "1.0 null", null, "3.0 null" }, firstParams);
		// Reset so that the robot reads the parameters again on its first screening.
		RecordingRobot.params = null;
		SampleHome.run("-f", "src/main/resources/config/robot-config.xml", "-n", RecordingRobot.class.getName(),
				"-s", "2008-03-31", "-rp2", "x");
		// -rp2 x: not a number, so kept as the string of parameter 2
		assertArrayEquals(new String[] { null, "0.0 x", null }, RecordingRobot.params);
	}

	@Test
	public void checkReportsTheIndexesOfOrderAndOfScreening() throws Exception {
		// The report's order section runs up to the screening section, which runs to the end of
		// the output.
		String order = printed.substring(printed.indexOf("■order()"), printed.indexOf("■screening()"));
		String screening = printed.substring(printed.indexOf("■screening()"));
		// one data read per robot run: four order runs, three screenings
		assertTrue(order, order.matches("(?s).*\\|\\s+RSI\\|\\s+4\\|.*"));
		assertFalse(order.contains("Stochastics") || order.contains("利用されていません"));
		assertTrue(screening, screening.matches("(?s).*\\|\\s+Stochastics\\|\\s+3\\|.*"));
		assertFalse(screening.contains("RSI"));
	}
}
