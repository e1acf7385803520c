package com.zenratra.utils;

import android.util.Log;

/**
 * The SDKs' log. Errors are always written; debug lines only while debug is on.
 */
public class DLog {

    private static final String TAG = "Zenratra";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
