/*
 * Sends the library's log lines to Android's log under one tag. Info and error lines always go
 * out; debug lines go out only while debugEnabled is true.
 */
package com.cydator.log;

import android.util.Log;

/**
 * The library's one logger.
 */
public final class Logger {
    private static final String TAG = "cydator";

    public static boolean debugEnabled = false;

    private Logger() {}

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
