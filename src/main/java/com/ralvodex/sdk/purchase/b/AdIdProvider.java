package com.ralvodex.sdk.purchase.b;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralvodex.sdk.purchase.e.PurchaseLogger;

/**
 * Reads the Google Play advertising id. The read blocks, so it must run off the main thread.
 */
public class AdIdProvider {

    private static final AdIdProvider instance = new AdIdProvider();

    public static AdIdProvider getInstance() {
        return instance;
    }

    /**
     * The ad id; "" when Play services cannot give one.
     */
    public String getAdId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            PurchaseLogger.log("SDK_YiFans_AdId", "getAdId failed: " + e);
            return "";
        }
    }
}
