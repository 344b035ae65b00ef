package com.quaronor.cache;

import com.quaronor.util.scheduler.Schedulable;
import com.quaronor.util.scheduler.Schedule;
import com.quaronor.util.scheduler.Scheduler;

import java.util.Date;
import java.util.Vector;

/** 
 * <BR>&nbsp;&nbsp;Keeps every registered cache and expires its entries once a minute through the
 * Scheduler.
 * <BR>
 */
public class CacheManager implements Schedulable {

  /** When true, caches call their provider every time and store nothing. */
  public static boolean disableCaching = false;

  private static Vector caches = null;

  private CacheManager() {
  }

  /** Keeps the cache; the first registration schedules the expiry task. */
  public static synchronized void registerCache(Cache cache) {
    if (caches == null) {
      caches = new Vector();
      Schedule schedule = new Schedule(new Date(), Schedule.EVERY_MINUTE, "CacheManager");
      schedule.addTask(new CacheManager());
      Scheduler.getInstance().registerSchedule(schedule);
    }
    caches.add(cache);
  }

  /** Expires the entries of every registered cache */
  public void startTask() {
    for (int i = 0; i < caches.size(); i++) {
      ((Cache) caches.elementAt(i)).expire();
    }
  }
}
