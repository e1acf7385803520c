// Stand-in for AppLovin MAX's MaxRewardedAd (see FullscreenAd): a watched ad rewards the user as
// it closes, and each shown ad pays its revenue to the revenue listener.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    /** A new ad object each time: the caller keeps the one it got. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    @Override
    void closed(MaxAd ad) {
        Log.i("AppLovin", "rewarded " + adUnitId);
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() { });
    }
}
