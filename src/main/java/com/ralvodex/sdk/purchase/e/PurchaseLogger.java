package com.ralvodex.sdk.purchase.e;

import android.util.Log;

/**
 * The purchase SDK's log.
 */
public class PurchaseLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
