/*
 * Checks that a LogFileOutputStream past its size limit moves its file into the archive as
 * name.N.log, with N counting up from 0, but only once its period allows. It also checks that a
 * failed move leaves the lines in the live file. Finally it checks that PrefixOutputStream
 * prefixes every line, passes flush through to its target, and keeps lines from concurrent writers
 * whole.
 */
package com.quaronor.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LogFileOutputStreamTest {

	/**
	 * Decodes with the platform's default charset.
	 */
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
			// With the prefix, even the first line (34 + 11 = 45 bytes) exceeds 40.
			os.setMaxLogSize(40);
			// the daily period comes first: the size is not checked
			os.write("first line\n".getBytes());
			os.flush();
			assertFalse(new File(archive, "roll.0.log").exists());

			// A period of 0 lets the size check run. The 45 bytes already written plus the second
			// line exceed 40, so the file rolls after this write, leaving the live file empty.
			os.setMaxLogPeriod(0);
			os.write("second\n".getBytes());
			os.flush();
			String rolled = read(new File(archive, "roll.0.log"));
			assertTrue(rolled, rolled.matches("<.*> first line\n<.*> second\n"));
			assertEquals("", read(new File(dir, "roll.log")));

			// 34 + 26 = 60 bytes exceeds 40, so this line rolls on its own into the next number,
			// 1.
			os.write("third line past the limit\n".getBytes());
			os.flush();
			assertTrue(read(new File(archive, "roll.1.log")).endsWith("> third line past the limit\n"));
			os.write("end\n".getBytes());
			// 34 + 4 = 38 bytes stays under 40, so the line remains in the live file.
			os.close();
			assertTrue(read(new File(dir, "roll.log")).endsWith("> end\n"));
		} finally {
			LogContext.DIR_LOG = logDir;
		}
	}

	@Test
	public void aFailedArchiveKeepsTheLinesInTheLiveFile() throws Exception {
		File dir = Files.createTempDirectory("logfile").toFile();
		LogFileOutputStream.RUNTIME_ERROR_LOG.flush();
		String logDir = LogContext.DIR_LOG;
		String archiveDir = LogContext.DIR_ARCHIVE;
		LogContext.DIR_LOG = dir + File.separator;
		// no such folder: the move into the archive fails
		LogContext.DIR_ARCHIVE = "missing" + File.separator;
		try {
			LogFileOutputStream os = new LogFileOutputStream("kept.log");
			os.setMaxLogPeriod(0);
			// At 10 bytes, any prefixed line is over the limit.
			os.setMaxLogSize(10);
			os.write("not archived\n".getBytes());
			os.flush();
			os.write("next\n".getBytes());
			os.close();
			String kept = read(new File(dir, "kept.log"));
			// Both lines are there, so writing carries on in the live file after the failed move.
			assertTrue(kept, kept.matches("<.*> not archived\n<.*> next\n"));
		} finally {
			LogContext.DIR_LOG = logDir;
			LogContext.DIR_ARCHIVE = archiveDir;
		}
	}

	@Test
	public void flushReachesTheTargetAndThreadsDoNotMixTheirLines() throws Exception {
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		// The buffer holds bytes back, so the target sees them only when flush reaches through.
		PrefixOutputStream os = new PrefixOutputStream(new BufferedOutputStream(target));
		os.write("whole line\n".getBytes());
		os.flush();
		assertTrue(target.toString().endsWith("> whole line\n"));

		final byte[][] lines = {"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa\n".getBytes(), "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb\n".getBytes()};
		Thread[] writers = new Thread[2];
		for (int t = 0; t < 2; t++) {
			final byte[] line = lines[t];
			writers[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 2000; i++) {
							os.write(line);
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			writers[t].start();
		}
		for (int t = 0; t < 2; t++) {
			writers[t].join(20000);
		}
		os.flush();
		String[] written = target.toString().split("\n");
		// The first line plus 2 × 2000 written lines gives 4001.
		assertEquals(4001, written.length);
		for (int i = 1; i < written.length; i++) {
			// Every line must be exactly one prefix and 40 of a single letter, which an
			// interleaved write would break.
			assertTrue(written[i], written[i].matches("<.*> (a{40}|b{40})"));
		}
	}
}
