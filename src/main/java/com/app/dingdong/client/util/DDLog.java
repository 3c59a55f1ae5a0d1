/*
 * Thin wrappers over android.util.Log at error and info level. The forms without a tag use
 * "DDLog". Each message goes through String.valueOf, so a null message is logged as "null".
 */
package com.app.dingdong.client.util;

import android.util.Log;

/**
 * Logging through android.util.Log, default tag "DDLog".
 */
public class DDLog {

    private static final String TAG = "DDLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
