/*
 * Runs the driver locally with a robot that buys 100 shares of 9984 once, then checks the order,
 * holding and asset that follow and how overwrite and append treat the customer tables. config()
 * is shared with the other driver tests, which pass in their own extra and log tags.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;

import org.junit.Test;

/**
 * Local back-test runs from the driver's start over 2008-02-04 .. 2008-02-06 of the sample data.
 */
public class SDKRobotDriverTest {

	/** Buys 100 shares of 9984 at the morning open of its first order run (2008-02-05, open 1945). */
	public static class BuyRobot extends AbstractRobot {
		/**
		 * Stays false until orderDetail returns true, so a refused order is tried again on the
		 * next order run, and once an order is accepted no more are placed.
		 */
		private boolean done = false;

		public void screening(TradeAgent tradeAgent) {
		}

		public void order(TradeAgent tradeAgent) {
			if (!done) {
				done = tradeAgent.getOrderManager().orderDetail(null, null,
						tradeAgent.getInformationManager().getStock(9984), 0, 100,
						EnumTradeType.ACTUAL, EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.OPENING_SESSION);
			}
		}
	}

	/** Writes a robot config under target/ with the given extra tags and log tags. */
	static String config(String name, String extra, String log) throws Exception {
		File file = new File("target", name);
		// FileOutputStream truncates an existing file, so each call fully replaces the config of
		// that name.
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<robot-config>\n"
				+ "<robot-class-name>" + BuyRobot.class.getName() + "</robot-class-name>\n"
				+ "<time><start>2008-02-04</start><end>2008-02-06</end></time>\n"
				+ "<log>" + log + "</log>\n" + extra + "</robot-config>\n").getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	/**
	 * Takes the highest customer_id as the customer of the latest run.
	 */
	private static long lastCustomer() throws Exception {
		return SampleHome.query("select max(customer_id) from customer");
	}

	@Test
	public void runExecutesTheRobotsOrderAndChangesTheAsset() throws Exception {
		String printed = SampleHome.run("-f", config("run.xml", "<overwrite>true</overwrite>", ""));
		long id = lastCustomer();

		assertTrue(printed.contains("skaburobo-sdk.jar version "));
		assertTrue(printed.contains("開始日　　　　　　　: 2008-02-04 (from run.xml)"));
		assertEquals(1, SampleHome.query("select count(*) from order_history where customer_id = " + id
				+ " and stock_code = 9984 and exec_qty = 100 and exec_price = 1945"));
		assertEquals(100, SampleHome.query("select exec_qty from portfolio_history where customer_id = " + id
				+ " and stock_code = 9984 and update_date = '2008-02-06 15:00:00'"));
		// 50,000,000 - 194,500 - commission 194 + 100 x close 1960
		assertEquals(50001306, SampleHome.query("select total_asset_value from asset_history where customer_id = "
				+ id + " and update_date = '2008-02-06 15:00:00'"));
		assertTrue(printed.contains("最終資産額(円)　　　　　　：50,001,306"));
	}

	@Test
	public void overwriteClearsTheCustomersTablesAndAppendAddsACustomer() throws Exception {
		// Without overwrite, each run adds a customer and keeps the rows already there.
		String append = config("append.xml", "", "");
		SampleHome.run("-f", append);
		long customers = SampleHome.query("select count(*) from customer");
		// The second run covers a later window, so its single order belongs to the newly added
		// customer.
		String printed = SampleHome.run("-f", append, "-s", "2008-02-12", "-e", "2008-02-14");
		assertTrue(printed.contains("ロボットの情報は追加されます。"));
		assertEquals(customers + 1, SampleHome.query("select count(*) from customer"));
		assertEquals(1, SampleHome.query("select count(*) from order_history where customer_id = " + lastCustomer()));
		// the report counts this customer's orders only: the buy at 1972 and its closing at 1975
		assertTrue(printed, printed.contains("トータル約定金額(円)　　　：394,700\n"));

		// Overwrite leaves only the new customer, with no asset rows from the others.
		SampleHome.run("-f", config("overwrite.xml", "<overwrite>true</overwrite>", ""));
		assertEquals(1, SampleHome.query("select count(*) from customer"));
		assertEquals(0, SampleHome.query("select count(*) from asset_history where customer_id <> " + lastCustomer()));
	}
}
