/*
 * Holds one traced value with the wall-clock time, in milliseconds, of its creation.
 */
package com.quaronor.util.log;

public class TraceElement {

    long time = System.currentTimeMillis();

    Object value;
    
    //-------------------------------------------------------------------------------------------
    public TraceElement(Object value) {
        this.value = value;
    }
}
