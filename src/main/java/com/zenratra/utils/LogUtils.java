package com.zenratra.utils;

import android.util.Log;

/**
 * The game side's debug log.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
