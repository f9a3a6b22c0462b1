package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The driver's own checks of its options and the confirmation prompt: each refusal ends the run before a customer is
 * added, with the driver's message.
 */
public class SDKRobotDriverOptionTest {

	private static long customers() throws Exception {
		return SampleHome.query("select count(*) from customer");
	}

	/** Runs the driver and checks that it printed the message and the usage, and neither ran nor added a customer. */
	private static void refused(String message, String... args) throws Exception {
		SampleHome.load();
		// The count is taken after the load, so any row the refused run added would show up as a
		// difference.
		long before = customers();
		String printed = SampleHome.run(args);
		assertTrue(printed.contains(message));
		assertTrue(printed.contains("====== 使用方法"));
		assertFalse(printed.contains("最終成績表"));
		assertEquals(before, customers());
	}

	@Test
	public void helpAndWrongOptionsEndWithTheDriversMessage() throws Exception {
		String config = SDKRobotDriverTest.config("options.xml", "", "");
		refused("-n ロボットクラス名", "-h");
		// 2008-01-03 lies outside the period of the sample data.
		refused("開始日(2008-01-03)が検証データ期間外になっています。", "-f", config, "-s", "2008-01-03");
		refused("開始日(2008-02-06)より終了日(2008-02-05)が以前の日付になっています。",
				"-f", config, "-s", "2008-02-06", "-e", "2008-02-05");
		// -x is not an option of the driver.
		refused("-x 1: オプションの指定が不正です。", "-f", config, "-x", "1");
	}

	@Test
	public void confirmationQuitCancelsAndEnterStarts() throws Exception {
		String config = SDKRobotDriverTest.config("confirm.xml", "<confirmation>true</confirmation>", "");
		SampleHome.load();
		long before = customers();
		// The driver reads its confirmation from System.in, so the stream is swapped and then put
		// back in finally.
		InputStream in = System.in;
		try {
			// "quit" cancels the run before a customer is added.
			System.setIn(new ByteArrayInputStream("quit\n".getBytes()));
			assertTrue(SampleHome.run("-f", config).contains("キャンセルされました。"));
			assertEquals(before, customers());

			// An empty line starts the run; without overwrite it adds exactly one customer.
			System.setIn(new ByteArrayInputStream("\n".getBytes()));
			assertTrue(SampleHome.run("-f", config).contains("最終成績表"));
			assertEquals(before + 1, customers());
		} finally {
			System.setIn(in);
		}
	}
}
