package jp.calsatia.superkaburobo.sdk.ext.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * KaburoboCompiler's main on a robot source of its own folder: OK, the banned names, or javac's errors.
 */
public class KaburoboCompilerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set anew by each compile call, so tests can look for class files afterwards.
	 */
	private File out;

	/** Writes the robot class {@code name} with the given members, runs the tool on its folder and returns what it printed. */
	private String compile(String name, String members) throws Exception {
		File src = tmp.newFolder();
		out = tmp.newFolder();
		String code = "import jp.calsatia.superkaburobo.sdk.robot.AbstractRobot;\n"
				+ "import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;\n"
				+ "import jp.calsatia.superkaburobo.sdk.trade.data.Stock;\n"
				+ "public class " + name + " extends AbstractRobot {\n"
				+ "\tpublic void screening(TradeAgent t) {\n\t}\n" + members + "}\n";
		Files.write(new File(src, name + ".java").toPath(), code.getBytes("UTF-8"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			// The arguments are the source folder, the output folder and the source encoding.
			KaburoboCompiler.main(new String[] { src.getPath(), out.getPath(), "UTF-8" });
		} finally {
			System.setOut(stdout);
		}
		return buf.toString("UTF-8");
	}

	/** A plain robot that reads prices and orders compiles through the running JDK's javac (no tools.jar on JDK 9+). */
	@Test
	public void plainRobotCompiles() throws Exception {
		String printed = compile("PlainRobot", "\tpublic void order(TradeAgent t) {\n"
				+ "\t\tfor (Stock s : t.getInformationManager().getStockList()) {\n"
				+ "\t\t\tif (t.getInformationManager().getStockSession(s).getClosingPrice() < 1000) {\n"
				+ "\t\t\t\tt.getOrderManager().orderActualClosingMarket(s, 100);\n"
				+ "\t\t\t}\n\t\t}\n\t}\n");
		// trim drops the line separator after OK.
		assertEquals("OK", printed.trim());
		assertTrue(new File(out, "PlainRobot.class").isFile());
	}

	/** java.io.File is found only in javac's -verbose loading lines, which read differently on JDK 9+. */
	@Test
	public void bannedClassFoundInJavacOutput() throws Exception {
		String printed = compile("FileRobot", "\tpublic void order(TradeAgent t) {\n\t\tnew java.io.File(\"x\").delete();\n\t}\n");
		assertTrue(printed, printed.startsWith("ERROR: Banned java classes or methods were found in your source code.\n"));
		// The banned class is reported as a class-file path with slashes.
		assertTrue(printed, printed.contains("\njava/io/File.class\n"));
	}

	/** System.exit and System.getenv are caught in the source before javac runs, after a one-line comment and with a string argument. */
	@Test
	public void bannedMethodFoundInSource() throws Exception {
		String printed = compile("ExitRobot", "\t/** Ends the run. */\n\tpublic void order(TradeAgent t) {\n"
				+ "\t\tSystem.getenv(\"HOME\");\n\t\tSystem.exit(1);\n\t}\n");
		assertTrue(printed, printed.startsWith("ERROR: Banned java classes or methods were found in your source code.\n"));
		assertTrue(printed, printed.contains("\nSystem.exit in "));
		assertTrue(printed, printed.contains("\nSystem.getenv in "));
		assertTrue(printed, printed.contains("ExitRobot.java"));
	}

	/** A syntax error gives javac's status and messages. */
	@Test
	public void syntaxErrorFailsTheCompile() throws Exception {
		String printed = compile("BrokenRobot", "\tpublic void order(TradeAgent t) {\n\t\tint x =\n\t}\n");
		// The header line ends in \n and javac's status line ends in \r\n. Both are matched
		// exactly.
		assertTrue(printed, printed.startsWith("ERROR: Compile failed.\nCompleted but reported errors.\r\n"));
		assertTrue(printed, printed.contains("BrokenRobot.java:9: "));
		// A failed compile leaves no class file.
		assertFalse(new File(out, "BrokenRobot.class").exists());
	}
}
