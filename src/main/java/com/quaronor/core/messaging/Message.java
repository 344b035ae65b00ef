package com.quaronor.core.messaging;

/**
 *	This interface identifies a message file that can be gotten by to a synchronous or asynchronous message queue
 */

public interface Message {
    /**
     * FileMessage returns these before the first line and after the last line.
     */
    public static final String START_MESSAGE = "1";

    public static final String END_MESSAGE = "2";

    public String getMessageId();

    /**
     * This method gets the next message component from the message
     */
    public String getNextComponent();
}
