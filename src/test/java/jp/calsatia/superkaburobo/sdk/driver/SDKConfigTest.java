package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;

import jp.calsatia.superkaburobo.sdk.data.customers.dao.CustomerDao;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Local runs with $KABUROBO_HOME/config/sdk-config.xml naming the MariaDB databases of {@link ServerModeTest}.
 */
public class SDKConfigTest {

	@BeforeClass
	public static void loadStockmarket() throws Exception {
		ServerModeTest.loadStockmarket();
	}

	/** Writes the sdk-config.xml with the given id and password elements. */
	private static File sdkConfig(String account) throws Exception {
		File file = new File(SampleHome.home(), "config/sdk-config.xml");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The XML declaration and the comment before the root check that the loader skips them.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- a comment before the root -->\n<sdk-config><database>\n"
				+ "<jdbc>com.mysql.jdbc.Driver</jdbc>\n"
				+ "<stockmarket>" + ServerModeTest.SERVER + "stockmarket</stockmarket>\n"
				+ "<customers>" + ServerModeTest.SERVER + "customers_9</customers>\n"
				+ account + "\n</database></sdk-config>\n").getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void sdkConfigPointsALocalRunAtMariaDBUnlessItIsBroken() throws Exception {
		Connection con = ServerModeTest.customers();
		// a local run inserts its own customer row
		new CustomerDao(con).createTableMySQL();
		String local = SDKRobotDriverTest.config("sdk.xml", "<overwrite>true</overwrite>", "");
		File file = sdkConfig("<id>kaburobo</id><pass>DB_PASSWORD</pass>");
		try {
			String printed = SampleHome.run("-f", local);
			assertTrue(printed.contains("SDKデータベース設定ファイルが読み込まれました。"));
			// This is the same final asset as the local HSQLDB run of SDKRobotDriverTest.
			assertEquals("50001306",
					ServerModeTest.number(con, "select total_asset_value from asset_history order by update_date desc"));

			// an empty element is an empty value: root has no password
			sdkConfig("<id>root</id><pass/>");
			printed = SampleHome.run("-f", local);
			assertTrue(printed.contains("SDKデータベース設定ファイルが読み込まれました。"));
			assertEquals("50001306",
					ServerModeTest.number(con, "select total_asset_value from asset_history order by update_date desc"));

			// an unknown element is an error of the loader: the run keeps the HSQLDB files of data50
			sdkConfig("<id>kaburobo</id><port>3306</port>");
			printed = SampleHome.run("-f", local);
			assertFalse(printed.contains("SDKデータベース設定ファイル"));
			// The earlier overwrite runs left one customer row in MariaDB, and the broken config
			// must not add another one.
			assertEquals("1", ServerModeTest.number(con, "select count(*) from customer"));
			assertEquals(50001306, SampleHome.query("select total_asset_value from asset_history"
					+ " where update_date = '2008-02-06 15:00:00'"));
		} finally {
			// Deleted in finally so that other tests run on the local files.
			file.delete();
			con.close();
		}
	}
}
