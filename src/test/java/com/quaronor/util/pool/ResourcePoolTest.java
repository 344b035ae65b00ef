/*
 * Tests a pool built from a JDBC connection factory. It hands out distinct connections up to its
 * capacity and then throws ResourceException. A released connection comes back on the next
 * reservation, and a closed one is replaced by a new one. A JNDI-style name instead yields a
 * DelegatingResourcePool.
 */
package com.quaronor.util.pool;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.Test;

public class ResourcePoolTest {

	@Test
	public void releasedConnectionIsReusedAndCapacityIsKept() throws Exception {
		JdbcConnectionFactory factory = JdbcConnectionFactory.getFactoryInstance("jdbc:h2:mem:pooltest", "sa", "");
		ResourcePool pool = ResourcePool.getInstance(factory);
		// The same pool is expected for a factory looked up by the same URL alone, without user or
		// password.
		assertSame(pool, ResourcePool.getInstance(JdbcConnectionFactory.getFactoryInstance("jdbc:h2:mem:pooltest")));
		pool.setCapacity(2);

		Connection first = (Connection) pool.reserveResource();
		Connection second = (Connection) pool.reserveResource();
		assertNotSame(first, second);
		try {
			// With capacity 2 and both connections out, a third reservation must throw.
			pool.reserveResource();
			fail();
		} catch (ResourceException e) {
			assertTrue(e.getMessage().contains("no resources available"));
		}
		pool.releaseResource(first);
		// The released connection itself is expected back, not a fresh one.
		assertSame(first, pool.reserveResource());

		// a closed connection is not valid, so its release disposes of it
		second.close();
		pool.releaseResource(second);
		Connection third = (Connection) pool.reserveResource();
		assertTrue(third != second && !third.isClosed());
	}

	@Test
	public void jndiNamesGetADataSourceFactoryThatIsNotPooled() {
		// A name like jdbc/Example, not a jdbc: URL, is expected to give a DelegatingResourcePool.
		ResourcePool pool = ResourcePool.getInstance(JdbcConnectionFactory.getFactoryInstance("jdbc/Example"));
		assertTrue(pool instanceof DelegatingResourcePool);
		try {
			pool.reserveResource();
			fail();
		} catch (ResourceException e) {
			// no naming service here
			assertTrue(e.getMessage().startsWith("Exception reserving resource: javax.naming."));
		}
	}
}
