package com.app.dingdong.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the device's time zone.
 */
public class DDDateUtils {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getNowDate() {
        return now("yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM" */
    public static String getNowDate2() {
        return now("yyyy-MM");
    }

    /** "MM-dd HH:mm", the last-refresh label of pull lists. */
    public static String getRefreshDate() {
        return now("MM-dd HH:mm");
    }

    /** "yyyyMMddHHmmss", used for upload file names. */
    public static String getDateTime() {
        return now("yyyyMMddHHmmss");
    }

    /**
     * Compares two dates "yyyy-MM" or "yyyy-MM-dd": 1 when a is later than b, -1 when earlier, 0
     * when equal or unreadable. When one has no day, only year and month are compared.
     */
    public static int compare_datebig(String a, String b) {
        if (a == null || b == null || a.length() < 7 || b.length() < 7) {
            return 0;
        }
        String pattern = "yyyy-MM-dd";
        if (a.length() < 10 || b.length() < 10) {
            a = a.substring(0, 7);
            b = b.substring(0, 7);
            pattern = "yyyy-MM";
        } else {
            a = a.substring(0, 10);
            b = b.substring(0, 10);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date da = format.parse(a);
            Date db = format.parse(b);
            return Integer.signum(da.compareTo(db));
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" to Unix seconds as text; null when unreadable. */
    public static String getTimeStampForDateTime2(String dateTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime);
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A time of the server as "yyyy-MM-dd HH:mm": digits are Unix seconds (or milliseconds when
     * longer than 10 digits); any other text is returned as it is.
     */
    public static String formatDate(String dt) {
        if (dt == null) {
            return "";
        }
        if (!dt.matches("\\d+")) {
            return dt;
        }
        long time = Long.parseLong(dt);
        if (dt.length() <= 10) {
            time *= 1000L;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
