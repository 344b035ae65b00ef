/*
 * Builds strings from the runtime class name of an object. packageName and shortName split
 * longName at its last dot, so java.util.ArrayList gives java.util and ArrayList. Each LowerCase
 * variant lowercases the matching result.
 */
package com.quaronor.util;

// helpers returning the name of an object's class
// (fully qualified, package only or short) as String values
public class ClassName {

    public static String longName(Object source) {
        // getClass on a null source throws NullPointerException, and so does every method here.
        return source.getClass().getName();
    }

    public static String longNameLowerCase(Object source) {
        return longName(source).toLowerCase();
    }

    public static String packageName(Object source) {
        String fullLongName = longName(source);
        return fullLongName.substring(0, fullLongName.lastIndexOf('.'));
    }

    public static String packageNameLowerCase(Object source) {
        return packageName(source).toLowerCase();
    }

    public static String shortName(Object source) {
        String fullLongName = longName(source);
        return fullLongName.substring(fullLongName.lastIndexOf('.') + 1);
    }

    public static String shortNameLowerCase(Object source) {
        return shortName(source).toLowerCase();
    }
}
