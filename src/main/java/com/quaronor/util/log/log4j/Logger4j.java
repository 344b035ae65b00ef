/*
 * Adapts the LoggerApi interface to log4j. Each call is translated to a log4j level and sent to
 * the log4j logger named after the calling class. Loading the class turns on log4j's internal
 * debug output and keeps the root logger.
 */
package com.quaronor.util.log.log4j;

import com.quaronor.util.log.LoggerApi;
import com.quaronor.util.system.Log;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

public class Logger4j implements LoggerApi {

	private static org.apache.log4j.Logger logger;
	
	static {
		try {
			LogLog.setInternalDebugging(true);
			logger = org.apache.log4j.Logger.getRootLogger();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public synchronized void log(Class caller, Level level, Object message, Throwable t) {
		// Convert to log4j level
		org.apache.log4j.Level l = org.apache.log4j.Level.INFO;
		// Levels are matched by reference; any other value, including null, is logged at INFO.
		if (level == TRACE) {
			l = org.apache.log4j.Level.TRACE;
		}
		else if (level == INFO) {
			l = org.apache.log4j.Level.INFO;
		}
		else if (level == WARN) {
			l = org.apache.log4j.Level.WARN;
		}
		else if (level == ERROR) {
			l = org.apache.log4j.Level.ERROR;
		}
		else if (level == DEBUG) {
			l = org.apache.log4j.Level.DEBUG;
		}
		Logger.getLogger(caller.getName()).log(l, message, t);
	}

	public static void main(String[] args) {
		try {
			Logger4j logger = new Logger4j();
			// Runs nine rounds, each logging at four levels, pausing ten seconds, then reloading
			// the log4j settings from a properties file.
			for (int i=1; i < 10; i++) {
				Log.debug(logger, "debug test");
				Log.info(logger, "info test");
				Log.warn(logger, "warn test");
				Log.error(logger, "error test");
				Thread.sleep(10 * 1000);
				LogManager.resetConfiguration();
				PropertyConfigurator.configure("c:\\tmp\\log4j.properties");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
