/*
 * Checks that the EtradeCoreConfig constants hold the expected string values, among them a
 * regular-expression character class and the password key.
 */
package com.quaronor.util.properties;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EtradeCoreConfigTest {

	@Test
	public void valuesAreReadFromTheConfigurationFile() {
		assertEquals("5", EtradeCoreConfig.MAX_NUMBER_OF_ARCHIVE_FILES);
		assertEquals("false", EtradeCoreConfig.LOG_CUSTOMER_DATA);
		assertEquals("[^a-zA-Z0-9 _.,@/:()'+&\\-]", EtradeCoreConfig.ALLOWED_CHARACTERS);
		assertEquals("**Undefined", EtradeCoreConfig.JASYPT_PASSWORD_KEY);
	}
}
