/*
 * Orders schedules for the Scheduler's TreeSet by a key of scheduled time in milliseconds plus the
 * frequency code, so the earliest schedule comes first.
 */
package com.quaronor.util.scheduler;

import java.util.Comparator;

public class ScheduleComarator implements Comparator{
    
    
    private Schedule castToSchedule(Object o){
        if (o instanceof Schedule)
            return (Schedule) o;
        else
            return null;
    }
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object arg0, Object arg1) {
        Schedule st0= castToSchedule(arg0);
        Schedule st1 = castToSchedule(arg1);
        return compareSchedule(st0, st1);
    }
    
    /**
     * Example: two schedules at the same millisecond with frequencies 0 and 4 get keys t and t+4,
     * so the first sorts earlier; equal keys return 0, and a TreeSet treats them as one element.
     */
    private int compareSchedule(Schedule st0, Schedule st1){
        long t0 = getTime(st0) + getFrequency(st0);
        long t1 = getTime(st1) + getFrequency(st1);
        
        if (t0 < t1)
            return -1;
        else if (t0 > t1)
            return 1;
        else
            return 0;
    }
    
    private long getTime(Schedule st){
        if (st == null)
            return -1;
        else
            return st.getScheduledTime().getTime();
    }
    
    private int getFrequency(Schedule st){
        if (st == null)
            return -1;
        else
            return st.getScheduledFrequency();
    }

}
