package com.quaronor.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * A Cache whose entries are refreshed and expired after configured periods.
 * <BR>&nbsp;&nbsp;Values are obtained through a CacheProvider.
 * <BR>
 */
public class RefreshingCache implements Cache {

  /**
   * Keyed by the provider's cache key; access to the table is synchronized on the table itself.
   */
  private Hashtable entries;
  private int refreshItemsAfterMinutes;
  private int expireItemsAfterMinutes;
  private int maxItems = -1;
  
  /** 
   * Constructor that takes a refresh time and expiration time
   * @param inRefreshItemsAfterMinutes The number of minutes a cache entry will remain until being reloaded
   * @param inExpireItemsAfterMinutes The number of minutes a cache entry will remain until being expired
   * @param inMaxItems The maximum number of items that can be held in the cache at any one time
   */
  public RefreshingCache(int inRefreshItemsAfterMinutes, int inExpireItemsAfterMinutes, int inMaxItems) {
    entries = new Hashtable();
    refreshItemsAfterMinutes = inRefreshItemsAfterMinutes;  
    expireItemsAfterMinutes = inExpireItemsAfterMinutes;  
    maxItems = inMaxItems;
    CacheManager.registerCache(this);
  }

  /**
   * Expires items that have not been used in the time period defined in the constructor.
   * If pushHeavy is set and nothing expired, the least recently accessed entry is removed.
   */
  private void expire(boolean pushHeavy) {
    long accessTime = -1;
    Object rKey = null;
    boolean expired = false;
    synchronized(entries) {
      Enumeration en = entries.keys();
      while (en.hasMoreElements()) {
        Object key = en.nextElement();
        RefreshingCacheEntry entry = (RefreshingCacheEntry)entries.get(key);
        if (entry.hasExpired()) {
          entries.remove(key);
          expired = true;
        } else {
          // Tracks the least recently accessed entry that survives this pass; -1 means none has
          // been seen yet.
          if (accessTime == -1 || accessTime > entry.getLastAccessTime()) {
            accessTime = entry.getLastAccessTime();
            rKey = key;
          }
        }
      }
      // The least recently used entry is dropped only for a full cache where nothing timed out, so
      // at most one extra entry goes per insert.
      if (pushHeavy && !expired && rKey != null) {
        entries.remove(rKey);
      }
    }
  }
  
  /** Obtains an item from the cache */
  public Object getValue(CacheProvider cProv) throws Exception {
    // With caching disabled the provider is called every time and nothing is stored.
    if (CacheManager.disableCaching) {
      return cProv.getCacheValue();
    }
    Object key = cProv.getCacheKey();
    RefreshingCacheEntry entry = null;
    synchronized(entries) {
      entry = (RefreshingCacheEntry)entries.get(key);
      if (entry == null) {
        // A maxItems of zero or less means no size limit.
        if (maxItems > 0 && entries.size() >= maxItems) {
          expire(true);
        }
        entry = new RefreshingCacheEntry(refreshItemsAfterMinutes, expireItemsAfterMinutes);
        entries.put(key, entry);
      }
    }
    // Loading happens under the entry's own lock, outside the table lock, so a slow provider
    // blocks only callers of this key.
    return entry.getValue(cProv);
  }
  
  /** Clears all the cache entries */
  public void clear() {
    entries.clear();
  }
  
  /** Check expiration of cache */
  public void expire() {
    expire(false);
  }
}
