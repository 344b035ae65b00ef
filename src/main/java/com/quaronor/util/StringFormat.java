/*
 * Static text helpers for letter case, padding, stripping leading spaces, and character or
 * substring replacement. The array-based replaceString overloads apply their find and replace
 * pairs in order, each through the three-argument replaceString, which does the scanning. No state
 * is kept between calls.
 */
package com.quaronor.util;

/**
 * An "interface" of STATIC HELPER METHODS for
 * simple String format functions. Currently
 * supports String padding (right/left justified).
 */
public class StringFormat {

    /**
     * Uppercases the first letter of each run of letters and lowercases the rest, so hELLO
     * wORLD-x1y becomes Hello World-X1Y.
     */
    public static String mixCase(String target) {
        StringBuffer result = new StringBuffer(target);
        boolean preceedingIsLetter = false;
        for(int i = 0; i < target.length(); ++i) {
            char c = result.charAt(i);
            if(Character.isLetter(c)) {
                result.setCharAt(i,
                    (preceedingIsLetter ? Character.toLowerCase(c) : Character.toUpperCase(c)));
                preceedingIsLetter = true;
            } else {
                // Any non-letter, digits included, starts a new run.
                preceedingIsLetter = false;
            }
        }
        return result.toString();
    }

    public static void main(String[] args) {
        String s = removeLeadingSpace("     abc def");
        System.out.println(s);
    }

    /**
     * Pads with out up to length, on the left when rightJust is true. padString("7", 3, '0', true)
     * gives 007. A string already at least length long is returned as it is, not truncated.
     */
    public static String padString(String s, int length, char out, boolean rightJust) {
        StringBuffer sb = new StringBuffer();
        if (!rightJust) {
            sb.append(s);
        }
        for(int i=s.length(); i<length; i++) {
            sb.append(out);
        }
        if (rightJust) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
    * parses oldChars and replaces them by newChars (if oldChars.length > newChars.length,
    * oldChars[newChars.length ... oldChars.length - 1] will simply be deleted).
    **/
    public static String replaceChars(String str, char[] oldChar, char[] newChar) {
        int oLength = oldChar.length;
        int nLength = newChar.length;
        // Pairs are applied one after another over the whole string. So with old {a,b} and new
        // {b,c}, an a first becomes b and then c.
        for(int i=0; i<oLength && i<nLength; i++) {
            char cOld = oldChar[i];
            char cNew = newChar[i];
            str = str.replace(cOld,cNew);
        }
        if (oLength > nLength) {
            StringBuffer sb = new StringBuffer(str);
            for(int i=0; i<sb.length(); i++) {
                char cCurrent = sb.charAt(i);
                for(int j=nLength; j<oLength; j++) {
                    if (oldChar[j] == cCurrent) {
                        // Stepping i back makes the character shifted into position i be checked
                        // as well.
                        sb.deleteCharAt(i--);
                        break;
                    }
                }
            }
            str = sb.toString();
        }
        return str;
    }

    public static String replaceString(String str, String[][] replaceList) {
        // Row 0 holds the search strings and row 1 their replacements. A search string without a
        // replacement is removed.
        String[] oldString = replaceList[0];
        String[] newString = replaceList[1];
        for(int i=0; i<oldString.length; i++)  {
            if (i< newString.length) {
                str = replaceString(str, oldString[i], newString[i]);
            } else {
                str = replaceString(str, oldString[i], "");
            }
        }
        return str;
    }

    public static String removeLeadingSpace(String str) {
        boolean nonSpaceFound = false;
        StringBuffer buf = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i=0; i< chars.length; i++) {
            // Only the space character counts. Tabs and other whitespace end the leading run, and
            // later spaces are kept: "     abc def" gives "abc def".
            if (!(chars[i] == ' ' && !nonSpaceFound)) {
                buf.append(chars[i]);
                nonSpaceFound = true;
            }
        }
        return buf.toString();
    }

    public static String replaceString(String str, String[] oldString, String[] newString) {
        for(int i=0; i<oldString.length; i++) {
            if(i<newString.length) {
                str = replaceString(str, oldString[i], newString[i]);
            } else {
                str = replaceString(str, oldString[i], "");
            }
        }
        return str;
    }

    /**
     * replaces occurrences of String find in
     * String target with String replace
     */
    public static String replaceString(final String target, final String find, final String replace) {
        // if nothing to match, there certainly isn't anything to replace
        if(find.length() == 0 || (target.indexOf(find)) == -1) {
            return target;
        }
        //** otherwise **//
        StringBuffer result = new StringBuffer(target);
        int start = 0;
        int end = 0;
        // continue searching after the inserted text so it is not matched again
        while((start =  result.toString().indexOf(find, start)) != -1) {
            end = start + find.length();
            result.replace(start, end, replace);
            // Resuming after the inserted text keeps it from matching again. Replacing a with aa
            // in aba gives aabaa and stops.
            start += replace.length();
        }
        return result.toString();
    }
}
