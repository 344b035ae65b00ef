/*
 * Pins the exact text SqlBuilder writes for each CustomerMetaData statement, with two-space and
 * six-space indents and a closing semicolon line. It also checks that SqlBuilderSqlServer produces
 * identical text for the statements both builders offer.
 */
package com.quaronor.framework.dbi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quaronor.example.CustomerMetaData;

import org.junit.Test;

/** Statements for a table whose columns are declared out of their ordinal order. */
public class SqlBuilderTest {

	/**
	 * One metadata instance serves every test, and the tests only read it.
	 */
	static final CustomerMetaData META = new CustomerMetaData();

	@Test
	public void columnsComeKeysFirstInOrdinalOrder() {
		// The key array holds ID, and the data array holds NAME then AGE, so statements list ID,
		// NAME, AGE.
		assertEquals("ID", META.getPrimaryKeyElements()[0].dbName);
		assertEquals("NAME", META.getDataElements()[0].dbName);
		assertEquals("AGE", META.getDataElements()[1].dbName);
	}

	@Test
	public void builderWritesEachStatement() {
		// The find text keeps a space after the table name before its WHERE line, which the count
		// text lacks. Any whitespace change breaks these exact matches.
		assertEquals("SELECT\n      ID,\n      NAME,\n      AGE\n  FROM CUSTOMER \n  WHERE\n      ID = ?\n;", SqlBuilder.getFindString(META));
		assertEquals("INSERT INTO\n  CUSTOMER (\n      ID,\n      NAME,\n      AGE\n  )\n  VALUES (?, ?, ?)\n;", SqlBuilder.getInsertString(META));
		// Only data columns are set, and the key goes last, so the parameters bind in the order
		// NAME, AGE, ID.
		assertEquals("UPDATE CUSTOMER\n  SET\n      NAME = ?,\n      AGE = ?\n  WHERE\n      ID = ?\n;", SqlBuilder.getUpdateString(META));
		assertEquals("DELETE\n  FROM CUSTOMER\n  WHERE\n      ID = ?\n;", SqlBuilder.getDeleteString(META));
		assertEquals("SELECT COUNT(*)\n  FROM CUSTOMER\n;", SqlBuilder.getCountAllString(META));
		assertEquals("ALTER TABLE CUSTOMER\n  ADD CONSTRAINT\n      PK_CUSTOMER\n  PRIMARY KEY CLUSTERED (\n      ID\n  )\n;", SqlBuilder.getAddPkString(META));
		// Unlike the other statements, the drop-constraint text has no closing semicolon line.
		assertEquals("ALTER TABLE CUSTOMER\n  DROP CONSTRAINT\n      PK_CUSTOMER", SqlBuilder.getDropPkString(META));
		// Seed inserts carry literal values, with strings quoted and numbers bare. Index 2 is the
		// third seeded row.
		assertEquals("INSERT INTO\n  CUSTOMER (\n      ID,\n      NAME,\n      AGE\n  )\n  VALUES (3, 'Carol', 29)\n;", SqlBuilder.getInitInsertString(META)[2]);
	}

	@Test
	public void sqlServerBuilderWritesTheSameStatements() {
		String[] builder = {SqlBuilder.getFindString(META), SqlBuilder.getFindAllString(META), SqlBuilder.getInsertString(META),
			SqlBuilder.getUpdateString(META), SqlBuilder.getDeleteString(META), SqlBuilder.getCreateString(META),
			SqlBuilder.getDropString(META), SqlBuilder.getAddPkString(META)};
		String[] sqlServer = {SqlBuilderSqlServer.getFindString(META), SqlBuilderSqlServer.getFindAllString(META),
			SqlBuilderSqlServer.getInsertString(META), SqlBuilderSqlServer.getUpdateString(META), SqlBuilderSqlServer.getDeleteString(META),
			SqlBuilderSqlServer.getCreateString(META), SqlBuilderSqlServer.getDropString(META), SqlBuilderSqlServer.getAddPkString(META)};
		// Comparing whole arrays reports any mismatch among the eight statements in one failure.
		assertArrayEquals(builder, sqlServer);
		// The key and NAME are declared not null, and AGE is declared null.
		assertEquals("CREATE TABLE\n  CUSTOMER (\n      ID int not null,\n      NAME varchar(40) not null,\n      AGE int null\n  )\n;",
			SqlBuilderSqlServer.getCreateString(META));
	}
}
