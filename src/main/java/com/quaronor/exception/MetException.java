/*
 * Checked exception that can carry a cause, exposed both through the standard cause chain and
 * through getNestedException. The no-argument and message-only constructors leave the nested
 * exception null.
 */
package com.quaronor.exception;

public class MetException extends Exception implements NestedException {

    private Throwable nestedException;

    public MetException() {}

    public MetException(String msg) {

        super(msg);

    }

    public MetException(Throwable exception) {

	this(null, exception);
    }

    public MetException(String msg, Throwable exception) {

        super(assignMessage(msg, exception), exception);
        this.nestedException = exception;

    }

    public Throwable getNestedException() {

        return(nestedException);

    }

    /**
     * Chooses the given message first, then the cause's message, then an empty string; for example
     * (null, new SQLException("timeout")) gives "timeout".
     */
    private static String assignMessage(String msg, Throwable exception) {

        if(msg != null) {

			return(msg);

        } else if(exception != null) {

            return(exception.getMessage());

        } else {

            return("");

        }
    }

}
