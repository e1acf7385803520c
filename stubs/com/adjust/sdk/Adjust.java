// Stand-in for the Adjust attribution SDK: no attribution service is reached. It keeps the config it
// was started with and an Adjust id (adid) made at onCreate and kept for the install, answers
// getAdid on the main looper, and logs every call under tag "Adjust".
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {

    private static final String TAG = "Adjust";
    private static String adid;

    public static void onCreate(AdjustConfig config) {
        SharedPreferences prefs = config.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        Log.d(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event.eventToken);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.d(TAG, "trackThirdPartySharing enabled=" + sharing.isEnabled + " " + sharing.granularOptions);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d(TAG, "trackAdRevenue source=" + adRevenue.source + " revenue=" + adRevenue.revenue + " "
                + adRevenue.currency + " network=" + adRevenue.network + " unit=" + adRevenue.unit
                + " placement=" + adRevenue.placement);
    }

    public static void getAdid(OnAdidReadListener listener) {
        final String current = adid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdidRead(current));
    }
}
