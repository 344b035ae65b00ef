/*
 * Runs one round of insert, find, update, filtered and unfiltered listing, and delete through
 * CustomerDBI in both of its connection modes. Each test starts from a freshly recreated example
 * database. It also checks that failing statements raise the status of their statement type, and
 * that failures return their pooled connections.
 */
package com.quaronor.framework.dbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quaronor.example.Customer;
import com.quaronor.example.CustomerDBI;
import com.quaronor.example.CustomerKey;
import com.quaronor.example.ExampleSchema;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DBITest {

	@Before
	public void recreateTheExampleDatabase() {
		// Runs before every test, so each starts from the three seeded rows (Alice, Bob and Carol)
		// with id 4 free.
		ExampleSchema.main(new String[] {"-recreate"});
	}

	/**
	 * Joins the names with single spaces in list order. An empty list gives an empty string.
	 */
	static String names(List rows) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) names.append(((Customer) rows.get(i)).name.getAsText()).append(' ');
		return names.toString().trim();
	}

	void rowsAreInsertedFoundUpdatedAndDeleted(CustomerDBI dbi) throws Exception {
		assertEquals(1, dbi.insert(new Customer(4, "Dan", 52)));
		Customer dan = (Customer) dbi.find(new CustomerKey(4));
		assertEquals(Integer.valueOf(52), dan.age.getValue());
		assertEquals(new CustomerKey(4), dan.getKey());

		dan.age.internalValue(53);
		assertEquals(1, dbi.update(dan));
		assertEquals(Integer.valueOf(53), ((Customer) dbi.find(new CustomerKey(4))).age.getValue());
		// Updating a key with no row is not an error: it simply returns 0.
		assertEquals(0, dbi.update(new Customer(8, "Nobody", 1)));

		// The filter gets the rows findAll would return and keeps those aged above 40. From Alice
		// 34, Bob 41, Carol 29 and Dan 53 it keeps Bob and Dan.
		DBIFilter over40 = candidates -> {
			List kept = new ArrayList();
			for (Object row : candidates) if (((Customer) row).age.internalValue() > 40) kept.add(row);
			return kept;
		};
		assertEquals("Alice Bob Carol Dan", names(dbi.findAll()));
		assertEquals("Bob Dan", names(dbi.findAll(over40)));

		assertEquals(1, dbi.delete(new CustomerKey(4)));
		assertNull(dbi.find(new CustomerKey(4)));
	}

	@Test
	public void pooledModeReservesAConnectionForEachStatement() throws Exception {
		rowsAreInsertedFoundUpdatedAndDeleted(new CustomerDBI(true));
	}

	@Test
	public void constantConnectionModeServesEveryStatement() throws Exception {
		CustomerDBI dbi = new CustomerDBI(false);
		rowsAreInsertedFoundUpdatedAndDeleted(dbi);
		dbi.releaseConstantConnection();
		// once the constant connection is released, statements reserve pooled ones
		assertEquals("Alice Bob Carol", names(dbi.findAll()));
	}

	@Test
	public void failingStatementRaisesTheStatusOfItsType() throws Exception {
		CustomerDBI dbi = new CustomerDBI(true);
		try {
			// Id 1 already belongs to Alice, so this insert breaks the primary key and fails with
			// INSERT_ERROR.
			dbi.insert(new Customer(1, "Again", 1));
			fail();
		} catch (DBIException e) {
			assertEquals(DBIException.INSERT_ERROR, e.getStatus());
		}
		// more failures than the pool holds connections: each gives its connection back
		for (int i = 0; i < 31; i++) {
			try {
				dbi.run("SELECT * FROM NOSUCH WHERE ID = ?", new Object[] {Integer.valueOf(1)});
				fail();
			} catch (DBIException e) {
				assertEquals(DBIException.SELECT_ERROR, e.getStatus());
			}
		}
		// This read works only if none of the 31 failed selects kept its connection.
		assertEquals("Alice Bob Carol", names(dbi.findAll()));
		// A lowercase insert that contains a SELECT still counts as INSERT, while TRUNCATE gives
		// OTHER.
		assertEquals(DBI.INSERT, dbi.getStatementType("insert into a select * from b"));
		assertEquals(DBI.OTHER, dbi.getStatementType("TRUNCATE TABLE CUSTOMER"));
	}
}
