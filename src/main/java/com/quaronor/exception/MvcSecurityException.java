/*
 * Security-specific subtype of MetException whose constructors pass straight through, so its
 * message and cause rules are the same.
 */
package com.quaronor.exception;

public class MvcSecurityException extends MetException {

    public MvcSecurityException() {}

    public MvcSecurityException(String msg) {

        super(msg);

    }

    public MvcSecurityException(Throwable exception) {

		super(exception);
    }

    public MvcSecurityException(String msg, Throwable exception) {

        super(msg, exception);

    }

}
