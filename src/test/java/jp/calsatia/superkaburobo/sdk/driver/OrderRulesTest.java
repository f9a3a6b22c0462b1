package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderHistoryManager;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumControlAddType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumControlTrigger;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;

/**
 * Robot orders in runs of the driver on the sample data: the safety rules, the fills, the charges, the loss-cut,
 * special orders and the execution models. The robots order on 2008-02-04 (early session bars: 5401 682/687/677/682,
 * 6758 5350/5470/5300/5440, 7203 5960/6110/5930/6070, 8306 1091/1095/1082/1087, 9984 1928/1961/1925/1958; closes of
 * 2008-02-01: 680, 5340, 5940, 1088, 1923).
 */
public class OrderRulesTest {

	static final EnumTradeType ACT = EnumTradeType.ACTUAL, CRE = EnumTradeType.CREDIT;
	static final EnumTradeTerms MKT = EnumTradeTerms.MARKET_ORDER, LIM = EnumTradeTerms.LIMIT_ORDER,
			STOP = EnumTradeTerms.STOP_ORDER;
	static final EnumTradeTiming NOW = EnumTradeTiming.NOW;

	/** A robot that orders by the time of its run ("MMdd HH:mm") and prints each check's result. */
	public abstract static class Bot extends AbstractRobot {
		OrderManager om;
		/** A special control the next order carries into addOrder. */
		SpecialControl carried;

		public void screening(TradeAgent ta) {
		}

		public void order(TradeAgent ta) {
			om = ta.getOrderManager();
			order(new SimpleDateFormat("MMdd HH:mm").format(ta.getCurrentDate().getTime()));
		}

		abstract void order(String at);

		/** Prints "R id result" and places the order with customer trade id id. */
		void put(int id, int code, int price, int qty, EnumTradeType type, EnumTradeTerms terms, EnumTradeTiming timing) {
			// Code 1234 is not in the sample, so the order gets a bare StockAll that carries only
			// the code and is refused with FAIL_FOR_NO_STOCK_CODE.
			StockAll unknown = new StockAll();
			unknown.setStockCode(code);
			Order o = new Order();
			o.setCustomerTradeId(id);
			o.setStock(code == 1234 ? unknown : InformationManager.getInstance().getStock(code));
			o.setOrderPrice(price);
			o.setOrderQty(qty);
			o.setTradeType(type);
			o.setTradeTerms(terms);
			o.setTradeTiming(timing);
			// The check is given a clone, so the result printed here is separate from the order
			// that addOrder receives.
			System.out.println("R " + id + " " + new RobotSafetyControl().toCorrectOrder(o.clone()));
			// A carried control is used for a single order and then dropped.
			o.setSpecialControl(carried);
			carried = null;
			System.out.println("A " + id + " " + om.addOrder(o));
		}

		void special(int id, double lower, double upper, EnumControlAddType add) {
			System.out.println("S " + id + " " + om.setLastOrderSpecialControl(control(lower, upper, add)));
		}

		@SuppressWarnings("deprecation")
		static SpecialControl control(double lower, double upper, EnumControlAddType add) {
			// With no add type the control triggers on the opening price; with an add type the
			// trigger is left null.
			return new SpecialControl(add == null ? EnumControlTrigger.OPENING_PRICE : null, lower, upper, add, 0);
		}
	}

