package com.quaronor.cache;

/** 
 * 
 * <BR>&nbsp;&nbsp;Interface that is used with a Cache object.
 * <BR>
 */
public interface CacheProvider {

  /** This method returns the object that will be used by the cache as its key */
  public Object getCacheKey();
  
  /** This method returns the object that will be stored in the cache */
  public Object getCacheValue() throws Exception;
}
