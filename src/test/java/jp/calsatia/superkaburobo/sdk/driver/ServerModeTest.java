package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;

import jp.calsatia.superkaburobo.sdk.data.customers.dao.CustomerDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

import org.hsqldb.cmdline.SqlFile;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server mode (-m, -id) on MariaDB at localhost:3306 (root, empty password), from the driver's start. The class loads
 * stockmarket from the shipped SQL files, makes customers_9 with CustomerDao.createCustomersTable, and the user
 * kaburobo (password DB_PASSWORD) that the runs and DrawdownController connect as.
 */
public class ServerModeTest {

	static final String SERVER = "jdbc:mysql://localhost:3306/";

	private static final String ROBOT = SDKRobotDriverTest.BuyRobot.class.getName();

	@BeforeClass
	public static void loadStockmarket() throws Exception {
		// as the driver does, before KaburoboCalendar takes the zone
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		root("drop database if exists stockmarket", "create database stockmarket",
				"grant all on stockmarket.* to 'kaburobo'@'127.0.0.1' identified by 'DB_PASSWORD'",
				"grant all on customers_9.* to 'kaburobo'@'127.0.0.1'");
		Connection con = DriverManager.getConnection(SERVER + "stockmarket", "root", "");
		for (String name : new String[] { "stockmarket.sql", "sample-data.sql" }) {
			SqlFile sql = new SqlFile(new File("src/main/resources/sql", name), "UTF-8", false);
			sql.setConnection(con);
			sql.execute();
		}
		con.close();
	}

	static void root(String... statements) throws Exception {
		Connection con = DriverManager.getConnection(SERVER, "root", "");
		for (String sql : statements) {
			con.createStatement().execute(sql);
		}
		con.close();
	}

	/** customers_9 anew, as the hosting server made it before a run: history tables, 50,000,000 at 2008-02-04 15:00. */
	static Connection customers() throws Exception {
		root("drop database if exists customers_9", "create database customers_9");
		Connection con = DriverManager.getConnection(SERVER + "customers_9", "kaburobo", "DB_PASSWORD");
		new CustomerDao(con).createCustomersTable(9, KaburoboCalendar.valueOf("2008-02-04 15:00:00").getCalendar(),
				50000000L);
		return con;
	}

	static String number(Connection con, String sql) throws Exception {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		String value = rs.getString(1);
		st.close();
		return value;
	}

	private static String[] server(String mode, String end, String... more) {
		String[] args = { "-m", mode, "-id", "9", "-n", ROBOT, "-s", "2008-02-04", "-e", end,
				"-universe", "KABUROBO_300", "-dbid", "kaburobo", "-dbpw", "DB_PASSWORD" };
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return all;
	}

	@Test
	public void entryModePrintsTheAssetAfterEachRobotRunThenTheReport() throws Exception {
		Connection con = customers();
		String printed = SampleHome.run(server("entry", "2008-02-06"));

		// 100 x 9984 bought at the 2008-02-05 open 1945: cash 50,000,000 - 194,500 - 194, valued at 1949 at 11:00
		assertTrue(printed.contains("#ENTRY 2008-02-04 50000000 50000000 14978.88"));
		assertTrue(printed.contains("#ENTRY 2008-02-05 50000206 49805306 14978.88"));
		assertTrue(printed.contains("#ENTRY 2008-02-06 50001306 49805306 14901.06"));
		assertTrue(printed.contains("最終資産額(円)　　　　　　：50,001,306"));
		assertEquals("50001306", number(con, "select total_asset_value from asset_history order by update_date desc"));
		con.close();
	}

	@Test
	public void anEmptyMoneyFlowTableStartsTheFundAtTheFirstAsset() throws Exception {
		Connection con = customers();
		con.createStatement().execute("create table money_flow_history (update_date datetime, money bigint)");
		// the hosting server's function that maps a flow onto its business day; with no row it is never called
		root("drop function if exists stockmarket.businessday",
				"create function stockmarket.businessday(d datetime) returns date deterministic return date(d)");
		String printed = SampleHome.run(server("entry", "2008-02-06"));

		// money-flow mode: the report gives the fund of 50,000,000 and the trade results in yen
		assertTrue(printed.contains("最終資産額(円)　　　　　　：50,001,306"));
		assertTrue(printed.contains("買いトレード純損益(円)"));
		con.close();
	}

	@Test
	public void backtestModeStopsOnceTheAssetIsLost() throws Exception {
		Connection con = customers();
		// every fill at VWAP + 50000 %: the robot's 100 x 9984 of 2008-02-05 cost about 97,500,000
		String printed = SampleHome.run(server("backtest", "2008-03-31", "-vwapall", "true", "-vwapspread", "50000"));

		assertTrue(printed.contains("最終資産額(円)　　　　　　：-47,483,981"));
		assertTrue(printed.contains("取引終了日　　　　　　　　：2008-02-05"));
		assertEquals("2008-02-05 15:00:00", number(con, "select max(update_date) from asset_history"));
		con.close();
	}
}