	public static class RulesBot extends Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 5401, 0, 1500, ACT, MKT, NOW);
				put(2, 7203, 5955, 100, ACT, LIM, NOW);
				put(3, 7203, 6050, 100, ACT, STOP, NOW);
				put(4, 6758, 6500, 100, ACT, LIM, NOW);
				put(5, 9984, 0, 3000, ACT, MKT, NOW);
				put(6, 9984, 0, 100, ACT, MKT, NOW);
				put(7, 8306, 0, -100, CRE, MKT, NOW);
				put(8, 8306, 1088, -100, CRE, LIM, NOW);
				put(9, 8306, 1090, -100, CRE, LIM, NOW);
				put(10, 8306, 0, 100, ACT, MKT, NOW);
				put(11, 1234, 0, 100, ACT, MKT, NOW);
				put(12, 6758, 5000, 100, ACT, LIM, NOW);
				// Id 14 is placed before id 13, which is only placed at 11:30.
				put(14, 6758, 5300, 100, ACT, EnumTradeTerms.LIMIT_MARKET_ORDER, NOW);
			} else if (at.equals("0204 11:30")) {
				// Order 12's limit of 5000 is under the morning low of 5300, so it is still open
				// here and its cancel prints true.
				for (NotExecutedOrder o : om.getNotExecutedOrderList()) {
					System.out.println("cancel " + o.getCustomerTradeId() + " " + o.orderCancel());
				}
				put(13, 7203, 0, 100, ACT, MKT, EnumTradeTiming.OPENING_SESSION);
				// This buys 1000 of 5401 at the late session's close, 678, which is the price
				// asserted for the closing-session order.
				om.orderActualClosingMarket(InformationManager.getInstance().getStock(5401), 1000);
			} else if (at.equals("0205 08:00")) {
				// This reverses every position at the next open, so no stock position is left by
				// 11:00 on 02-05.
				for (Portfolio p : om.getPortfolio()) {
					p.orderReverseNowMarketAll();
				}
			}
		}
	}

	@Test
	public void ordersAreCheckedRoundedFilledAndCharged() throws Exception {
		String out = run(RulesBot.class, "2008-02-05");
		// Element i holds the expected result of customer trade id i + 1, including id 13, which
		// is placed at 11:30.
		String[] results = { "OK_BUT_ROUND_UNIT", "OK_BUT_ROUND_PRICE_SPREAD", "OK", "FAIL_FOR_LIMIT_RANGE_OVER",
				"OK_BUT_EACH_STOCK_LIMIT", "FAIL_FOR_EACH_STOCK_LIMIT", "FAIL_FOR_SHORT_SELLING_RESTRICTION",
				"FAIL_FOR_SHORT_SELLING_RESTRICTION", "OK", "FAIL_FOR_DISGUISE_ORDERED", "FAIL_FOR_NO_STOCK_CODE", "OK",
				"OK", "OK" };
		for (int i = 0; i < results.length; i++) {
			assertTrue(out, out.contains("R " + (i + 1) + " " + results[i] + "\n"));
		}
		assertTrue(out.contains("cancel 12 true"));
		// None of the refused orders reaches the order history.
		assertEquals(0, q("count(*)", "customer_trade_id in (4,6,7,8,10,11)"));
		// unit 1500 -> 1000 at the open; tick 5955 -> 5950 filled at the limit; stop 6050 at 6050+1 up to the tick
		assertEquals(1000, q("order_qty", "customer_trade_id = 1"));
		assertEquals(682, q("exec_price", "customer_trade_id = 1"));
		assertEquals(5950, q("exec_price", "customer_trade_id = 2 and order_price = 5950"));
		assertEquals(6060, q("exec_price", "customer_trade_id = 3"));
		// 10 % of 50,000,000 over 192,300 a unit: 26 units; the short fills at the open above its limit
		assertEquals(1928, q("exec_price", "customer_trade_id = 5 and order_qty = 2600"));
		assertEquals(1091, q("exec_price", "customer_trade_id = 9 and trade_type = 'CREDIT'"));
		assertEquals(1, q("count(*)", "customer_trade_id = 12 and order_result = 'FAIL_FOR_CANCEL'"));
		// a limit-to-market buy whose limit the low never passed fills at the close
		assertEquals(5440, q("exec_price", "customer_trade_id = 14"));
		// placed at 11:30: the late session's opening and closing prices
		assertEquals(6070, q("exec_price", "customer_trade_id = 13"));
		// In the asset checks below, each charge is cut to whole yen. Commissions of 5,012.8 and
		// 109.1 count as 5,012 and 109, so they total 7,548. The day's interest of 5.98 counts as
		// 5.
		assertEquals(678, q("exec_price", "trade_timing = 'CLOSING_SESSION'"));
		// 50,000,000 - 682,000 - 595,000 - 606,000 - 5,012,800 - 109,100 - 544,000, less 0.1 % commission of each
		assertEquals(42443552, asset("2008-02-04 11:00:00"));
		// - 607,000 - 678,000 - commission 1,285 - one day's interest on the short (109,100 * 2 % / 365)
		assertEquals(41157262, asset("2008-02-04 15:00:00"));
		// every position is closed at the next open; the short is bought back at 1096
		assertEquals(1096, q("exec_price", "trade_type = 'CREDIT' and order_qty = 100"));
		// Rows with stock code 0 are left out, so this count covers stock positions only.
		assertEquals(0, SampleHome.query("select count(*) from portfolio_history where update_date = '2008-02-05 11:00:00'"
				+ " and stock_code <> 0"));
	}

	public static class LimitBot extends Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 8306, 1090, -100, CRE, LIM, NOW);
				put(2, 5401, 0, 5000, ACT, MKT, NOW);
				special(2, 600, 800, null);
				put(3, 5401, 0, 1000, ACT, MKT, NOW);
				put(4, 7203, 0, 100, ACT, MKT, NOW);
				carried = control(1, 9000, null);
				put(5, 7203, 0, 100, ACT, MKT, NOW);
			}
		}
	}

	@Test
	public void shortSaleOffMaxQuantityAndLossCut() throws Exception {
		// With -lc 0.5, the fall of 5401 from 682 to 678 (-0.59 %) passes the limit, while 7203
		// gained and is kept.
		String out = run(LimitBot.class, "2008-02-05", "-st", "false", "-moqn", "0.01", "-moqd", "1", "-lc", "0.5");
		assertTrue(out.contains("R 1 FAIL_FOR_NO_SHORT_TRADE"));
		// 0.01 % of the last day's volume 22,295,000 is 2229, 2000 in units of 1000; nothing is left for order 3
		assertTrue(out.contains("R 2 OK_BUT_ROUND_QTY"));
		assertEquals(2000, q("order_qty", "customer_trade_id = 2"));
		assertTrue(out.contains("R 3 FAIL_FOR_NO_QUANTITY"));
		// -so false (the default) refuses the special control; the order stays a plain one
		assertTrue(out.contains("S 2 FAIL_FOR_SC_MISS_OF_ARGUMENT"));
		// an order that carries its control into addOrder is refused as a whole
		assertTrue(out.contains("A 5 false"));
		assertEquals(0, q("count(*)", "special_control is not null"));
		// 5401 bought at 682 closes at 678 (-0.59 %) and is sold at the next open; 7203 gained and stays
		assertEquals(1, q("count(*)", "customer_trade_id = 9999"));
		assertEquals(-2000, q("exec_qty", "customer_trade_id = 9999 and stock_code = 5401"
				+ " and reason like 'REVERSE_ORDER_LOSSCUT%' and exec_price = 678"));
	}

	public static class SpecialBot extends Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				// No order has been placed yet, so there is no last order to attach the control
				// to.
				special(0, 5900, 6000, null);
				put(1, 7203, 0, 100, ACT, MKT, NOW);
				special(1, 5900, 6000, null);
				put(2, 6758, 0, 100, ACT, MKT, NOW);
				special(2, 5000, 5300, null);
				put(3, 5401, 0, 1000, ACT, MKT, NOW);
				// Bounds of Double.MIN_VALUE and Double.MAX_VALUE are refused as a missing
				// argument.
				special(3, Double.MIN_VALUE, Double.MAX_VALUE, null);
				put(4, 8306, 1100, -100, CRE, LIM, NOW);
				// An opening-price add type on a credit sell is refused by the short selling
				// restriction.
				special(4, 0, 0, EnumControlAddType.OPENING_PRICE);
				// The lower bound of 3000 is above the upper bound of 1000.
				carried = control(3000, 1000, null);
				put(5, 9984, 0, 100, ACT, MKT, NOW);
			}
		}
	}

	@Test
	public void specialOrdersFillOnlyInTheirTriggerRange() throws Exception {
		String out = run(SpecialBot.class, "2008-02-04", "-so", "true");
		assertTrue(out.contains("S 0 FAIL_FOR_SC_NO_LASTORDER"));
		assertTrue(out.contains("S 1 OK"));
		assertTrue(out.contains("S 2 OK"));
		assertTrue(out.contains("S 3 FAIL_FOR_SC_MISS_OF_ARGUMENT"));
		assertTrue(out.contains("S 4 FAIL_FOR_SC_SHORT_SELLING_RESTRICTION"));
		// a carried control passes the same checks: lower above upper is refused
		assertTrue(out.contains("A 5 false"));
		// open 5960 is in 5900..6000: a conditional market buy fills one tick above the open
		assertEquals(5970, q("exec_price", "customer_trade_id = 1 and special_control like 'OPENING_PRICE 5900.0,6000.0;%'"));
		// open 5350 is outside 5000..5300: no fill, cancelled by the system at the close
		assertEquals(1, q("count(*)", "customer_trade_id = 2 and order_result = 'FAIL_FOR_SYSTEM_CANCEL'"));
		// Order 3's control was refused, so it fills as a plain market buy at the open, 682.
		assertEquals(682, q("exec_price", "customer_trade_id = 3 and special_control is null"));
	}

	public static class ExecBot extends Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 7203, 0, 100, ACT, MKT, NOW);
				put(2, 7203, 6050, 100, ACT, STOP, NOW);
			} else if (at.equals("0204 11:30")) {
				put(3, 8306, 0, 100, ACT, MKT, NOW);
			}
		}
	}

	@Test
	public void executionModelsChangeTheFills() throws Exception {
		// the stop fills at its own price, inside the day's range (plain: 6060)
		String out = run(ExecBot.class, "2008-02-04", "-exestoplimit", "true");
		// The market buy fills at the early-session open of 7203, 5960.
		assertEquals(5960, q("exec_price", "customer_trade_id = 1"));
		assertEquals(6050, q("exec_price", "customer_trade_id = 2"));
		assertTrue(out.contains("R 3 OK"));
		run(ExecBot.class, "2008-02-04", "-exestoplimit", "false");
		assertEquals(6060, q("exec_price", "customer_trade_id = 2"));
		// everything at the day's VWAP 6030.04 plus 1 %, at the close; no orders in the late session
		out = run(ExecBot.class, "2008-02-04", "-vwapall", "true", "-vwapspread", "1");
		// 6030.04 * 1.01 = 6090.34, which fills as 6091.
		assertEquals(6091, q("exec_price", "customer_trade_id = 1 and exec_date = '2008-02-04 15:00:00'"));
		assertEquals(6091, q("exec_price", "customer_trade_id = 2"));
		assertTrue(out.contains("R 3 FAIL_FOR_KABUROBO_RULE"));
		// one robot run a day; its orders meet the late session's opening auction 6070
		out = run(ExecBot.class, "2008-02-04", "-daily", "true");
		assertEquals(6070, q("exec_price", "customer_trade_id = 1 and exec_date = '2008-02-04 15:00:00'"));
		// The stop is already passed by the late-session open of 6070 and fills one tick above it,
		// just as the plain stop fills at 6060 over 6050.
		assertEquals(6080, q("exec_price", "customer_trade_id = 2"));
		// With one robot run a day there is no 11:30 run, so order 3 is never placed.
		assertFalse(out.contains("R 3 "));
	}

	/** Buys on 02-04 and, on 02-05, asks for the portfolio and the order history since a date before and inside the run. */
	public static class IntervalBot extends Bot {
		void order(String at) {
			if (at.equals("0204 08:00")) {
				put(1, 7203, 0, 100, ACT, MKT, NOW);
			} else if (at.equals("0205 08:00")) {
				Calendar now = TimeManager.getInstance().getCurrentDate();
				// Calendar months start at 0: these dates are 2008-01-25, before the run's start
				// on 2008-02-01, and 2008-02-02, inside the run.
				for (Calendar from : new Calendar[] { new GregorianCalendar(2008, 0, 25), new GregorianCalendar(2008, 1, 2) }) {
					System.out.println("I " + from.get(Calendar.DATE) + " "
							+ PortfolioManager.getInstance().getPortfolioByInterval(from, now).size() + " "
							+ OrderHistoryManager.getInstance().getOrderHistoryByInterval(from, now).size());
				}
			}
		}
	}

	@Test
	public void intervalsThatStartBeforeTheRunGiveTheRunsDays() throws Exception {
		String out = run(IntervalBot.class, "2008-02-05");
		// Both starts must give the same counts: 2 portfolio entries and 1 order.
		assertTrue(out, out.contains("I 2 2 1\n"));
		assertTrue(out, out.contains("I 25 2 1\n"));
	}

	/**
	 * The options are appended after the defaults; OrderFilterTest passes a second -s this way.
	 */
	static String run(Class<?> robot, String end, String... options) throws Exception {
		String[] args = { "-f", "src/main/resources/config/robot-config.xml", "-n", robot.getName(), "-s", "2008-02-01",
				"-e", end };
		String[] all = new String[args.length + options.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(options, 0, all, args.length, options.length);
		// The \r is stripped so that the checks for "\n" hold whatever the platform's line
		// separator is.
		return SampleHome.run(all).replace("\r", "");
	}

	static long q(String what, String where) throws Exception {
		return SampleHome.query("select " + what + " from order_history where " + where);
	}

	static long asset(String date) throws Exception {
		return SampleHome.query("select tradable_money from asset_history where update_date = '" + date + "'");
	}
}
