/*
 * Signals a failure to obtain or handle a pooled resource; the four constructors pass the message
 * and cause unchanged to MetException.
 */
package com.quaronor.util.pool;

import com.quaronor.exception.MetException;

public class ResourceException extends MetException {

	public ResourceException() {
		super();
	}
	public ResourceException(String s) {
		super(s);
	}
	public ResourceException(Throwable nestedException) {
		super(nestedException);
	}
	public ResourceException(String message, Throwable nestedException) {
		super(message, nestedException);
	}
}
