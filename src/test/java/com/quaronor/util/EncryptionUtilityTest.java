/*
 * Checks that hashWithAlgorithm upper-cases its text, takes the SHA digest of the UTF-8 bytes, and
 * returns it Base64-encoded behind a "{SHA}" tag. It also checks that the extract and isEncrypted
 * helpers recognise that tag and pass untagged text through.
 */
package com.quaronor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class EncryptionUtilityTest {

	@Test
	public void hashIsTheBase64OfTheShaOfTheUpperCasedText() throws Exception {
		// The expected value is computed with the JDK, so "secret" hashes exactly as "SECRET"
		// does.
		byte[] sha = MessageDigest.getInstance("SHA").digest("SECRET".getBytes(StandardCharsets.UTF_8));
		assertEquals("{SHA}" + Base64.getEncoder().encodeToString(sha), EncryptionUtility.hashWithAlgorithm("secret"));
	}

	@Test
	public void hashedAndPlainValuesAreToldApart() {
		String hashed = EncryptionUtility.hashWithAlgorithm("secret");
		assertEquals("SHA", EncryptionUtility.extractMessageDigest(hashed).getAlgorithm());
		// substring(5) drops the five characters of "{SHA}".
		assertEquals(hashed.substring(5), EncryptionUtility.extractText(hashed));
		assertTrue(EncryptionUtility.isEncrypted(hashed));

		assertNull(EncryptionUtility.extractMessageDigest("secret"));
		assertEquals("secret", EncryptionUtility.extractText("secret"));
		assertFalse(EncryptionUtility.isEncrypted("secret"));
		// A braced name that is not a known algorithm does not count as encrypted.
		assertFalse(EncryptionUtility.isEncrypted("{NOSUCH}abc"));
	}
}
