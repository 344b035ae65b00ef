/*
 * Each message is tagged with its level letter and the caller's short class name, then written to
 * both standard output and system.log. At numbers up to 1 it also prints stack traces, following
 * NestedException chains.
 */
package com.quaronor.util.log;

import com.quaronor.exception.NestedException;

public class LoggerNon4j implements LoggerApi {

    /**
     * Both are the standard output if the static initializer fails.
     */
    private static LogFile log = null;
    private static LogFile stdout = null;

    static {
        try {
            // LogFile.getInstance itself falls back to standard output when the file cannot be
            // opened.
            log = LogFile.getInstance("system.log");
            stdout = LogFile.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // As LogFile does for a file it cannot open, logging goes on to the standard output.
            stdout = LogFile.getInstance();
            log = stdout;
        }
    }

    public void log(Class caller, LoggerApi.Level level, Object msg, Throwable t) {
        StringBuffer sb = new StringBuffer();
        sb.append("<"); sb.append(level.levelStr); sb.append("> ");
        sb.append("<"); sb.append(LoggerNon4j.classShortName(caller)); sb.append("> ");
        sb.append(msg);
        // Only WARN appends the exception text inline. AUDIT and ERROR get full traces below.
        if(t != null && level.level == LoggerApi.WARN.level) {
            sb.append("\nEXCEPTION: " + t);
        }
        stdout.println(sb);
        log.println(sb);
        if(t != null && level.level <= LoggerApi.ERROR.level) {
            t.printStackTrace(stdout);
            t.printStackTrace(log);
            // The loop follows nested exceptions until one has no nested exception.
            while (t instanceof NestedException) {
                if(((NestedException) t).getNestedException() != null) {
                    t = ((NestedException) t).getNestedException();
                    t.printStackTrace(stdout);
                    t.printStackTrace(log);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * "com.quaronor.util.log.StreamLog" gives "StreamLog". A name without a dot is returned whole,
     * because -1 + 1 is 0.
     */
    public static String classShortName(Class clazz) {
        return clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1);
    }

}
