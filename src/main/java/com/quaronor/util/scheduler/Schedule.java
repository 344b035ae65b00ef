/*
 * Holds a next-run time, a frequency code and a list of Schedulable tasks. A Scheduler checks
 * isDue, calls startTasks, then calls rollTask to move the time forward one period. Equality looks
 * only at frequency and time, which lets the Scheduler merge the tasks of schedules that fire
 * together.
 */
package com.quaronor.util.scheduler;

import com.quaronor.util.system.Log;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Schedule {
    
    /**
     * Frequency codes 0 to 8, picked by rollTask's switch; ScheduleComarator also adds the code to
     * the time in milliseconds when ordering.
     */
    public static final int EVERY_SECOND = 0;

    public static final int EVERY_HALF_MINUTE = 1;

    public static final int EVERY_MINUTE = 2;

    public static final int HALF_HOURLY = 3;

    public static final int HOURLY = 4;

    public static final int DAILY = 5;

    public static final int WEEKLY = 6; 
    
    public final static int FORTNIGHTLY = 7;

    public final static int MONTHLY = 8;
    
    private Date scheduledTime;

    private int scheduledFrequency;

    private String id;

    private Vector tasks;

    public Schedule(Date date, int frequency, String id) {
        scheduledTime = date;
        scheduledFrequency = frequency;
        this.id = id;
        tasks = new Vector();
    }

    public void addTask(Schedulable s) {
        tasks.add(s);
    }

    public void addTasks(Schedulable[] sa) {
        for (int i = 0; i < sa.length; i++) {
            addTask(sa[i]);
        }
    }

    public Schedulable[] getTasks() {
        Schedulable[] sa = new Schedulable[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            sa[i] = (Schedulable) tasks.elementAt(i);
        }

        return sa;
    }

    /**
     * Runs the tasks in insertion order, synchronously on the calling thread, so a slow task holds
     * up the caller.
     */
    public void startTasks() {
        Log.info(this, getId() + " called at: " +
                 DateFormat.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL).format(new Date()));
        for (int i = 0; i < tasks.size(); i++) {            
            ((Schedulable) tasks.elementAt(i)).startTask();
        }
    }

    protected int getScheduledFrequency() {
        return scheduledFrequency;
    }

    protected Date getScheduledTime() {
        return scheduledTime;
    }
    protected String getId(){
    	return id;
    }
    /**
     * Due once the scheduled time is at or before now, e.g. a time of 10:00:00.000 is due from
     * that millisecond on.
     */
    protected boolean isDue() {
        long currentTime = new Date().getTime();
        long scheduledTime = this.scheduledTime.getTime();

        if (scheduledTime > currentTime)
            return false;
        else
            return true;
    }

    /**
     * Steps from the old scheduled time, not from now, so a schedule far in the past stays due and
     * fires again at each check until it catches up.
     */
    protected void rollTask() {
        Calendar time = Calendar.getInstance();
        time.setTime(scheduledTime);

        // A frequency outside 0 to 8 matches no case and leaves the time unchanged.
        switch (scheduledFrequency) {
                case EVERY_SECOND:
                    time.add(Calendar.SECOND, 1);
                    break;
                case EVERY_HALF_MINUTE:
                    time.add(Calendar.SECOND, 30);
                    break;
                case EVERY_MINUTE:
                    time.add(Calendar.MINUTE, 1);
                    break;
                case HALF_HOURLY:
                    time.add(Calendar.MINUTE, 30);
                    break;
                case HOURLY:
                    time.add(Calendar.HOUR, 1);
                    break;
                // Adding to DAY_OF_WEEK moves the date one day, e.g. Saturday 09:00 becomes Sunday
                // 09:00.
                case DAILY:
                    time.add(Calendar.DAY_OF_WEEK, 1);
                    break;
                case WEEKLY:
                    time.add(Calendar.WEEK_OF_MONTH, 1);
                    break;
                case FORTNIGHTLY:
                    time.add(Calendar.WEEK_OF_MONTH, 2);
                    break;
                // Calendar clamps to the month's last day, e.g. 31 January becomes 28 or 29
                // February.
                case MONTHLY:
                    time.add(Calendar.MONTH, 1);
                    break;
        }

        scheduledTime = time.getTime();
    }
    
    public String toString(){
        return "[Id]"+id
                +"[Frequency]"+scheduledFrequency
                +"[Time]"+DateFormat.getDateTimeInstance(
                        DateFormat.FULL,
                       DateFormat.FULL).format(scheduledTime);
    }
    
    /**
     * Id and tasks are ignored; a null time equals only another null time.
     */
    public boolean equals(Object obj){
        if (obj instanceof Schedule){
            Schedule schedule = (Schedule)obj;
            if ((scheduledFrequency == schedule.getScheduledFrequency())
            		&& (scheduledTime == null
            				? schedule.getScheduledTime() == null
            				: scheduledTime.equals(schedule.getScheduledTime())))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }
}
