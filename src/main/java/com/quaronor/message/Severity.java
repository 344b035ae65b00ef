/*
 * Severity constants that pair a numeric level with a one-letter tag, which toString returns; the
 * public constructor also lets other instances be created.
 */
package com.quaronor.message;

public class Severity {
    public static final Severity AUDIT = new Severity(1, "A");
    public static final Severity ERROR = new Severity(1, "X");
    public static final Severity WARN = new Severity(2, "W");
    public static final Severity INFO = new Severity(3, "I");
    public final int level;
    public final String levelStr;

    public Severity(int level, String levelStr) {
        this.level = level;
        this.levelStr = levelStr;
    }

    public String toString() {
        return levelStr;
    }
}
