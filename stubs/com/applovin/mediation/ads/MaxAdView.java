// Stand-in for AppLovin MAX's MaxAdView: a banner or MREC as a real (empty) view; a load succeeds
// on the main looper's next turn, unless a test's own call (failNextLoad) makes the next one fail.
// What it is told is logged under tag "AppLovin".
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private String placement;
    private static boolean failNext;

    /** Test hook: the next load of any ad view fails. */
    public static synchronized void failNextLoad() {
        failNext = true;
    }

    private static synchronized boolean takeFailure() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        Log.i("AppLovin", "load " + adUnitId + " at " + placement);
        boolean fail = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                Log.i("AppLovin", "failed " + adUnitId);
                listener.onAdLoadFailed(adUnitId, new MaxError() { });
                return;
            }
            Log.i("AppLovin", "loaded " + adUnitId);
            listener.onAdLoaded(new MaxAd(adUnitId, format, placement));
        });
    }

    public void startAutoRefresh() {
        Log.i("AppLovin", "auto-refresh on " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i("AppLovin", "auto-refresh off " + adUnitId);
    }

    public void destroy() {
        Log.i("AppLovin", "destroy " + adUnitId);
    }
}
