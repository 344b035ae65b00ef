/*
 * Checks DateDiff's breakdown of a span into units, StringFormat's padding, replacing and casing
 * helpers, and Command. Command writes a process's standard output to a file under
 * LogContext.DIR_LOG named after the command.
 */
package com.quaronor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaronor.util.log.LogContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void dateDiffGivesEachUnitDownToTheLevel() {
		// a year is 365 days, and weeks and days count what is left: 373 days give 1 year, 1 week, 1 day
		long diff = ((((365L + 8) * 24 + 3) * 60 + 4) * 60 + 5) * 1000 + 6;
		assertEquals("1 Years, 1 Weeks, 1 Days, 3 Hours, 4 Minutes, 5 Seconds, 6 Milliseconds", DateDiff.getDiff(0, diff, DateDiff.MILLI));
		// Swapping start and end gives the same text, and the DAY level stops after days.
		assertEquals("1 Years, 1 Weeks, 1 Days", DateDiff.getDiff(diff, 0, DateDiff.DAY));
		// The long factor makes the product long, which matters because 33 years of milliseconds
		// overflow int.
		assertEquals("33 Years, 0 Weeks, 0 Days", DateDiff.getDiff(0, 33 * 365 * 86400000L, DateDiff.DAY));
		// Without a level the text runs to seconds, and 1999 ms counts as 1 whole second.
		assertEquals("0 Years, 0 Weeks, 0 Days, 0 Hours, 0 Minutes, 1 Seconds", DateDiff.getDiff(0, 1999));
	}

	@Test
	public void stringFormatRules() {
		assertEquals("007", StringFormat.padString("7", 3, '0', true));
		assertEquals("ab  ", StringFormat.padString("ab", 4, ' ', false));
		// The replacement array is shorter, so '!' has no partner and is dropped.
		assertEquals("x-y", StringFormat.replaceChars("x_y!", new char[] {'_', '!'}, new char[] {'-'}));
		// Replacement text is not searched again, so "a" becomes "aa" only once.
		assertEquals("aab", StringFormat.replaceString("ab", "a", "aa"));
		assertEquals("1 and 2", StringFormat.replaceString("a & b", new String[][] {{"a", "&", "b"}, {"1", "and", "2"}}));
		// Only the leading spaces go, and the inner double space stays.
		assertEquals("abc  def", StringFormat.removeLeadingSpace("   abc  def"));
		// Each word is capitalised after a space or a hyphen, and the rest is lowered.
		assertEquals("Hello World-Wide", StringFormat.mixCase("hELLO wORLD-wIDE"));
	}

	@Test
	public void commandRunsThroughTheStandInShellAndLogsItsOutput() throws Exception {
		// as the stand-in launcher does: process support is set up before os.name names Windows
		new ProcessBuilder("true").start().waitFor();
		String osName = System.getProperty("os.name");
		// os.name is restored in finally, so only the constructor sees Windows.
		System.setProperty("os.name", "Windows NT");
		Command command;
		try {
			// The last word expands to 42 only if a shell evaluates the arithmetic.
			command = new Command("standin", new String[] {"echo", "hello", "$((6*7))"});
		} finally {
			System.setProperty("os.name", osName);
		}
		command.exec().waitFor();
		// Waits up to five seconds for the output-logging thread to finish writing the file.
		command.outputLog.join(5000);
		String logged = new String(Files.readAllBytes(new File(LogContext.DIR_LOG, "standin.std.log").toPath()));
		assertTrue(logged, logged.trim().endsWith("hello 42"));
	}

	@Test
	public void commandRunsItsWordsAsGivenOutsideWindows() throws Exception {
		// Without the Windows setting, the same echo runs and its output reaches the log.
		Command command = new Command("direct", new String[] {"echo", "direct"});
		command.exec().waitFor();
		command.outputLog.join(5000);
		String logged = new String(Files.readAllBytes(new File(LogContext.DIR_LOG, "direct.std.log").toPath()));
		assertTrue(logged, logged.trim().endsWith("direct"));
	}
}
