/*
 * Blocks the calling thread for a number of milliseconds, with constants for a second, a minute
 * and an hour. main logs the full date and time before and after a one-minute wait.
 */
package com.quaronor.util;

import com.quaronor.util.system.Log;

import java.text.DateFormat;
import java.util.Date;

public class Pause extends Thread {

    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;

    private Pause() {
    }

    public static void main( String[] args ) {
        Log.info(Pause.class, "Start: " + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        waitFor(ONE_MINUTE);
        Log.info(Pause.class, "Stop:  " + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
    }

    public static void waitFor(long time) {
        Pause p = new Pause();

        p.start();
        try {
            // sleep is static on Thread, so this pauses the calling thread, not p. An interruption
            // ends the wait early and is ignored.
            p.sleep(time);
        } catch( InterruptedException e ) {}
    }
}
