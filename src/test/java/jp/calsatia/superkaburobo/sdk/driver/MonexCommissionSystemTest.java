package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;

/**
 * The commission system the driver builds from -commission and its defaults; CostManager,
 * RobotSafetyControl and the execution agent unbox every result.
 */
public class MonexCommissionSystemTest {

	private static MonexCommissionSystem system(double commission) {
		MonexCommissionSystem system = new MonexCommissionSystem();
		system.setCommissionRate(commission);
		system.setInterestRate(2.0);
		system.setManagementFee(0.1);
		system.setNegativeInterestRate(0.0);
		return system;
	}

	@Test
	public void commissionIsThePercentageOfTheExecutedValue() {
		// 0.1 % of 1,000,000 is 1000; 0.5 % of 123,456 is 617.28, and 617 is expected.
		assertEquals(Integer.valueOf(1000), system(0.1).getCommission(1000000L));
		assertEquals(Integer.valueOf(617), system(0.5).getCommission(123456L));

		OrderHistoryImpl sell = new OrderHistoryImpl();
		sell.setExecPrice(716);
		// A sell has a negative quantity, yet its commission is positive: 716 * 1000 * 0.1 % =
		// 716.
		sell.setExecQty(-1000);
		assertEquals(Integer.valueOf(716), system(0.1).getCorrectCommission(sell));
	}

	/** An order not executed and a position without a price cost 0, never null. */
	@Test
	public void neverReturnsNull() {
		MonexCommissionSystem system = system(0.1);
		// An order with no fill must give 0, since callers unbox the result.
		assertEquals(Integer.valueOf(0), system.getCorrectCommission(new OrderHistoryImpl()));
		assertEquals(Integer.valueOf(0), system.getCorrectCreditCostAll(new PortfolioHistoryImpl()));
	}
}
