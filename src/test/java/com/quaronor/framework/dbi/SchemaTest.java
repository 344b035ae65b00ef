/*
 * Drives ExampleSchema.main with command-line options and checks the database state through plain
 * JDBC. It captures standard output and the log4j root logger together, so each option's printed
 * text can be checked. All tests share the one H2 file, so a test that needs the table absent runs
 * -drop first.
 */
package com.quaronor.framework.dbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaronor.example.ExampleSchema;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** The schema tool, run as its users run it: the example schema's main with its options. */
public class SchemaTest {

	/** Rows of the CUSTOMER table, or -1 when there is no such table. */
	static int customers() throws Exception {
		try (Connection c = DriverManager.getConnection(ExampleSchema.URL, "sa", "")) {
			// Looking the table up in the metadata tells a missing table (-1) from an empty one
			// (0) without a query that would fail. The upper-case name matches how H2 stores
			// unquoted identifiers.
			ResultSet rs = c.getMetaData().getTables(null, null, "CUSTOMER", null);
			if (!rs.next()) return -1;
			rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM CUSTOMER");
			rs.next();
			return rs.getInt(1);
		}
	}

	static String run(String... options) throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// System.out is saved before it is replaced, and it is restored in finally along with
		// removing the appender. This way a failing run cannot leave later tests writing into this
		// buffer.
		PrintStream savedOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Logger.getRootLogger().addAppender(appender);
		System.setOut(new PrintStream(out, true));
		try {
			ExampleSchema.main(options);
		} finally {
			System.setOut(savedOut);
			Logger.getRootLogger().removeAppender(appender);
		}
		// Printed output comes first and log lines after, so the tests check with contains rather
		// than positions.
		return out.toString("UTF-8") + log;
	}

	@Test
	public void tablesAreCreatedFilledDroppedAndRecreated() throws Exception {
		run("-drop");
		assertEquals(-1, customers());
		run("-create");
		assertEquals(3, customers());
		try (Connection c = DriverManager.getConnection(ExampleSchema.URL, "sa", "")) {
			// The extra row lets the next step show that -init takes the count from 4 back to the
			// 3 seeded rows.
			c.createStatement().execute("INSERT INTO CUSTOMER VALUES (9, 'Dan', 50)");
		}
		run("-init");
		assertEquals(3, customers());
		// An upper-case option works the same as a lower-case one.
		run("-RECREATE");
		assertEquals(3, customers());
		run("-drop");
		assertEquals(-1, customers());
	}

	@Test
	public void printShowsTheStatementsOfItsKind() throws Exception {
		// The kind is accepted in either case. The DDL print holds create and drop statements but
		// no inserts, and the SQL print holds the delete and the seed inserts but no CREATE TABLE.
		String ddl = run("-print", "ddl");
		assertTrue(ddl, ddl.contains("-- com.quaronor.example.CustomerTable:"));
		assertTrue(ddl, ddl.contains("CREATE TABLE\n  CUSTOMER (") && ddl.contains("DROP TABLE CUSTOMER"));
		assertTrue(ddl, !ddl.contains("INSERT"));
		String sql = run("-print", "SQL");
		assertTrue(sql, sql.contains("DELETE\n  FROM CUSTOMER") && sql.contains("VALUES (2, 'Bob', 41)"));
		assertTrue(sql, !sql.contains("CREATE TABLE"));
	}

	@Test
	public void invalidOptionsGiveTheHelpAndRunNothing() throws Exception {
		run("-drop");
		// The invalid option sets are: none at all, an unknown option, -print with no kind or an
		// unknown kind, and -create with extra words. Each one prints the error and the usage
		// text.
		for (String[] options : new String[][] {{}, {"-make"}, {"-print"}, {"-print", "XML"}, {"-create", "a", "b"}}) {
			String out = run(options);
			assertTrue(out, out.contains("ERROR:  INVALID OPTIONS") && out.contains("-recreate          Drops and creates all tables in schema"));
		}
		// The table is still missing afterwards, so none of the invalid runs created it.
		assertEquals(-1, customers());
	}
}
