// Stand-in for AppLovin MAX's MaxNativeAdLoader: a load succeeds on the main looper's next turn
// with a new ad and its view. What it is told is logged under tag "AppLovin".
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("AppLovin", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("AppLovin", "loaded " + adUnitId);
            listener.onNativeAdLoaded(new MaxNativeAdView(context), new MaxAd(adUnitId, MaxAdFormat.NATIVE, null));
        });
    }

    public void destroy(MaxAd ad) {
        Log.i("AppLovin", "destroy an ad of " + adUnitId);
    }

    public void destroy() {
        Log.i("AppLovin", "destroy " + adUnitId);
    }
}
