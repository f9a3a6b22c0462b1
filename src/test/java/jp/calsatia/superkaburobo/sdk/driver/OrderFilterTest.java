package jp.calsatia.superkaburobo.sdk.driver;

import static jp.calsatia.superkaburobo.sdk.driver.OrderRulesTest.ACT;
import static jp.calsatia.superkaburobo.sdk.driver.OrderRulesTest.MKT;
import static jp.calsatia.superkaburobo.sdk.driver.OrderRulesTest.NOW;
import static jp.calsatia.superkaburobo.sdk.driver.OrderRulesTest.q;
import static jp.calsatia.superkaburobo.sdk.driver.OrderRulesTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * The plug-in order filters (-filter) and risk controllers (-controller) in runs of the driver on the sample data.
 * Every order here passes the safety rules without them.
 */
public class OrderFilterTest {

	public static class FilterBot extends OrderRulesTest.Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 7203, 0, 100, ACT, MKT, NOW);
				put(2, 8306, 0, 100, ACT, MKT, NOW);
			} else if (at.equals("0204 11:30")) {
				put(3, 8306, 0, 100, ACT, MKT, NOW);
			} else if (at.equals("0303 11:30")) {
				put(4, 6758, 0, 100, ACT, MKT, NOW);
			} else if (at.equals("0304 08:00")) {
				for (int code : new int[] { 5401, 6758, 7203, 8306, 9984 }) {
					put(code, code, 0, code == 5401 ? 1000 : 100, ACT, MKT, NOW);
				}
			}
		}
	}

	@Test
	public void filtersStopTheOrdersTheyAreWrittenTo() throws Exception {
		// 1 % of 50,000,000 a category stops 7203 (594,000) but not 8306; no orders in the late session;
		// the unknown filter is reported and the run goes on
		String out = run(FilterBot.class, "2008-02-04", "-filter", "CategoryWeightFilter(1):LateSessionFilter():NoSuchFilter()");
		assertTrue(out.contains("ClassNotFoundException: jp.calsatia.superkaburobo.sdk.safety.NoSuchFilter"));
		assertTrue(out.contains("R 1 FAIL_FOR_KABUROBO_RULE\n"));
		assertTrue(out.contains("R 2 OK\n"));
		assertTrue(out.contains("R 3 FAIL_FOR_KABUROBO_RULE\n"));
		assertEquals(1091, q("exec_price", "customer_trade_id = 2"));
		// on 2008-03-04: 5401 closed at 708 (< 1000); 6758 fell from 5210 to 2550, past the limit range, on its
		// split; 7203 fell 4.4 % over 20 days (< -3 %); 8306 has a yearly volatility of 38.5 % (>= 35 %);
		// 9984 passes them all
		out = run(FilterBot.class, "2008-03-04", "-s", "2008-02-29", "-filter",
				"LowPriceFilter(1000):PriceLimitFilter():RocDownTrendFilter(-3,20):VolatilityFilter(35,20)");
		for (int code : new int[] { 5401, 6758, 7203, 8306 }) {
			assertTrue(out.contains("R " + code + " FAIL_FOR_KABUROBO_RULE\n"));
		}
		assertTrue(out.contains("昨日と一昨日の比較、ストップ安：Stock[Code:6758"));
		// in the late session of 2008-03-03 the morning close of 6758 is past the limit from 5210
		assertTrue(out.contains("前場と昨日の比較、ストップ安：Stock[Code:6758"));
		assertTrue(out.contains("R 4 FAIL_FOR_KABUROBO_RULE\n"));
		assertTrue(out.contains("R 9984 OK\n"));
		assertEquals(1, q("count(*)", "customer_trade_id is not null"));
	}

	public static class SignalBot extends OrderRulesTest.Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 7203, 0, 100, ACT, MKT, NOW);
				put(2, 8306, 0, 100, ACT, MKT, NOW);
			} else if (at.equals("0205 08:00")) {
				put(3, 9984, 0, 100, ACT, MKT, NOW);
			}
		}
	}

	@Test
	public void controllersChangeTheOrders() throws Exception {
		// the orders of 8 o'clock are placed again at 11:30; a single new stock is below the threshold of 2
		run(SignalBot.class, "2008-02-05", "-controller", "Reorderer():SignalThresholdController(2)");
		assertEquals(2, q("count(*)", "customer_trade_id = 1 and exec_qty = 100"));
		assertEquals(6070, q("exec_price", "customer_trade_id = 1 and order_date = '2008-02-04 12:30:00'"));
		assertEquals(2, q("count(*)", "customer_trade_id = 2"));
		assertEquals(0, q("count(*)", "stock_code = 9984"));
	}

	@Test
	public void drawdownControllerWithoutItsDatabaseStopsTheRunWithTheCause() throws Exception {
		// a local run reads its asset history from MariaDB's database customers, which the tests do not make
		Connection con = DriverManager.getConnection(ServerModeTest.SERVER, "root", "");
		Assume.assumeTrue(ServerModeTest.number(con,
				"select count(*) from information_schema.schemata where schema_name = 'customers'").equals("0"));
		con.close();
		String out = run(SignalBot.class, "2008-02-05", "-controller", "DrawdownController(5,10,1,10,1)");
		assertTrue(out.contains("IllegalStateException: java.sql.SQLSyntaxErrorException: Unknown database 'customers'"));
		assertFalse(out.contains("NullPointerException"));
	}
}
