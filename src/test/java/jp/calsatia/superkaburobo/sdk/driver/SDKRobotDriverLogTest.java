package jp.calsatia.superkaburobo.sdk.driver;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The step log of -slog true, on the console and in the log file. Alone in its class, so that this run is the JVM's
 * first driver: the step times must be Tokyo time even when the host's zone is another.
 */
public class SDKRobotDriverLogTest {

	@Test
	public void stepLogGoesToTheConsoleAndTheLogFile() throws Exception {
		File log = new File("target", "step.log");
		// Console and file are both at level 1, so the step log reaches both.
		String printed = SampleHome.run("-f", SDKRobotDriverTest.config("steplog.xml", "",
				"<console level=\"1\"/><file level=\"1\" path=\"" + log.getPath() + "\"/>"), "-slog", "true");
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");

		// the morning order step of 2008-02-05 at 08:00, with the robot's order
		String step = "■■ 2008/02/05 08:00";
		assertTrue(printed.contains(step));
		assertTrue(written.contains(step));
		assertTrue(written.contains("現物 成行 寄付 9984 0 100株"));
	}
}
