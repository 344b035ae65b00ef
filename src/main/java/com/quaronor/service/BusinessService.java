package com.quaronor.service;

import com.quaronor.exception.MetException;
import com.quaronor.util.system.Log;

/**
 * Generic BusinessService exception handling.
 */
public abstract class BusinessService {
    /**
     * Process a Throwable which may be a MetException, an error, or a problem of any sort
     * Log it and form into a MetException.
     */
    protected MetException processException(String serviceName, Throwable t) {
        String message = "Service Failure: " + getClass() + "->" + serviceName + " : " + t.toString();
        // Logged before any return, so every failure handled here is logged whatever its type.
        Log.error(this, message, t);

        // Any other Throwable is wrapped, with the logged text as its message and the original as
        // its cause.
        if (t instanceof MetException) { // we proceed to avoid double wrapping
            return ((MetException)t);
        } else
            return (new BusinessServiceException(message, t));
    }

    protected MetException processMessage(String serviceName, String message) {
        // Routed through processException so plain messages are logged and returned the same way
        // as thrown failures.
        return (processException(serviceName, new BusinessServiceException(message)));
    }

}
