// Stand-in for what AppLovin MAX's interstitial and rewarded ads share: a load succeeds on the
// main looper's next turn; a shown ad reports displayed (and pays its revenue), then, closed a
// turn later, hidden. Everything it is told is logged under tag "AppLovin".
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("AppLovin", "load " + adUnitId);
        main.post(() -> {
            ready = true;
            Log.i("AppLovin", "loaded " + adUnitId);
            listener.onAdLoaded(new MaxAd(adUnitId, format, null));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        ready = false;
        MaxAd ad = new MaxAd(adUnitId, format, placement);
        Log.i("AppLovin", "show " + adUnitId + " at " + placement);
        main.post(() -> {
            Log.i("AppLovin", "displayed " + adUnitId);
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        main.post(() -> {
            closed(ad);
            Log.i("AppLovin", "closed " + adUnitId);
            listener.onAdHidden(ad);
        });
    }

    /** What happens as the user closes the ad, before it reports hidden. */
    void closed(MaxAd ad) {
    }

    public void destroy() {
        Log.i("AppLovin", "destroy " + adUnitId);
    }
}
