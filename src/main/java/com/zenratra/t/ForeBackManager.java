/*
 * Counts activities that are started and not yet stopped; the class is a singleton, registered on
 * the Application through createInAppliction. The count going from 0 to 1 is logged as foreground
 * and back to 0 as background. Only the start and stop callbacks act.
 */
package com.zenratra.t;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.utils.DLog;

/**
 * Follows whether the app is in the foreground (at least one started activity) and logs each
 * switch.
 */
public class ForeBackManager implements Application.ActivityLifecycleCallbacks {

    private static final ForeBackManager instance = new ForeBackManager();
    private Application application;
    private int started;

    public static ForeBackManager getInstance() {
        return instance;
    }

    /**
     * Registers once per application.
     */
    public void createInAppliction(Application application) {
        // Passing the same Application again does nothing, so the callbacks are not doubled.
        if (this.application != application) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value. A starts (0 to 1, foreground logged), B starts
        // (2), A stops (1), B stops (0, background logged).
        if (started++ == 0) {
            DLog.d("[ForeBack] app to foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            DLog.d("[ForeBack] app to background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
