/*
 * Checks the text and HTML log appenders. Each test installs a LogManager, logs one line at each
 * level and reads the written file back from a temporary folder.
 */
package com.obbetia.framework.skysdk.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		// Clears the global manager so that later tests do not write into this test's deleted
		// folder.
		Logger.setManager(null);
	}

	private static void logAll() {
		Logger.debug("debug line");
		Logger.info("info line");
		Logger.warning("warning line");
		Logger.error("error line");
	}

	@Test
	public void textAppenderWritesEveryLevel() throws Exception {
		String path = new File(folder.getRoot(), "logs/app").getPath();
		// With -1 and -1 every level is written; the appender adds .txt to the given path, and the
		// logs directory did not exist beforehand.
		Logger.setManager(new LogManager(new TextLogAppender(path), -1, -1));
		logAll();
		String text = new String(Files.readAllBytes(new File(path + ".txt").toPath()));
		assertTrue(text, text.contains("[D]") && text.contains("debug line"));
		assertTrue(text, text.contains("[I]") && text.contains("[W]") && text.contains("[E]"));
		assertTrue(text, text.contains(FileLogTest.class.getName()));
	}

	@Test
	public void htmlAppenderWritesRowsInItsLevelRange() throws Exception {
		String path = new File(folder.getRoot(), "app").getPath();
		// The range 5 to 8 lets the warning and error rows through and drops info and debug.
		Logger.setManager(new LogManager(new HTMLLogAppender(path), 5, 8));
		logAll();
		String html = new String(Files.readAllBytes(new File(path + ".html").toPath()));
		assertTrue(html, html.startsWith("<table"));
		assertTrue(html, html.contains("warning line") && html.contains("#FFFF00"));
		assertTrue(html, html.contains("error line") && html.contains("#FF0000"));
		// Each row includes the name of the calling method.
		assertTrue(html, html.contains("logAll"));
		assertFalse(html, html.contains("info line") || html.contains("debug line"));
	}
}
