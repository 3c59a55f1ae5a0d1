package com.app.dingdong.client.util;

/**
 * String checks.
 */
public class DDStringUtils {

    /** True for null, blank or the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** Eleven digits starting with 1. */
    public static boolean isMobileNumber(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }

    /** True when a is set and equals b. */
    public static boolean judgeStr(String a, String b) {
        return !isNull(a) && a.equals(b);
    }
}
