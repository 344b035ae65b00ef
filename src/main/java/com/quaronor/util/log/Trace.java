/*
 * Records values, each stamped with the time it was added, and prints them as one line showing
 * seconds elapsed since the first entry. Callers put values, then call write, which prints
 * toString and clears the list so the next trace starts fresh. The no-argument constructor sends
 * output to standard output; the name and class constructors leave traceOut null, so write falls
 * through to the LogFile, which setLog can replace.
 */
package com.quaronor.util.log;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

public class Trace {
    //-----------------------------------------------------------------------------------------------
    public static class TraceElement {
        /**
         * Captured when the element is built, so the stamp is the moment put ran.
         */
        long time = System.currentTimeMillis();
        Object value;

        //-------------------------------------------------------------------------------------------
        public TraceElement(Object value) {
            this.value = value;
        }
    }
    //-----------------------------------------------------------------------------------------------

    private Vector list = new Vector();
    private PrintStream traceOut;
    private LogFile traceFile;

    public Trace () {
    	traceOut = System.out;
    }
    /**
     * traceOut stays null here, so write goes to the LogFile rather than to standard output.
     */
    public Trace (String traceName) {
        traceFile = LogFile.getInstance(traceName);
    }

    public Trace (Class clazz) {
        traceFile = LogFile.getInstance(clazz);
    }

    //===============================================================================================
    public Enumeration elements() {
        return list.elements();
    }


    //-----------------------------------------------------------------------------------------------
    public LogFile getLog() {
        return traceFile;
    }


    //-----------------------------------------------------------------------------------------------
    public boolean isEmpty() {
        return list.isEmpty();
    }


    //-----------------------------------------------------------------------------------------------
    public Enumeration keys() {
        // Returns the same enumeration of TraceElement objects as elements; there are no separate
        // keys.
        return list.elements();
    }


    //-----------------------------------------------------------------------------------------------
    public void put(Object value) {
        // value must be non-null. An array, which must hold objects rather than primitives for the
        // cast, is flattened to text, e.g. {"a", null} becomes "<a> <null> ".
        if (value.getClass().isArray()) {
            Object vals[] = (Object []) value;
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < vals.length; i++) {
                sb.append("<");
                sb.append(String.valueOf(vals[i]));
                sb.append("> ");
            }
            value = sb.toString();
        }

        list.addElement(new TraceElement(value));
    }


    //-----------------------------------------------------------------------------------------------
    public void reset() {
        list.removeAllElements();
    }


    //-----------------------------------------------------------------------------------------------
    public void setLog(LogFile log) {
        traceFile = log;
    }

    //-----------------------------------------------------------------------------------------------
    public int size() {
        return list.size();
    }


    //-----------------------------------------------------------------------------------------------
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance();
        StringBuffer s = new StringBuffer();
        long startTime = 0;

        // Times are relative to the first element; with an empty list nothing is appended and the
        // result is an empty string.
        if (list.size() > 0) {
            startTime = ((TraceElement) list.elementAt(0)).time;
        }

        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        for(Enumeration e = list.elements() ; e.hasMoreElements();) {
            TraceElement t = (TraceElement)e.nextElement();
            // Milliseconds become seconds with two decimals in the default locale's format:
            // elements stamped 1000, 1250 and 3000 ms give "(+0.00)a (+0.25)b (+2.00)c ".
            float diff = ((float)(t.time - startTime)/1000.0F);
            String val = t.value.toString();
            s.append("(+" + nf.format(diff) + ")" + val + " ");
        }
        return s.toString();
    }


    //-----------------------------------------------------------------------------------------------
    public void write() {
    	// Standard output wins when set; if neither target is set nothing is printed, but the list
    	// is still cleared.
    	if (traceOut != null) {
    		traceOut.println(toString());
    	}
        else if (traceFile != null) {
            traceFile.println(toString());
            traceFile.sync();
        }
        reset();
    }
}
