/*
 * Checks whether a string is a mainland mobile number; null gives false.
 */
package com.daldevel.haozi.util;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 13-19.
 */
public class PhoneUtils {

    /**
     * 13800000000 passes; 12800000000, or any number with a +86 prefix, fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
