package com.quaronor.exception;

/**
 * Interface for exceptions capable of holding inner exceptions.
 */
public interface NestedException
{

    /**
     * Return any nested exception - if one exists.
     */
    public Throwable getNestedException();
}
