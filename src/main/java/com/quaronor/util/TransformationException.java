package com.quaronor.util;

/**
 * This exception will be thrown for any interruption of 
 * a chain of transformations (when the results of one 
 * transformation serve as the input for another one).
 */
public class TransformationException extends Exception {
    public TransformationException() {
    }
    
    public TransformationException(String s) {
	super(s);
    }
}
