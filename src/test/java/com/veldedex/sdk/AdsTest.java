/*
 * Robolectric tests of MainActivity's ad entry points, checked through tagged log lines (count,
 * adMessage) and through the views actually shown in the window (shown). Each test starts from
 * freshProcess, which clears two static init flags and launches the activity. Most tests call init
 * first, and GameHost.await waits on a labelled condition before the test reads results.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The ad calls as the engine makes them, each on a fresh start of the game. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Statics outlive a test here but not a process on a device: start each test as a new one. */
    @Before
    public void freshProcess() throws Exception {
        // Both flags are static, so without this reset a test would find the SDK already
        // initialised by an earlier one.
        for (String flag : new String[] {"isApplovinMaxSDKInited", "adInitialed"}) {
            Field field = MainActivity.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        GameHost.launch();
    }

    private static void init() {
        MainActivity.InitAppLovinMaxSDK();
        // Settling after the call lets init and its first ad loads finish before the test checks
        // logs or readiness.
        GameHost.settle();
    }

    private static long count(String tag, String line) {
        // Counts lines under the tag that start with the given text, so "load X" does not also
        // match "loaded X".
        return GameHost.logs(tag).stream().filter(l -> l.startsWith(line)).count();
    }

    /** The game's ad message through this method; waits for it. */
    private static String adMessage(String method) {
        String prefix = "SdkAdGooglePlayHandler." + method + ": ";
        GameHost.await(method, () -> count("Unity", prefix) > 0);
        // Returns what follows the prefix in the first such line; later messages through the same
        // method are not read.
        return GameHost.logs("Unity").stream().filter(l -> l.startsWith(prefix)).findFirst().get()
                .substring(prefix.length());
    }

    private static AdAgent agent() throws Exception {
        Field field = MainActivity.class.getDeclaredField("mAdAgent");
        field.setAccessible(true);
        // Reads the private agent from the activity the controller built, so tests can call its
        // methods directly.
        return (AdAgent) field.get(GameHost.controller.get());
    }

    /** How many views of this type the activity shows. */
    private static int shown(Class<?> type) {
        return shown(type, GameHost.controller.get().getWindow().getDecorView());
    }

    private static int shown(Class<?> type, View view) {
        // A view counts only if it has the type and isShown, which needs it and every ancestor to
        // be visible and attached.
        int n = type.isInstance(view) && view.isShown() ? 1 : 0;
        // A view that is not a group ends the loop at once, so a leaf adds just itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += shown(type, ((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void adCallsDoNothingBeforeInitAndInitRunsOnce() {
        MainActivity.ShowBanner("Main", "");
        MainActivity.ShowMREC("Main");
        MainActivity.ShowInterstitial("Main");
        MainActivity.ShowRewardVideo("Main");
        MainActivity.ShowNativeAd("Main", 0, 0, 300, 250);
        MainActivity.HideNativeAd();
        assertFalse(MainActivity.IsRewardVideoReady());
        assertFalse(MainActivity.IsInterstitialReady());
        assertFalse(MainActivity.IsNativeAdReady());
        GameHost.settle();
        // Nothing was loaded or shown, so every call above was ignored before init.
        assertEquals(0, count("AppLovin", "load ") + count("AppLovin", "show "));
        assertEquals(0, shown(MaxAdView.class) + shown(MaxNativeAdView.class));

        MainActivity.InitAppLovinMaxSDK();
        // init() calls it a second time; the asserts below check that the SDK initialised, and
        // loaded the rewarded ad, only once.
        init();
        assertEquals(1, count("AppLovin", "initialize placeholder-applovin-sdk-key with mediation provider max"));
        assertEquals(1, count("AppLovin", "load reward0000000001"));
    }

    @Test
    public void rewardedVideoRewardsPaysRevenueAndLoadsTheNext() throws Exception {
        init();
        GameHost.await("rewarded ad", MainActivity::IsRewardVideoReady);
        MainActivity.ShowRewardVideo("Shop");
        assertEquals("AppLovin", adMessage("OnRewardVideoShowed"));
        assertEquals("AppLovin", adMessage("OnRewardVideoWatched"));
        JSONObject paid = new JSONObject(adMessage("OnAdRevenuePaid"));
        // The game gets 12.5 while Adjust gets 0.0125 USD for the same ad, a factor of 1000
        // between them.
        assertEquals("12.5", paid.getString("value"));
        assertEquals("AppLovin", paid.getString("ad_source"));
        assertEquals("REWARDED", paid.getString("ad_format"));
        assertEquals("reward0000000001", paid.getString("ad_unit_name"));
        assertEquals(1, count("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.0125 USD"
                + " network=AppLovin unit=reward0000000001 placement=Shop"));
        // After the reward, a second load of the same unit must run and make the ad ready again.
        GameHost.await("the next rewarded ad", () -> count("AppLovin", "load reward0000000001") == 2
                && MainActivity.IsRewardVideoReady());
    }

    @Test
    public void interstitialShowsAndTheNextLoadsAfterItCloses() {
        init();
        assertTrue(MainActivity.IsInterstitialReady());
        MainActivity.ShowInterstitial("Level");
        // Showing uses up the ad; readiness returns only after it closes and the next load
        // finishes, hence two loaded lines.
        assertFalse(MainActivity.IsInterstitialReady());
        GameHost.await("the next interstitial", MainActivity::IsInterstitialReady);
        assertEquals(1, count("AppLovin", "show inter00000000001 at Level"));
        assertEquals(1, count("AppLovin", "closed inter00000000001"));
        assertEquals(2, count("AppLovin", "loaded inter00000000001"));

        // Destroying the activity must destroy the interstitial once.
        GameHost.controller.pause().stop().destroy();
        assertEquals(1, count("AppLovin", "destroy inter00000000001"));
    }

    @Test
    public void bannerShowsAndHides() {
        init();
        MainActivity.ShowBanner("Main", "");
        GameHost.await("banner", () -> count("AppLovin", "loaded banner0000000001") == 1);
        assertEquals(1, shown(MaxAdView.class));
        MainActivity.HideBanner();
        // Hiding removes the banner from view at once, with no wait.
        assertEquals(0, shown(MaxAdView.class));
    }

    /** A failed load retries 30 s later, and destroyBanner builds a new view: both are shown again. */
    @Test
    public void bannerComesBackAfterAFailedLoadAndAfterDestroy() throws Exception {
        init();
        MaxAdView.failNextLoad();
        MainActivity.ShowBanner("Main", "");
        GameHost.await("failed banner", () -> count("AppLovin", "failed banner0000000001") == 1);
        // Waits out the 30 s retry delay in real time, which makes this test slow.
        Thread.sleep(30000);
        GameHost.await("banner retried", () -> count("AppLovin", "loaded banner0000000001") == 1);
        assertEquals(1, shown(MaxAdView.class));
        // Destroying and showing again builds a new view that loads a second time, and still only
        // one banner is visible.
        agent().destroyBanner();
        MainActivity.ShowBanner("Main", "");
        GameHost.await("new banner", () -> count("AppLovin", "loaded banner0000000001") == 2);
        assertEquals(1, shown(MaxAdView.class));
    }

    @Test
    public void mrecLoadsFromTheGameThread() throws Exception {
        // Called from a plain thread, without init; the load must still happen.
        Thread game = new Thread(agent()::loadMRECAd);
        game.start();
        game.join();
        GameHost.await("mrec", () -> count("AppLovin", "loaded mrec000000000001") == 1);
    }

    @Test
    public void mrecAppearsOnlyWhenAskedAndHides() {
        init();
        assertEquals(1, count("AppLovin", "loaded mrec000000000001"));
        // Loaded by init but not visible until ShowMREC.
        assertEquals(0, shown(MaxAdView.class));
        MainActivity.ShowMREC("Main");
        assertEquals(1, shown(MaxAdView.class));
        MainActivity.HideMREC();
        assertEquals(0, shown(MaxAdView.class));
    }

    @Test
    public void nativeAdShowsAndHidingLoadsTheNext() {
        init();
        assertTrue(MainActivity.IsNativeAdReady());
        MainActivity.ShowNativeAd("Main", 0, 0, 300, 250);
        assertEquals(1, shown(MaxNativeAdView.class));
        MainActivity.HideNativeAd();
        assertEquals(0, shown(MaxNativeAdView.class));
        // Hiding uses up the native ad; a new one must load without another show call.
        assertFalse(MainActivity.IsNativeAdReady());
        GameHost.await("the next native ad", MainActivity::IsNativeAdReady);
    }

    @Test
    public void mediationDebuggerOpens() {
        // Works without init.
        MainActivity.ShowMediationDebugger();
        assertEquals(1, count("AppLovin", "showMediationDebugger"));
    }
}
