package com.quaronor.cache;

import com.quaronor.exception.MetException;

/** 
 * <BR>&nbsp;&nbsp;Class that defines an entry in the cache
 * <BR>
 */
public class RefreshingCacheEntry {

  private long lastAccessTime = System.currentTimeMillis();
  private long lastUpdateTime = System.currentTimeMillis();
  private Object value;

  private boolean initialised = false;
  private int refreshAfterMinutes;
  private int expiresAfterMinutes;
  
  /** Constructor taking the refresh and expiry periods in minutes */
  public RefreshingCacheEntry(int inRefreshAfterMinutes, int inExpiresAfterMinutes) throws MetException {
    refreshAfterMinutes = inRefreshAfterMinutes;
    expiresAfterMinutes = inExpiresAfterMinutes;
  }

  /** Method returns the last time this object was accessed in the format of System.currentTimeMillis() */
  public long getLastAccessTime() {
    return lastAccessTime;
  }

  /** Method returns true if cache item has expired */
  public boolean hasExpired() {
    // Expiry counts from the last read, so an entry in steady use does not expire; 30 minutes is
    // 30 * 60,000 = 1,800,000 ms.
    return System.currentTimeMillis() - lastAccessTime > expiresAfterMinutes * 1000L * 60;
  }

  /** Method returns true if the cached value is due to be reloaded */
  private boolean requiresRefresh() {
    // Refresh counts from the last load, whatever the reads; the long literal keeps the product
    // from overflowing int.
    return System.currentTimeMillis() - lastUpdateTime > refreshAfterMinutes * 1000L * 60;
  }

  /** Obtains value from cache, initialising and updating the cache if necessary */
  public synchronized Object getValue(CacheProvider cProv) throws Exception {
    // If the provider throws, initialised and the access time stay unchanged, so the next call
    // tries again.
    if (!initialised || requiresRefresh()) {
      initialiseValue(cProv);
    } 
    lastAccessTime = System.currentTimeMillis();
    return value;
  }
 
  /** Initialise the value of the cache */
  private synchronized void initialiseValue(CacheProvider cProv) throws Exception {
    value = cProv.getCacheValue();
    lastUpdateTime = System.currentTimeMillis();
    initialised = true;
  }
}
