/*
 * Single callback a Schedule invokes on each of its tasks when it fires.
 */
package com.quaronor.util.scheduler;

public interface Schedulable {
    
    public void startTask();
    
}
