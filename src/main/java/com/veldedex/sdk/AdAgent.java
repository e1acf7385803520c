/*
 * Loads and shows AppLovin MAX ads for an Android activity that hosts a Unity player, covering
 * MREC, banner, interstitial, rewarded video and native formats. setActivity must be called first,
 * because every method reads mActivity to build ad objects, find or add views and post work to the
 * UI thread. Each format creates its ad object or view lazily on its first load and keeps it in a
 * field. Static flags record whether an ad is loaded and whether it should be shown as soon as its
 * load callback arrives. Failures and dismissals schedule new loads, rewarded-video events and
 * revenue are sent to Unity and revenue also to Adjust, and onDestroy releases the ad objects.
 */
package com.veldedex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.veldedex.demo.R;
import com.zenratra.t.task.SingelTaskService;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdAgent {
    private static final String TAG = "AdAgent";
    private Activity mActivity;
    private MaxAdView mMRECAdView; // 300x250
    private static boolean isMRECReady = false;

    private MaxAdView mBannerView;
    private RelativeLayout mBannerAdContainer;
    /**
     * Static, like the other flags here, so its value is shared by every AdAgent instance; set
     * true only by the banner's onAdLoaded.
     */
    private static boolean hasBanner = false;
    /**
     * Records whether the caller last asked to show or hide the banner, so a load that finishes
     * later knows whether to show itself.
     */
    private static boolean canShowBanner = false;

    private MaxInterstitialAd mInterstitialAd;
    private static boolean hasInterstitial = false;
    /**
     * Read by the interstitial listener's onAdLoaded to decide whether a freshly loaded ad is
     * shown at once.
     */
    private static boolean mIsLoadedAndShowInterstitial = false;
    private String mInterstitialPlacement;
    /**
     * Counts consecutive interstitial load failures for the retry delay and drops back to 0 on a
     * successful load.
     */
    private int retryAttemptInter = 0;


    private RelativeLayout mNativeContainer;
    /**
     * Read by onNativeAdLoaded to decide whether the native container is made visible as soon as
     * an ad arrives.
     */
    private static boolean mIsLoadedAndShowNative = false;
    private static boolean hasNative = false;
    private MaxNativeAdLoader mNativeAdLoader;
    private MaxAd mNativeAd;

    private MaxRewardedAd mRewardedAd;
    private int retryAttemptRewarded = 0;
    private static boolean hasRewardVideoAd = false;
    private static boolean mIsLoadedAndShowRewardVideo = false;
    /**
     * True from loadAd until the load succeeds or fails; keeps isRewardVideoReady from starting a
     * second load while one is pending.
     */
    private static boolean isRewardVideoLoading = false;

    /**
     * Must run before any other method, since all of them dereference mActivity.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }

    public void onResume(){
    }

    /**
     * Each call builds a fresh MREC view and starts its load, so calling it again replaces the
     * current ad.
     */
    public void loadMRECAd() {
        try {
            mActivity.runOnUiThread(() -> {
                // The activity's root content view, which holds the MREC view directly.
                ViewGroup adViewGroup = mActivity.findViewById(android.R.id.content);
                // Release the view of an earlier load before replacing it
                if (mMRECAdView != null) {
                    adViewGroup.removeView(mMRECAdView);
                    mMRECAdView.destroy();
                }
                mMRECAdView = new MaxAdView(mActivity.getResources().getString(R.string.MREC_AD_ID), MaxAdFormat.MREC, mActivity);
                mMRECAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                    }

                });


                // The fixed 300x250 dp MREC size is converted to pixels, for example 600x500 px on
                // a screen with density 2.0.
                int width = AppLovinSdkUtils.dpToPx(mActivity, 300);
                int height = AppLovinSdkUtils.dpToPx(mActivity, 250);
                mMRECAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                adViewGroup.addView(mMRECAdView);
                mMRECAdView.setPlacement("Main");
                mMRECAdView.loadAd();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the MREC view visible and lets the SDK refresh it on its own schedule until hideMRECAd
     * stops it.
     */
    public void showMRECAd() {
        mActivity.runOnUiThread(() -> {
            try {
                // The view exists once loadMRECAd has run (MainActivity.StartLoadMaxAd); before
                // that the exception is caught and printed.
                mMRECAdView.setVisibility(View.VISIBLE);
                mMRECAdView.startAutoRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void hideMRECAd() {
        mActivity.runOnUiThread(() -> {
            try {
                mMRECAdView.setVisibility(View.GONE);
                mMRECAdView.stopAutoRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    public void loadBanner() {
        try {
            // The view and its listener are built only once, so repeated and retry calls reuse the
            // same listener.
            if(mBannerView == null) {
                mBannerView = new MaxAdView(mActivity.getResources().getString(R.string.BANNER_AD_ID), mActivity);
                mBannerView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // Shows the banner only if showBanner was the last call, so a banner
                        // hidden with hideBanner stays hidden after a reload.
                        hasBanner = true;
                        if(canShowBanner)
                            showBanner();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        hasBanner = false;
                        // Failure retries after 30 s through reloadBanner, with no backoff growth;
                        // loadBanner puts the view back.
                        mBannerAdContainer.removeAllViews();
                        reloadBanner();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A display failure only clears the flag and starts no reload, so the next
                        // showBanner call will load again.
                        hasBanner = false;
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                    }
                });
            }
            // View changes are posted to the UI thread, because loadBanner can also be called from
            // the background thread of reloadBanner.
            mActivity.runOnUiThread(() -> {
                // Create the full-screen container once and pin the banner to its bottom center
                if(mBannerAdContainer == null) {
                    mBannerAdContainer = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    mActivity.addContentView(mBannerAdContainer, params);
                }
                // A view taken out after a failed load, or built anew after destroyBanner, goes back in
                if(mBannerView != null && mBannerView.getParent() == null) {
                    RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mBannerAdContainer.addView(mBannerView, bannerLayout);
                }
            });
            // The banner always loads under the fixed placement name "Main".
            mBannerView.setPlacement("Main");
            mBannerView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits on a plain background thread, so loadBanner then runs off the UI thread and relies on
     * its own runOnUiThread for view work.
     */
    private void reloadBanner(){
        new Thread(() -> {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadBanner();
        }).start();
    }

    public void showBanner() {
        // Set before the check so that, if the ad is still loading, onAdLoaded calls showBanner
        // itself once it finishes.
        canShowBanner = true;
        if(hasBanner && mBannerView != null) {
            mActivity.runOnUiThread(() -> {
                if(mBannerAdContainer != null) {
                    mBannerAdContainer.setVisibility(View.VISIBLE);
                    mBannerView.startAutoRefresh();
                }
            });
        } else {
            // With no loaded banner a load starts here, and because canShowBanner is now true the
            // banner appears when onAdLoaded fires.
            loadBanner();
        }
    }

    public void hideBanner() {
        // Cleared so that a load completing after this call does not bring the banner back.
        canShowBanner = false;
        mActivity.runOnUiThread(() -> {
            mBannerAdContainer.setVisibility(View.GONE);
            mBannerView.stopAutoRefresh();
        });
    }

    /**
     * Nulling mBannerView makes the next loadBanner build a new view and put it in the container,
     * which itself is kept.
     */
    public void destroyBanner() {
        mActivity.runOnUiThread(() -> {
            try {
                if(mBannerAdContainer != null) {
                    mBannerAdContainer.removeAllViews();
                }
                if(mBannerView != null) {
                    mBannerView.destroy();
                    mBannerView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * With showAdWhenLoaded true the ad is shown either at once, if already loaded, or from
     * onAdLoaded once the new load finishes.
     */
    public void loadInterstitialAd(boolean showAdWhenLoaded, final String placement){
        // Kept in fields and read by onAdLoaded, so the listener attached on the first call
        // shows the ad under the latest call's placement.
        mIsLoadedAndShowInterstitial = showAdWhenLoaded;
        mInterstitialPlacement = placement;
        // The interstitial and its listener are created only on the first call; later calls only
        // change the flags and load or show.
        if(mInterstitialAd == null) {
            try {
                mInterstitialAd = new MaxInterstitialAd(mActivity.getResources().getString(R.string.INTERSITITAL_AD_ID), mActivity);
            }catch (Exception e){
                e.printStackTrace();
            }
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Interstitial ad is ready to be shown.
                    retryAttemptInter = 0;
                    hasInterstitial = true;
                    if (mIsLoadedAndShowInterstitial) {
                        showInterstitialAd(mInterstitialPlacement);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Cleared once the ad is on screen, so a second show call cannot replay the
                    // same ad.
                    hasInterstitial = false;
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // Passes false to loadInterstitialAd after the delay, so the next ad is loaded
                    // and held without being shown automatically.
                    reloadInterstitialAd(500); // reload
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    hasInterstitial = false;
                    // Retry with exponentially higher delays, up to a maximum delay of 64 seconds.
                    retryAttemptInter++;
                    // The delay doubles with each consecutive failure and stops growing at 2^6
                    // seconds: failure 1 waits 2000 ms, failure 3 waits 8000 ms, and failure 6 or
                    // later waits 64000 ms.
                    long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptInter) ) );
                    reloadInterstitialAd(delayMillis);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    hasInterstitial = false;
                    reloadInterstitialAd(500);
                }
            });
        }


        // Only a loaded ad that is also requested to be shown goes to showInterstitialAd; every
        // other case starts a fresh load.
        if(hasInterstitial && showAdWhenLoaded)
        {
            showInterstitialAd(placement);
        }
        else
        {
            // Even an ad that is already loaded is dropped here when showAdWhenLoaded is false,
            // and the flag stays false until onAdLoaded sets it again.
            hasInterstitial = false;
            try {
                mInterstitialAd.loadAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the SDK directly rather than reading hasInterstitial, so it reports only what isReady
     * says.
     */
    public boolean hasInterstitialAd(){
        return mInterstitialAd.isReady();
    }


    /**
     * Shows only when the flag, the ad object and the SDK's isReady all agree; otherwise it
     * returns silently without loading.
     */
    public void showInterstitialAd(String placement) {
        if(!hasInterstitial)
            return;
        if(mInterstitialAd == null)
            return;
        if(!mInterstitialAd.isReady())
            return;
        // An empty or null placement shows the ad without a placement name.
        if(placement != null && placement.length() > 0)
            mInterstitialAd.showAd(placement);
        else
            mInterstitialAd.showAd();
        hasInterstitial = false;
    }

    /**
     * Sleeps on a new background thread and then calls loadInterstitialAd from that thread, with
     * no auto-show and no placement.
     */
    public void reloadInterstitialAd(long delayMillis) {
        new Thread(() -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadInterstitialAd(false, null); // reload interstitial ad
        }).start();
    }


    /**
     * Creates the rewarded ad and its listeners on the first call, then starts a load every time
     * it is called.
     */
    public void loadRewardVideoAd(boolean showAdWhenLoaded, final String placement){
        mIsLoadedAndShowRewardVideo = showAdWhenLoaded;
        try {
            if(mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance( mActivity.getResources().getString(R.string.REWARDVIDEO_AD_ID), mActivity );

                mRewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        retryAttemptRewarded = 0;
                        hasRewardVideoAd = true;
                        isRewardVideoLoading = false;
                        if ( mIsLoadedAndShowRewardVideo ) {
                            showRewardVideoAd(placement);
                        }
                    }
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                        hasRewardVideoAd = false;
                        isRewardVideoLoading = false;
                        retryAttemptRewarded++;
                        // Uses the same doubling delay as interstitials, 2 s after the first
                        // failure and at most 64 s, here through reloadRewardVideo.
                        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptRewarded) ) );
                        reloadRewardVideo(delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                        // A display failure reloads straight away, with no delay and no auto-show.
                        loadRewardVideoAd(false, null);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        try {
                            // UnitySendMessage targets the GameObject "SdkAdGooglePlayHandler" by
                            // method name. Each callback hands the call to the one
                            // SingelTaskService thread.
                            SingelTaskService.getInstance().submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler", "OnRewardVideoShowed", maxAd.getNetworkName());
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        // After the ad closes, the next one is loaded immediately so that it is
                        // ready for the following request.
                        loadRewardVideoAd(false, null);
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                        try {
                            SingelTaskService.getInstance().submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler", "OnRewardVideoClicked", maxAd.getNetworkName());
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
                        // Handle the reward.
                        SingelTaskService.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler", "OnRewardVideoWatched", maxAd.getNetworkName());
                            }
                        });
                    }
                } );
                mRewardedAd.setRevenueListener( new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd maxAd)
                    {
                        // The value sent to Unity is the SDK revenue multiplied by 1000, so a
                        // revenue of 0.5 is sent as the string "500.0".
                        double revenue = maxAd.getRevenue()*1000;
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("value", "" + revenue);
                        map.put("ad_source", "" + maxAd.getNetworkName());
                        map.put("ad_format", "" + maxAd.getFormat().getLabel());
                        map.put("ad_unit_name", "" + maxAd.getAdUnitId());
                        JSONObject jsonObject = new JSONObject(map);
                        String json_str = jsonObject.toString();
                        SingelTaskService.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler", "OnAdRevenuePaid", json_str);
                            }
                        });

                        // Adjust receives the unscaled revenue in USD together with the network,
                        // ad unit and placement.
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                        adRevenue.setRevenue(maxAd.getRevenue(), "USD");
                        adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
                        adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
                        adRevenue.setAdRevenuePlacement(maxAd.getPlacement());
                        Adjust.trackAdRevenue(adRevenue);
                    }
                } );
            }

            // The flags are set before loadAd, so isRewardVideoReady reports not ready and starts
            // no duplicate load while this one is pending.
            isRewardVideoLoading = true;
            hasRewardVideoAd = false;
            mRewardedAd.loadAd();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows only if both the flag and the SDK's isReady allow it, then clears the flag; the next
     * load comes from onAdHidden or onAdDisplayFailed.
     */
    public void showRewardVideoAd(String placement) {
        if(!hasRewardVideoAd)
            return;
        if(mRewardedAd == null || !mRewardedAd.isReady())
            return;

        if(placement != null && placement.length() > 0)
            mRewardedAd.showAd(placement);
        else
            mRewardedAd.showAd();
        hasRewardVideoAd = false;
    }

    /**
     * Querying readiness also triggers a load when no ad is ready and none is in progress, so the
     * very first call returns false and starts loading.
     */
    public boolean isRewardVideoReady() {
        if(mRewardedAd == null) {
            loadRewardVideoAd(false, null);
            return false;
        }
        boolean isReady = hasRewardVideoAd && mRewardedAd.isReady();
        if(!isReady && !isRewardVideoLoading) {
            loadRewardVideoAd(false, null);
        }
        return isReady;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the delayed reload runs on the thread
     * that delivered onAdLoadFailed; if that thread has no Looper the constructor throws and the
     * catch prints the error.
     */
    private void reloadRewardVideo(long delayMillis) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardVideoAd(false, null);
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All native work is posted to the UI thread; the container and loader are created once and
     * every call starts a new load.
     */
    public void loadNativeAd(boolean showAdWhenLoaded) {
        mIsLoadedAndShowNative = showAdWhenLoaded;
        mActivity.runOnUiThread(() -> {
            try {
                // The container is centered in the content area and is added to the activity only
                // once.
                if (mNativeContainer == null) {
                    mNativeContainer = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mActivity.addContentView(mNativeContainer, params);
                    // Starts hidden, and only showNativeAd makes it visible.
                    mNativeContainer.setVisibility(View.GONE);
                }
                if (mNativeAdLoader == null) {
                    mNativeAdLoader = new MaxNativeAdLoader(mActivity.getResources().getString(R.string.NATIVE_AD_ID), mActivity);
                    mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                            // Release the previously loaded native ad before replacing it
                            if (mNativeAd != null) {
                                // Only one native ad is kept: the previous one is released before
                                // the new view replaces it in the container.
                                mNativeAdLoader.destroy(mNativeAd);
                            }
                            mNativeAd = ad;

                            mNativeContainer.removeAllViews();
                            mNativeContainer.addView(nativeAdView);
                            hasNative = true;
                            if (mIsLoadedAndShowNative) {
                                showNativeAd();
                            }
                        }

                        @Override
                        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                            // Native ad load failed ; Placement will not be shown.
                            hasNative = false;
                            // After a failure the next load is tried after a fixed 20 s, with no
                            // growing delay.
                            reloadNativeAd(20000);
                        }

                        @Override
                        public void onNativeAdClicked(final MaxAd ad) {
                            // Optional click callback
                            hasNative = false;
                            // A click also marks the ad as used and schedules a new load after 20
                            // s.
                            reloadNativeAd(20000);
                        }
                    });
                }
                // Each load clears the flag and empties the container, so nothing stale is shown
                // while the new ad loads.
                hasNative = false;
                mNativeContainer.removeAllViews();
                mNativeAdLoader.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only changes visibility and does not check hasNative, so the container can be shown while
     * still empty.
     */
    public void showNativeAd() {
        mActivity.runOnUiThread(() -> mNativeContainer.setVisibility(View.VISIBLE));
    }

    /**
     * Empties and hides the container, then starts a new load without auto-show so a fresh ad is
     * waiting for the next showNativeAd.
     */
    public void hideNativeAd() {
        mActivity.runOnUiThread(() -> {
            mNativeContainer.removeAllViews();
            mNativeContainer.setVisibility(View.GONE);
            // Already on the UI thread here, so the runOnUiThread inside loadNativeAd runs its
            // work immediately.
            loadNativeAd(false);
        });
    }

    public void reloadNativeAd(int delayMillis) {
        // Each call creates a new Timer whose task runs on that Timer's own background thread and
        // then ends it. loadNativeAd moves the real work onto the UI thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadNativeAd(false);
                // Cancelling after the one-shot task lets that Timer's thread end instead of
                // staying idle.
                timer.cancel();
            }
        };
        timer.schedule(task, delayMillis);
    }

    /**
     * Returns the listener-maintained flag and does not ask the loader.
     */
    public boolean hasNativeAd(){
        return hasNative;
    }

    /**
     * Banner teardown is posted to the UI thread, while the MREC view, interstitial, native ad and
     * native loader are destroyed synchronously on the calling thread.
     */
    public void onDestroy(){
        // The banner teardown is only posted here, so it may finish after the other releases
        // below.
        destroyBanner();
        if(mMRECAdView != null)
            mMRECAdView.destroy();
        if(mInterstitialAd != null)
            mInterstitialAd.destroy();
        if(mNativeAdLoader != null) {
            if(mNativeAd != null)
                mNativeAdLoader.destroy(mNativeAd);
            mNativeAdLoader.destroy();
        }
        // Nulled so that a later onNativeAdLoaded does not try to destroy an ad that has already
        // been released.
        mNativeAd = null;
    }

    /**
     * Package-private helper that posts a short toast to the UI thread so it can be called from
     * any thread.
     */
    void ShowToastText(String text)
    {
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show());
    }
}
