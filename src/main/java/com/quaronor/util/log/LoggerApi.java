/*
 * Declares the single log call and the fixed levels it is given.
 */
package com.quaronor.util.log;

public interface LoggerApi {

    static class Level {
        public final int level;
        public final String levelStr;
        public Level(int level, String levelStr) {
            this.level = level;
            this.levelStr = levelStr;
        }
    }
    
    /**
     * AUDIT and ERROR share number 1, and TRACE and DEBUG share 4. Code comparing numbers treats
     * them alike; only the letter tells them apart.
     */
    public static final Level AUDIT = new Level(1, "A");
    public static final Level ERROR = new Level(1, "X");
    public static final Level WARN = new Level(2, "W");
    public static final Level INFO = new Level(3, "I");
    public static final Level TRACE = new Level(4, "T");
    public static final Level DEBUG = new Level(4, "D");
       
        
    public abstract void log(Class caller, Level level, Object msg, Throwable t);

}
