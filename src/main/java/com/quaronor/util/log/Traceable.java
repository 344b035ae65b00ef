/*
 * Declares only toString, which every object already has, so any class can implement it.
 */
package com.quaronor.util.log;

public interface Traceable {
    public String toString();
}
