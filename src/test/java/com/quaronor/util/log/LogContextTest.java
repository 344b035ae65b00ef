/*
 * Checks LogContext.init with a mocked servlet config. init creates the LOG_DIR folder with an
 * archive subfolder and sends Log output to system.log in a fixed prefix format. A second test
 * checks that a FileRollerDefaultAppender configured from properties appends to an existing file
 * from today rather than archiving it. Both tests change the static DIR_LOG and restore it in
 * finally.
 */
package com.quaronor.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.quaronor.util.log.log4j.FileRollerDefaultAppender;
import com.quaronor.util.log.log4j.PrefixLayout;
import com.quaronor.util.system.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

public class LogContextTest {

	@Test
	public void initMakesTheLogFolderAndSendsLogLinesToItsSystemLog() throws Exception {
		File dir = new File(Files.createTempDirectory("logcontext").toFile(), "weblog");
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(mock(ServletContext.class));
		// The weblog folder does not exist yet, so the archive check shows that init creates it.
		when(config.getInitParameter("LOG_DIR")).thenReturn(dir.getPath());
		String logDir = LogContext.DIR_LOG;
		try {
			new LogContext().init(config);
			assertTrue(new File(dir, "archive").isDirectory());
			Log.info(this, "served from the web app");
			String logged = new String(Files.readAllBytes(new File(dir, "system.log").toPath()));
			// Each line holds a bracketed date and time, a thread tag, the level, the simple class
			// name and the text.
			assertTrue(logged, logged.matches("<\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d> <T\\d{3},\\d{5}> <INFO> <LogContextTest> served from the web app\\R"));
		} finally {
			// the other tests log under the usual folder, without the web app's appender
			LogContext.DIR_LOG = logDir;
			// Collections.list copies the appenders first, so removing them does not disturb the
			// loop.
			for (Iterator i = Collections.list(Category.getRoot().getAllAppenders()).iterator(); i.hasNext();) {
				Appender appender = (Appender) i.next();
				if (appender instanceof FileRollerDefaultAppender) {
					Category.getRoot().removeAppender(appender);
					appender.close();
				}
			}
		}
	}

	@Test
	public void anAppenderSetUpFromPropertiesKeepsTodaysFileAtStartUp() throws Exception {
		File dir = Files.createTempDirectory("roller").toFile();
		new File(dir, "archive").mkdir();
		Files.write(new File(dir, "app.log").toPath(), "earlier today\n".getBytes());
		String logDir = LogContext.DIR_LOG;
		LogContext.DIR_LOG = dir + File.separator;
		Properties properties = new Properties();
		properties.setProperty("log4j.logger.roller", "INFO, roller");
		// Turning additivity off keeps these lines out of the root logger's appenders.
		properties.setProperty("log4j.additivity.roller", "false");
		properties.setProperty("log4j.appender.roller", FileRollerDefaultAppender.class.getName());
		// The bare file name resolves under DIR_LOG, which here is the temporary folder.
		properties.setProperty("log4j.appender.roller.File", "app.log");
		properties.setProperty("log4j.appender.roller.layout", PrefixLayout.class.getName());
		try {
			PropertyConfigurator.configure(properties);
			Logger.getLogger("roller").info("started");
			String logged = new String(Files.readAllBytes(new File(dir, "app.log").toPath()));
			// The earlier content stays first with the new line appended, and the empty archive
			// shows no roll took place.
			assertTrue(logged, logged.startsWith("earlier today\n<") && logged.contains("> started"));
			assertEquals(0, new File(dir, "archive").list().length);
		} finally {
			LogContext.DIR_LOG = logDir;
			Logger.getLogger("roller").removeAllAppenders();
		}
	}
}
