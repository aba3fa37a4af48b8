/*
 * Parses trimmed text as an int or a double, returning the caller's default for null or unparsable
 * input instead of throwing.
 */
package com.daldevel.haozi.cdvolunteer.untils;

/**
 * Number parsing that falls back to a default on null or malformed text.
 */
public class ParseUtils {

    public static int toInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // toInt(" 42 ", 0) gives 42, but toInt("4.2", 0) gives 0 because parseInt rejects the
            // decimal point.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double toDouble(String value, double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
