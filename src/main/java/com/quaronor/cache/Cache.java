package com.quaronor.cache;

/** 
 * <BR>&nbsp;&nbsp;Simple interface defining the method to obtain a value from the cache that uses
 * the CacheProvider object to determine if the cache entry is valid.
 * <BR>
 */
public interface Cache {

  /** Method to get value from cache */
  public Object getValue(CacheProvider provider) throws Exception;
  
  /** Clears all the cache entries */
  public void clear();

  /** Force the expiration of expired entries in the cache */
  public void expire();
}
