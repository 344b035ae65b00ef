/*
 * Formats the absolute gap between two instants as text: whole years, then weeks and days, then
 * hours down to milliseconds, stopping at the finest unit the level asks for. The Calendar and
 * Date overloads reduce their arguments to epoch milliseconds and end in the long overload. Its
 * switch picks the starting unit. Each getRem helper derives one unit's remainder from the total
 * by dividing by the millisecond constants and subtracting the next coarser whole count.
 */
package com.quaronor.util;

import com.quaronor.util.system.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateDiff {

    // Accuracy
    public static final int MILLI = 0;
    public static final int SEC = 1;
    public static final int MIN = 2;
    public static final int HOUR = 3;
    public static final int DAY = 4;
    public static final int WEEK = 5;
    public static final int YEAR = 6;
    /**
     * Levels outside MILLI to YEAR match no case in getDiff, which then returns an empty string.
     */
    public static final int DEFAULT = SEC;

    private static final long MILLISECONDS_IN_SECOND = 1000;
    private static final long SECONDS_IN_MINUTE = 60;
    private static final long MINUTES_IN_HOUR = 60;
    private static final long HOURS_IN_DAY = 24;
    private static final long DAYS_IN_WEEK = 7;
    private static final long DAYS_IN_YEAR = 365;
    private static final long WEEKS_IN_YEAR = 52;

    // Some big constants
    private static final long SECONDS = (MILLISECONDS_IN_SECOND);
    private static final long MINUTES = (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE);
    private static final long HOURS = (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR);
    private static final long DAYS = (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY);
    private static final long WEEKS = (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY * DAYS_IN_WEEK);
    /**
     * A year is a fixed 365 days, so leap days are not allowed for.
     */
    private static final long YEARS = (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY * DAYS_IN_YEAR);

    private DateDiff() {}

    public static void main( String[] args ) {

        Calendar then = new GregorianCalendar(1969,5,25);
        Calendar now = new GregorianCalendar(2002,10,4);

        String dateString=DateDiff.getDiff(now,then, DateDiff.MILLI);
        Log.info(DateDiff.class, dateString.substring(dateString.indexOf("Weeks, ")+7) );
    }

    public static String getDiff(long firstDate, long secondDate) {
        return getDiff(firstDate,secondDate, DateDiff.DEFAULT);
    }

    public static String getDiff(long firstDate, long secondDate, int level) {
        // take the absolute difference
        long diffInMillis;
        // The argument order does not matter, since the earlier instant is always subtracted from
        // the later one.
        if (firstDate>=secondDate) {
            diffInMillis = (firstDate-secondDate);
        } else {
            diffInMillis = (secondDate-firstDate);
        }

        StringBuffer sb = new StringBuffer();

        // cases fall through so each level adds all coarser units
        switch( level ) {
        // Each unit is inserted at the front, so the text reads coarsest first. At MILLI, 90061001
        // ms gives 0 Years, 0 Weeks, 1 Days, 1 Hours, 1 Minutes, 1 Seconds, 1 Milliseconds.
        case DateDiff.MILLI :
            sb.insert(0, ", " + getRemMillis(diffInMillis) + " Milliseconds");
        case DateDiff.SEC :
            sb.insert(0, ", " + getRemSecs(diffInMillis) + " Seconds");
        case DateDiff.MIN :
            sb.insert(0, ", " + getRemMins(diffInMillis) + " Minutes");
        case DateDiff.HOUR :
            sb.insert(0, ", " + getRemHours(diffInMillis) + " Hours");
        case DateDiff.DAY :
            sb.insert(0, ", " + getRemDays(diffInMillis) + " Days");
        case DateDiff.WEEK :
            sb.insert(0, ", " + getRemWeeks(diffInMillis) + " Weeks");
        case DateDiff.YEAR :
            // The year count has no leading separator, so it always opens the text; at level YEAR
            // it is the whole result, such as 0 Years.
            sb.insert(0, getDiffYears(diffInMillis) + " Years");
        }

        return sb.toString();
    }

    public static String getDiff(Calendar firstDate, Calendar secondDate) {
        return getDiff(firstDate,secondDate, DateDiff.DEFAULT);
    }

    public static String getDiff(Calendar firstDate, Calendar secondDate, int level) {
        // Calendar.getTime returns a Date, so this call goes through the Date overload to reach
        // milliseconds.
        return getDiff(firstDate.getTime(), secondDate.getTime(), level);
    }

    public static String getDiff(Date firstDate, Date secondDate) {
        return getDiff(firstDate,secondDate, DateDiff.DEFAULT);
    }

    public static String getDiff(Date firstDate, Date secondDate, int level) {
        return getDiff(firstDate.getTime(), secondDate.getTime(), level);
    }

    private static long getDiffSecs(long d) {
        return d / SECONDS;
    }
    private static long getDiffMins(long d) {
        return d / MINUTES;
    }
    private static long getDiffHours(long d) {
        return d / HOURS;
    }
    private static long getDiffDays(long d) {
        return d / DAYS;
    }
    private static long getDiffWeeks(long d) {
        return d / WEEKS;
    }
    private static long getDiffYears(long d) {
        return d / YEARS;
    }
    private static long getRemMillis(long d) {
        // These are the milliseconds left after whole seconds; 90061001 gives 90061001 - 90061000
        // = 1.
        return (d - (getDiffSecs(d) * SECONDS));
    }
    private static long getRemSecs(long d) {
        // This is whole seconds minus whole minutes times 60; 90061 s minus 1501 min * 60 leaves
        // 1.
        return (getDiffSecs(d) - (getDiffMins(d) * SECONDS_IN_MINUTE));
    }
    private static long getRemMins(long d) {
        return (getDiffMins(d) - (getDiffHours(d) * MINUTES_IN_HOUR));
    }
    private static long getRemHours(long d) {
        // This is whole hours minus whole days times 24; 25 h minus 1 day * 24 leaves 1.
        return (getDiffHours(d) - (getDiffDays(d) * HOURS_IN_DAY));
    }
    // Weeks and days are counted in what is left of the days after the whole years of 365 days.
    private static long getRemDays(long d) {
        // For 400 days, 400 - 365 = 35 days remain after the year, and 35 % 7 gives 0 days.
        return ((getDiffDays(d) - (getDiffYears(d) * DAYS_IN_YEAR)) % DAYS_IN_WEEK);
    }
    private static long getRemWeeks(long d) {
        // The same 35 remaining days give 35 / 7 = 5 weeks.
        return ((getDiffDays(d) - (getDiffYears(d) * DAYS_IN_YEAR)) / DAYS_IN_WEEK);
    }
}
