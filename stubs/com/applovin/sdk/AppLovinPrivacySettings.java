// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent and logs it under
// tag "AppLovin".
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
        Log.i("AppLovin", "setHasUserConsent " + hasUserConsent);
    }
}
