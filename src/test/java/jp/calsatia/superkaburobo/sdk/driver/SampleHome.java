package jp.calsatia.superkaburobo.sdk.driver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.hsqldb.cmdline.SqlFile;

/**
 * The tests' KABUROBO_HOME (the surefire setting points the variable at target/kaburobo-home): local HSQLDB
 * databases loaded once per JVM from the shipped SQL files, and runs of the driver from its start.
 */
public final class SampleHome {

	/**
	 * Guarded by the synchronized load, so the databases are built at most once per JVM. Later
	 * calls keep whatever earlier tests wrote.
	 */
	private static boolean loaded = false;

	private SampleHome() {
	}

	public static File home() {
		return new File(System.getenv("KABUROBO_HOME"));
	}

	/** Loads data50/stockmarket (schema and sample data) and data50/customers (schema) anew, once per JVM. */
	public static synchronized void load() throws Exception {
		if (loaded) {
			return;
		}
		File data = new File(home(), "data50");
		data.mkdirs();
		new File(home(), "robot").mkdirs();
		new File(home(), "parts").mkdirs();
		// Clears old database files so both databases are rebuilt from the SQL files. The delete
		// is not recursive, so subfolders stay.
		for (File f : data.listFiles()) {
			f.delete();
		}
		// sql.syntax_mys=true makes HSQLDB accept the MySQL syntax of the shipped SQL files.
		loadSql(url("stockmarket") + ";sql.syntax_mys=true", "stockmarket.sql", "sample-data.sql");
		loadSql(url("customers") + ";sql.syntax_mys=true", "customers.sql");
		loaded = true;
	}

	/** Runs every file of src/main/resources/sql on a database. */
	public static void loadSql(String url, String... files) throws Exception {
		Connection con = DriverManager.getConnection(url, "sa", "");
		for (String name : files) {
			SqlFile sql = new SqlFile(new File("src/main/resources/sql", name), "UTF-8", false);
			sql.setConnection(con);
			sql.execute();
		}
		con.close();
	}

	/** The URL the driver itself uses for a database of data50. */
	public static String url(String db) throws Exception {
		// data50 exists once load has run, so the URI ends in a slash and db becomes a file name
		// inside it. shutdown=true closes the database with its last connection.
		return "jdbc:hsqldb:" + new File(home(), "data50/").toURI().toURL() + db + ";shutdown=true";
	}

	public static Connection connect(String db) throws Exception {
		return DriverManager.getConnection(url(db), "sa", "");
	}

	/** Runs the driver from its start and returns what it printed (standard output and error). */
	public static String run(String... args) throws Exception {
		load();
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output and error share one autoflushing buffer, so their lines stay in the
		// order printed.
		PrintStream ps = new PrintStream(buf, true, "UTF-8");
		System.setOut(ps);
		System.setErr(ps);
		try {
			SDKRobotDriver.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String printed = buf.toString("UTF-8");
		// Echoes the captured text to the real output, so test logs still show the run.
		out.print(printed);
		return printed;
	}

	/** One number from the customers database, such as a count. */
	public static long query(String sql) throws Exception {
		Connection con = connect("customers");
		try {
			java.sql.ResultSet rs = con.createStatement().executeQuery(sql);
			// The query must return at least one row.
			rs.next();
			return rs.getLong(1);
		} finally {
			con.close();
		}
	}
}
