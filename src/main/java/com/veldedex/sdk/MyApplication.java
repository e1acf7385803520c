/*
 * Sets up the app's SDKs inside onCreate in a fixed order: shared preferences and the plugin base,
 * then Adjust attribution, the data-collection agent, remote configuration with a day A/B test,
 * and the auth and storage agents. Remote-config activations reach the Unity game as messages to
 * the SdkAppGooglePlayHandler object, queued through the single-task service. Adjust follows
 * activity resume and pause through a registered lifecycle callback, and the static ABTestDay
 * reports the current day experiment path to the data agent.
 */
package com.veldedex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.binput.FackApplication;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.sdk.cconfig.RemoteConfigSettings;
import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.t.task.SingelTaskService;
import com.zenratra.utils.DLog;
import com.veldedex.utils.SpUtil;
import com.veldedex.demo.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class MyApplication extends FackApplication {
    public MyApplication() {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The preference helper and plugin base are set up first, before any of the init methods
        // below run.
        SpUtil.getInstance().init(this);
        BaseApplication.init(this);

        initAdjust();
        initEAS();
        initRemoteConfig();
        initAccount();
    }

    public void initRemoteConfig() {
        // With auto-update off, the fetch listener below activates each fetched config itself by
        // calling activeFetchConfig.
        final RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build();
        YFRemoteConfig.getInstance().setConfigSettings(remoteConfigSettings);
        YFRemoteConfig.getInstance().setOnNewConfigfecthed(new ConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                YFRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
                // Each activation hands the Unity message to the one SingelTaskService thread
                // instead of sending it on the callback thread.
                SingelTaskService.getInstance().submitTask(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnRemoteConfigActive", "");
                    }
                });
            }
        });
        //day abtest
        YFRemoteConfig.getInstance().setABTestEnble(true);
        YFRemoteConfig.getInstance().setABTestOnNewConfigfecthed(new ABTestConfigChangedListener() {
            @Override
            public void onActiveComplete() {
                // Reads the day test value, with C as the second argument, on the callback thread
                // before queuing, so the Unity message carries the value seen at activation.
                String value = YFRemoteConfig.getInstance().getABTestValue("day", "C");
                SingelTaskService.getInstance().submitTask(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnDayABTestConfigActive", value);
                    }
                });
            }
        });
        // Called only after the settings and both listeners are in place.
        YFRemoteConfig.getInstance().init(this);

    }

    public void initEAS() {

        YFDataAgent.setLogSwitch(true);
        // Logging is switched on before init; both init callbacks are empty, so success or failure
        // is not acted on here.
        YFDataAgent.init(this, new AcquInitCallBack() {
            @Override
            public void onInitFailed(String msg) {
            }

            @Override
            public void onInitSuccess() {
            }
        });
    }

    public void initAdjust() {
        String adjustID=getResources().getString(R.string.AdjustID);
        // Boolean.valueOf yields true only for the string true in any letter case, so that value
        // selects the sandbox environment and any other value selects production.
        boolean isDebugMode=Boolean.valueOf(getResources().getString(R.string.DebugMode));
        String debugMode="production";
        if(isDebugMode)
            debugMode="sandbox";
        AdjustConfig config = new AdjustConfig(this, adjustID, debugMode);
        config.setLogLevel(LogLevel.WARN);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public static void
    ABTestDay() {
        // Reports the day experiment path as an A/B event with an empty parameter map, and skips
        // the call when the path is null or empty.
        String day = YFRemoteConfig.getInstance().getExperimentPath("day");
        if (!TextUtils.isEmpty(day)) {
            YFDataAgent.abTesttranEven(day, new HashMap());
        }
    }

    public void initAccount(){
        // DebugMode is parsed the same way as in initAdjust, so debug logging and the Adjust
        // sandbox are switched on together.
        DLog.setDebug(Boolean.valueOf(getResources().getString(R.string.DebugMode)));
        YFAuthAgent.onApploctionCreated(this);
        YFStorageAgent.onApploctionCreated(this);
    }


    /**
     * Only resume and pause are forwarded to Adjust; the other five callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle saveInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
