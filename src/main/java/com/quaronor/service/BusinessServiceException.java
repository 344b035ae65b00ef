/*
 * MetException subtype that BusinessService creates when it wraps a failure; each constructor
 * hands its message and nested cause straight to the matching MetException constructor.
 */
package com.quaronor.service;

import com.quaronor.exception.MetException;

/**
 * BusinessServiceException is the exception used for BusinessService failures.
 */
public class BusinessServiceException extends MetException {
    public BusinessServiceException() {
	super();
    }

    public BusinessServiceException(String message) {
	super(message);
    }

    public BusinessServiceException(Throwable nestedException) {
	super(nestedException);
    }

    public BusinessServiceException(String message, Throwable nestedException) {
	super(message, nestedException);
    }
}
