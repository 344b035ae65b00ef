/*
 * Checks RefreshingCache through a provider that counts its loads. A value is reused within its
 * period and loaded again after it. The least recently used key is dropped once the cache is full.
 * The provider is called each time while CacheManager.disableCaching is set. The tests vary the
 * first constructor number to force a reload and the last to force eviction.
 */
package com.quaronor.cache;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class RefreshingCacheTest {

	/** Gives the key it was made with and counts its loads into its value. */
	static class CountingProvider implements CacheProvider {
		final String key;
		int loads = 0;

		CountingProvider(String key) {
			this.key = key;
		}

		public Object getCacheKey() {
			return key;
		}

		/**
		 * Each call yields a new value, "a1" then "a2", so the text returned shows whether the
		 * cache called the provider again.
		 */
		public Object getCacheValue() {
			return key + (++loads);
		}
	}

	/**
	 * disableCaching is a static flag shared by every cache, so it is reset after each test and
	 * the disabled case cannot leak into the others.
	 */
	@After
	public void enableCaching() {
		CacheManager.disableCaching = false;
	}

	@Test
	public void cachedValueIsReusedWithinItsRefreshPeriod() throws Exception {
		RefreshingCache cache = new RefreshingCache(10, 10, 5);
		CountingProvider a = new CountingProvider("a");
		assertEquals("a1", cache.getValue(a));
		assertEquals("a1", cache.getValue(a));
		assertEquals(1, a.loads);
	}

	@Test
	public void valueIsReloadedOnceItsRefreshPeriodHasPassed() throws Exception {
		RefreshingCache cache = new RefreshingCache(0, 10, 5);
		CountingProvider a = new CountingProvider("a");
		assertEquals("a1", cache.getValue(a));
		// With the first constructor number at 0, a 5 ms sleep is enough for the second call to
		// load again and return "a2".
		Thread.sleep(5);
		assertEquals("a2", cache.getValue(a));
	}

	@Test
	public void leastRecentlyUsedEntryIsPushedOutWhenFull() throws Exception {
		RefreshingCache cache = new RefreshingCache(10, 10, 2);
		CountingProvider a = new CountingProvider("a");
		CountingProvider b = new CountingProvider("b");
		cache.getValue(a);
		// The sleeps give a and b distinct use times, so the third key, with the limit at 2,
		// pushes out the older one, a.
		Thread.sleep(5);
		cache.getValue(b);
		Thread.sleep(5);
		cache.getValue(new CountingProvider("c"));
		// b stayed, a was dropped and loads again
		assertEquals("b1", cache.getValue(b));
		// a is read after b because reloading a into the full cache would push out an entry and
		// could drop b.
		assertEquals("a2", cache.getValue(a));
	}

	@Test
	public void providerIsCalledEveryTimeWhileCachingIsDisabled() throws Exception {
		CacheManager.disableCaching = true;
		RefreshingCache cache = new RefreshingCache(10, 10, 5);
		CountingProvider a = new CountingProvider("a");
		cache.getValue(a);
		// With caching off, the first call already loaded "a1", so the second call loads again and
		// returns "a2".
		assertEquals("a2", cache.getValue(a));
	}
}
