// Stand-in for AppLovin's AppLovinSdk: one SDK per application; initialize answers on the main
// looper's next turn; what it is told is logged under tag "AppLovin".
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final Context application;
    private final AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        application = context.getApplicationContext();
        configuration = new AppLovinSdkConfiguration(application);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        Log.i("AppLovin", "initialize " + initConfig.sdkKey + " with mediation provider " + initConfig.mediationProvider);
        // Only posts the callback on the main looper, without contacting AppLovin's servers as the
        // real SDK does.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    /**
     * Only logs here; the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovin", "showMediationDebugger");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
