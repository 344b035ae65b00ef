package com.quaronor.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LogFileOutputStreamTest {

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void pastItsSizeLimitTheFileMovesIntoArchiveUnderTheNextNumber() throws Exception {
		File dir = Files.createTempDirectory("logfile").toFile();
		File archive = new File(dir, LogContext.DIR_ARCHIVE);
		archive.mkdir();
		// the class makes the usual log folder and its error log once, when first used: before the switch
		LogFileOutputStream.RUNTIME_ERROR_LOG.flush();
		String logDir = LogContext.DIR_LOG;
		LogContext.DIR_LOG = dir + File.separator;
		try {
			// each line takes a 34-byte prefix
			LogFileOutputStream os = new LogFileOutputStream("roll.log");
			os.setMaxLogSize(40);
			// the daily period comes first: the size is not checked
			os.write("first line\n".getBytes());
			os.flush();
			assertFalse(new File(archive, "roll.0.log").exists());

			os.setMaxLogPeriod(0);
			os.write("second\n".getBytes());
			os.flush();
			String rolled = read(new File(archive, "roll.0.log"));
			assertTrue(rolled, rolled.matches("<.*> first line\n<.*> second\n"));
			assertEquals("", read(new File(dir, "roll.log")));

			os.write("third line past the limit\n".getBytes());
			os.flush();
			assertTrue(read(new File(archive, "roll.1.log")).endsWith("> third line past the limit\n"));
			os.write("end\n".getBytes());
			os.close();
			assertTrue(read(new File(dir, "roll.log")).endsWith("> end\n"));
		} finally {
			LogContext.DIR_LOG = logDir;
		}
	}
}
