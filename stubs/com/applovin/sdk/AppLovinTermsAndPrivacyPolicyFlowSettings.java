// Stand-in for AppLovin's terms and privacy policy flow settings: keeps whether the SDK's own
// consent flow is on and logs it under tag "AppLovin".
package com.applovin.sdk;

import android.util.Log;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i("AppLovin", "terms and privacy policy flow enabled " + this.enabled);
    }
}
