/*
 * Runs one daemon thread that polls every 100 ms for the earliest schedule in a TreeSet ordered by
 * ScheduleComarator. When that schedule is due, it is removed, its tasks run, its time rolls
 * forward and it is put back at its new position. registerSchedule feeds schedules in, merging
 * tasks into an existing equal schedule.
 */
package com.quaronor.util.scheduler;

import com.quaronor.util.system.Log;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.TreeSet;

public class Scheduler extends Thread{
    
    private static Scheduler scheduler;
    private TreeSet schedules;
    
    private Scheduler(){
        schedules = new TreeSet(new ScheduleComarator());
        setPriority(3);
        setDaemon(true);
    }
    
    /**
     * Creates and starts the thread on the first call, so polling begins as soon as anyone asks
     * for the instance.
     */
    public static Scheduler getInstance(){
        if (scheduler==null){
            scheduler = new Scheduler();
            scheduler.start();
        }
        return scheduler;
    }
    
    public void run(){
        Schedule nextSchedule;
        while(true){                        
            if (!schedules.isEmpty()){
            	nextSchedule = getNextSchedule();
                if (nextSchedule!=null && nextSchedule.isDue()){
                	// Removal must come before rollTask, because the TreeSet finds an element by
                	// its key and could not locate it once the time had changed.
                	removeSchedule(nextSchedule);                	
                	nextSchedule.startTasks();
                	nextSchedule.rollTask();
                	addSchedule(nextSchedule); 
                }                
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
                
            }

        }
    }
    /**
     * Linear search for an equal schedule; a match receives the new tasks instead of a second
     * entry being added.
     */
    private void addSchedule(Schedule s){    	
    	Iterator it = schedules.iterator();
    	boolean isNewSchedule = true;
    	while(it.hasNext()){
    		Schedule tempSchedule = (Schedule)it.next();
    		if (tempSchedule.equals(s)) {
    			isNewSchedule = false;
    			tempSchedule.addTasks(s.getTasks());
    			break;
    		}
    	}
    	if (isNewSchedule)
    		schedules.add(s);
    }
    
    public void registerSchedule(Schedule s){    	
        Log.info(this,"Adding new schedule: "+s.getId()
                +"[StartTime]"+DateFormat.getDateTimeInstance(
                                        DateFormat.FULL,
                                       DateFormat.FULL).format(s.getScheduledTime())
                +"[Frequency]"+s.getScheduledFrequency());
        addSchedule(s);
    }
    
    private void removeSchedule(Schedule st){
        schedules.remove(st);
    }
    
    private Schedule getNextSchedule(){
        return (Schedule)schedules.first();
    }
}
