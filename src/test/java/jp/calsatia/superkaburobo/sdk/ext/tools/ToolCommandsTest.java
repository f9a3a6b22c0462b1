/*
 * Runs the EncodingCharsetChecker and JarInfoGetter commands through their main methods and
 * compares what each prints on standard output. The printed helper swaps System.out for a UTF-8
 * buffer around a single command and puts the real stream back in a finally block, so a command
 * that throws still leaves later tests printing normally. The jar test first writes a small jar
 * with a manifest, then asks for its entry list and for one manifest attribute that is present and
 * one that is not.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/**
 * The two tool commands, started from their main methods.
 */
public class ToolCommandsTest {

	/**
	 * Lets a lambda stand for a command call that may throw checked exceptions, which Runnable
	 * cannot.
	 */
	private interface Command {
		void run() throws Exception;
	}

	/** What a command printed, line separators made plain. */
	private static String printed(Command command) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			command.run();
		} finally {
			System.setOut(out);
		}
		// The platform separator is turned into "\n" so the expected strings match on any OS, for
		// example "OK\r\n" becomes "OK\n".
		return buf.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void encodingCharsetChecker() throws Exception {
		assertEquals("OK\n", printed(() -> EncodingCharsetChecker.main(new String[] { "UTF-8" })));
		assertEquals("NOT_SUPPORTED\n", printed(() -> EncodingCharsetChecker.main(new String[] { "X-NO-SUCH-CHARSET" })));
	}

	@Test
	public void jarInfoGetter() throws Exception {
		File dir = new File("target/tool-commands");
		dir.mkdirs();
		File jar = new File(dir, "test.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.SPECIFICATION_VERSION, "2.5");
		// Try-with-resources closes the jar before it is read. JarOutputStream writes the manifest
		// as the first entry, which is why the listing starts with META-INF/MANIFEST.MF.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry("pkg/"));
			out.putNextEntry(new JarEntry("pkg/A.class"));
			out.write(1);
		}
		String path = jar.getPath();

		// [F] marks file entries and [D] the directory entry "pkg/", in the order they were
		// written.
		assertEquals("[F]META-INF/MANIFEST.MF\n[D]pkg/\n[F]pkg/A.class\n",
				printed(() -> JarInfoGetter.main(new String[] { "-f", path })));
		assertEquals("2.5\n", printed(() -> JarInfoGetter.main(new String[] { "-m", path, "Specification-Version" })));
		// Implementation-Version was never put in the manifest, so the tool prints NONE.
		assertEquals("NONE\n", printed(() -> JarInfoGetter.main(new String[] { "-m", path, "Implementation-Version" })));
	}
}
