/*
 * Exercises OrderManager's acceptance, rounding and cancelling of robot orders against the sample
 * stockmarket data. setUpClass runs once: it loads the sample home, fills an in-memory customers
 * database with one 50,000,000 asset row at the 2008-02-14 close, and sets the KABUROBO_300
 * universe. Before each test, setUp resets RobotSafetyControl and has TradeAgent.initAll rebuild
 * the managers at 08:00 on 2008-02-15 with a Monex commission. It then takes the fresh
 * OrderManager singleton, so each test reads its own orders from index 0.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import static jp.calsatia.superkaburobo.sdk.trade.TimeManagerTest.cal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.driver.MonexCommissionSystem;
import jp.calsatia.superkaburobo.sdk.driver.SampleHome;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * A robot's orders at 08:00 on 2008-02-15 of the sample data, with 50,000,000 yen, the managers
 * set up as the driver does before a robot run. Closes of 2008-02-14: 5401 720 (unit 1000),
 * 6758 5340, 7203 6240, 8306 1160, 9984 1975; the tick is 1 yen up to 2000 and 10 yen from 3001.
 */
@SuppressWarnings("deprecation")
public class OrderManagerTest {

	static {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	private static Connection stockmarket;
	private static Connection customers;
	private OrderManager om;

	@BeforeClass
	public static void setUpClass() throws Exception {
		SampleHome.load();
		stockmarket = SampleHome.connect("stockmarket");
		SampleHome.loadSql("jdbc:hsqldb:mem:ordermanager;sql.syntax_mys=true", "customers.sql");
		// This reopens the same named in-memory database that loadSql just filled with the
		// customers schema.
		customers = DriverManager.getConnection("jdbc:hsqldb:mem:ordermanager", "sa", "");
		customers.createStatement().execute(
				"insert into asset_history values (null,1,'2008-02-14 15:00:00',50000000,0,50000000)");
		// This is the same universe setting TimeManagerTest.database makes, so the cachers load
		// the KABUROBO_300 stocks.
		KaburoboRule.setRobotUniverseType("KABUROBO_300");
		KaburoboRule.getStockUniverseType().add("KABUROBO_300");
	}

	@Before
	public void setUp() throws Exception {
		RobotSafetyControl.init();
		MonexCommissionSystem commission = new MonexCommissionSystem();
		commission.setCommissionRate(0.1);
		commission.setInterestRate(2.0);
		commission.setManagementFee(0.1);
		commission.setNegativeInterestRate(0.0);
		// The current time 08:00 on 2008-02-15 is before the open. Orders are therefore checked
		// against the 2008-02-14 closes listed above.
		TradeAgent.initAll(1, stockmarket, customers, cal("2008-02-01 16:00:00"), cal("2008-02-15 08:00:00"),
				cal("2008-02-15 09:00:00"), commission, 0, getClass().getClassLoader(), true);
		om = OrderManager.getInstance();
	}

	private static Stock stock(int code) {
		return InformationManager.getInstance().getStock(code);
	}

	private boolean buy(int code, int price, int qty) {
		// A cash (ACTUAL) limit order to execute now. The return value says whether OrderManager
		// kept it.
		return om.orderDetail(null, null, stock(code), price, qty, EnumTradeType.ACTUAL, EnumTradeTerms.LIMIT_ORDER,
				EnumTradeTiming.NOW);
	}

	@Test
	public void aRejectedOrderIsNotKept() {
		// 8306 closed at 1160: its limit range is 200 yen
		assertTrue(buy(8306, 1360, 100));
		// The reason goes to the latest kept order, here the 1360 buy. The later "rejected" does
		// not replace it because neither of the two following orders was kept.
		om.setLastOrderReason("kept");
		// 1160 + 200 = 1360 is the highest accepted limit price, so 1361 is refused.
		assertFalse(buy(8306, 1361, 100));
		// a new credit buy is against the rules
		assertFalse(om.orderDetail(null, null, stock(7203), 6240, 100, EnumTradeType.CREDIT,
				EnumTradeTerms.LIMIT_ORDER, EnumTradeTiming.NOW));
		om.setLastOrderReason("rejected");

		ArrayList<Order> orders = om.getOrderList();
		assertEquals(1, orders.size());
		assertEquals(Integer.valueOf(1360), orders.get(0).getOrderPrice());
		assertEquals("kept", orders.get(0).getReason());
	}

	/** A sell is cut toward zero to the unit and its price raised to the tick (buys: driver/OrderRulesTest). */
	@Test
	public void roundsASellToUnitAndTick() {
		// 6245 is above 3001, so the tick is 10 and the price is raised to 6250. The quantity -150
		// with a unit of 100 is cut toward zero to -100.
		assertTrue(om.orderCreditNowLimit(stock(7203), 6245, -150));

		Order order = om.getOrderList().get(0);
		assertEquals(Integer.valueOf(-100), order.getOrderQty());
		assertEquals(Integer.valueOf(6250), order.getOrderPrice());
	}

	@Test
	public void cancelByIndexRemovesExactlyOneOrder() {
		// 5401 trades in units of 1000, so 1000 shares is one unit.
		assertTrue(buy(5401, 720, 1000));
		assertTrue(buy(6758, 5340, 100));
		assertTrue(buy(9984, 1975, 100));

		ArrayList<Order> orders = om.getOrderList();
		om.cancelOrderByIndex(1);
		// The list taken before the cancel still holds three orders, so getOrderList hands out a
		// separate list. Index 1 is the 6758 order, leaving 5401 and 9984.
		assertEquals(3, orders.size());
		orders = om.getOrderList();
		assertEquals(2, orders.size());
		assertEquals(Integer.valueOf(5401), orders.get(0).getStock().getStockCode());
		assertEquals(Integer.valueOf(9984), orders.get(1).getStock().getStockCode());
	}
}
