/*
 * Checks that getMeaning puts the SQLState before its text and joins the class and subclass
 * meanings with a colon. An unlisted code gets the unknown-class and unknown-subclass texts.
 */
package com.quaronor.framework.dbi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpenSqlTest {

	@Test
	public void meaningsComeFromTheShippedCodes() {
		assertEquals("HY001: General error: Memory allocation error", OpenSql.getMeaning("HY001"));
		assertEquals("23000: Integrity constraint violation", OpenSql.getMeaning("23000"));
		assertEquals("ZZ999: The SQLState class code supplied is unknown: The SQLState subClass code is unknown",
				OpenSql.getMeaning("ZZ999"));
	}
}
