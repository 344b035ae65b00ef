/*
 * Base for consumers of queue messages: subclasses implement the two abstract handlers, and the
 * trace helpers send text to Log and to a Trace built for the concrete subclass.
 */
package com.quaronor.core.messaging;

import com.quaronor.util.log.Trace;
import com.quaronor.util.system.Log;

/**
 *	The Message Processor is a class that processes data from a Queue Monitor
 */

public abstract class MessageProcessor
{
    protected int componentCount = 0;
    protected String messageId;
    private Trace trace;

    public MessageProcessor()
    {
        trace = new Trace(getClass());
    }

    public abstract void processMsg(Message msg);

    public abstract void processMsgComponent(String msgComponent);

    protected void trace(String s)
    {
        trace(s, true);
    }

    /**
     * The Trace is written at once only when frontload is true; otherwise the text is only
     * buffered.
     */
    protected void trace(String s, boolean frontload)
    {
        Log.info(this, s);
        trace.put(s);
        if (frontload)
            trace.write();
    }
}
