/*
 * A thread that copies a stream into a Trace named after the thread. For each line it calls put,
 * write and reset, in that order.
 */
package com.quaronor.util.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamLog extends Thread {
    InputStream is;

    InputStreamReader isr;

    BufferedReader br;

    Trace traceLog;

    private boolean terminate = false;

    public StreamLog(InputStream is) {
        this(is, "StreamLog");
    }

    public StreamLog(InputStream is, String logName) {
        super(logName);
        this.is = is;
        traceLog = new Trace(logName);
    }

    private void logStream() {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // readLine blocks, so the thread lives until the stream ends or a read fails.
            while ((line = br.readLine()) != null) {
                traceLog.put(line);
                traceLog.write();
                traceLog.reset();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void run() {
        logStream();
    }
}
