/*
 * Serves as the Unity player activity and as a static bridge between Unity game code and Android
 * SDKs for consent, ads, billing, sign-in, cloud saves, gift codes, remote config and analytics.
 * onCreate stores the instance in a static field, reads the debug flag, starts the consent flow
 * and reports device IDs. The static methods called from Unity all work through that instance, so
 * they rely on onCreate having run. Most results return asynchronously to Unity as
 * UnitySendMessage calls on the SdkAppGooglePlayHandler object, often as JSON built from a map.
 * Shared static flags block ad calls until AppLovin is initialized, and block saves while storage
 * is being switched or synced after a Google login.
 */
package com.veldedex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.AdSettings;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.AuthCallBack;
import com.zenratra.auth.UpdateUserInfoCallBack;
import com.zenratra.auth.m.YFUser;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.GDPRListener;
import com.zenratra.core.plugin.InfoUpdateCallback;
import com.zenratra.core.plugin.UmpListener;
import com.zenratra.gameops.GCActivateListener;
import com.zenratra.gameops.GCQueryListener;
import com.zenratra.gameops.GameCode;
import com.zenratra.gameops.YFGameCode;
import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.SyncCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.veldedex.demo.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.ralvodex.sdk.purchase.GoogleBillingUtil;
import com.ralvodex.sdk.purchase.GoogleDetails;
import com.ralvodex.sdk.purchase.GooglePurchase;
import com.ralvodex.sdk.purchase.VerifyHelper;
import com.ralvodex.sdk.purchase.VerifyPurchaseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Unity player activity, so Unity keeps running the game while this class adds SDK
 * setup to the lifecycle methods and exposes static entry points for the game.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    /**
     * Null until onCreate runs, so a static call made before then fails with a
     * NullPointerException wherever it dereferences this field.
     */
    private static MainActivity mActivity;

    /**
     * Holds every ad format. It is created in onCreate, reached from the static methods through
     * mActivity, and told first in onDestroy.
     */
    private AdAgent mAdAgent;
    private ImageView logoView = null;

    /**
     * Wall-clock time at the very start of onCreate, which GetSecondsFromStart measures from.
     */
    private long totalMilliSecondsStart = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // Taken before super.onCreate, so the Unity player's own start-up counts toward
        // GetSecondsFromStart.
        totalMilliSecondsStart = System.currentTimeMillis();
        super.onCreate(bundle);
        mActivity = this;
        mAdAgent = new AdAgent();
        mAdAgent.setActivity(mActivity);
        // Must come before showUPM and InitIAP, which both read isDebug. Boolean.parseBoolean
        // gives true only for the text true, in any letter case; every other resource value leaves
        // debug off.
        isDebug = Boolean.parseBoolean(mActivity.getResources().getString(R.string.DebugMode));
        // Consent setup runs here, but AppLovin is not started here; InitAppLovinMaxSDK starts it
        // when the game calls it.
        showUPM();
        InitFacebookSDK();

        // 获取AD ID.
        new Thread(() -> {
            // AdvertisingIdClient.getAdvertisingIdInfo blocks on Google Play services and may not
            // be called on the main thread, so the lookup runs on a thread of its own. Any failure
            // is only printed, and then no ID is recorded.
            try {
                Map<String, String> data = new HashMap<>();
                // The ID is recorded from this background thread as a set-once user property named
                // gaid_idfa, through EASUserSetOnce.
                data.put("gaid_idfa", AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId());
                EASUserSetOnce(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Runs on the main thread straight away, without waiting for the ad ID thread; the Adjust
        // ID arrives through its own callback.
        GetDeviceId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The ad agent is told before the Unity player's own onDestroy runs.
        mAdAgent.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Configures BaseAgent's consent handling. Every setting and listener is applied before
     * BaseAgent.onCreate is called with this activity.
     */
    private void showUPM() {
        BaseAgent.setDebug(isDebug);
        if (isDebug) {
            // Both debug settings are skipped when DebugMode is false, so release builds get
            // neither override.
            BaseAgent.setTestDevice("DD4CAA36E0C847C8E6C69B9E7EB7B554");//测试设备ID
            BaseAgent.setDebugGeographyEea(1);//测试设备按EEA地区处理
        }
        // Both GDPR callbacks are empty, so consent results reach the ad SDKs only through the UMP
        // listener below.
        BaseAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {//GDPR同意回调

            }
            @Override
            public void disagree() {//GDPR不同意回调
            }
        });
        BaseAgent.autoShowPolicy(true);
        BaseAgent.onlyShowUmp(true);
        BaseAgent.setTagForUnderAgeOfConsent(false);// 处理通知GOOGLE广告是否询问谷歌不要涉及儿童的广告
        // A successful consent info update, a dismissed form and any form callback all end in
        // checkUPMStatus, which refreshes the AppLovin and Adjust consent reports after each of
        // them. Form load success and load failure do nothing.
        BaseAgent.setUmpListener(new UmpListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                checkUPMStatus();
            }
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // When consent info cannot be updated, AppLovin is told the user consented only
                // where the status kept from before is not required or obtained, and no
                // third-party sharing is sent to Adjust on this path.
                int consentStatus = BaseAgent.getConsentStatus();
                AppLovinPrivacySettings.setHasUserConsent(consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED
                        || consentStatus == ConsentInformation.ConsentStatus.OBTAINED, mActivity);
            }
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) { }
            @Override
            public void onConsentFormLoadFailure(FormError formError) { }
            @Override
            public void onConsentFormDismissed(FormError formError) {
                checkUPMStatus();
            }
            @Override
            public void onFormCallback(int code, String msg) {
                checkUPMStatus();
            }
        });
        // The InfoUpdateCallback only logs; no other step waits on it.
        BaseAgent.onCreate(this, new InfoUpdateCallback() {
            @Override
            public void onCall() {
                LogUtils.d(" onCreate onCall.");
            }
        });
    }

    /**
     * Reads the stored consent status, passes it to AppLovin, and sends Adjust a google_dma
     * third-party sharing record with eea, ad_personalization and ad_user_data options. Example:
     * status REQUIRED with isEu() returning 1 sends eea 1, ad_personalization 0 and ad_user_data
     * 0.
     */
    private void checkUPMStatus(){
        int consentStatus =BaseAgent.getConsentStatus();
        boolean isUserConsent = true;
        // Only REQUIRED is treated as refusal. UNKNOWN, NOT_REQUIRED and OBTAINED all report consent
        // to AppLovin. Any other value leaves AppLovin as it was but still reports consent to Adjust.
        if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            AppLovinPrivacySettings.setHasUserConsent(true, mActivity);
        } else if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            AppLovinPrivacySettings.setHasUserConsent(true, mActivity);
        } else if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            isUserConsent = false;
            AppLovinPrivacySettings.setHasUserConsent(false, mActivity);
        } else if (consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            AppLovinPrivacySettings.setHasUserConsent(true, mActivity);
        }
        // Built with a null argument, so the overall sharing flag is left unset and only the
        // granular options below are sent.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        // isEu() is compared with 1, so any other return value reports eea as 0.
        if (1 == BaseAgent.isEu()) {
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
        } else {
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "0");
        }
        String consentStatusText = isUserConsent ? "1" : "0";
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", consentStatusText);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", consentStatusText);
        // Sent on every status check, so repeated form callbacks send repeated records to Adjust.
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }


    /**
     * Passes an empty option array to Facebook's AdSettings, so no data processing option is
     * applied.
     */
    private void InitFacebookSDK() {
        AdSettings.setDataProcessingOptions(new String[0]);
    }

    /**
     * Starts AppLovin MAX once, with the SDK key from a string resource and MAX named as the
     * mediation provider. When the SDK reports it is initialized, StartLoadMaxAd preloads ads and
     * opens the ad entry points.
     */
    public static void InitAppLovinMaxSDK(){
        if(isApplovinMaxSDKInited){
            return;
        }
        // Set before initialize is even called. A second call made while the first is still
        // running, or after a failed one, therefore returns without starting AppLovin again.
        isApplovinMaxSDKInited = true;
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(
                        mActivity.getResources().getString(R.string.AppLovinMaxSDKKey),
                        mActivity
                ).setMediationProvider("max").build();

        //配置UMP管理
        AppLovinSdk.getInstance(mActivity).getSettings().getTermsAndPrivacyPolicyFlowSettings().setEnabled(false);

        // AppLovin's own terms and privacy flow is switched off just before this call, leaving
        // consent reporting to checkUPMStatus.
        AppLovinSdk.getInstance(mActivity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                StartLoadMaxAd();
            }
        });
    }

    /**
     * Runs inside AppLovin's initialization callback and reaches the ad agent through mActivity.
     */
    private static void StartLoadMaxAd() {
        // The rewarded, interstitial, native and MREC ads are preloaded here, the MREC hidden until
        // ShowMREC; the banner is requested through its own show call.
        mActivity.mAdAgent.loadRewardVideoAd(false, null);
        mActivity.mAdAgent.loadInterstitialAd(false, null);
        mActivity.mAdAgent.loadNativeAd(false);
        mActivity.mAdAgent.loadMRECAd();
        mActivity.mAdAgent.hideMRECAd();
        // adInitialed becomes true only after the SDK reports it is initialized and the ad loads
        // have started. Until then every ad entry point below does nothing or returns false.
        adInitialed = true;
    }

    /**
     * Handed to the billing util through setAutoConsumeAsync when InitIAP runs. Changing it
     * afterwards does not change the value already passed.
     */
    public static boolean mAutoConsumeEnabled = true;
    /**
     * Chooses the verification path in InitIAP. When true, verifyPurchaseUtil is handed to the
     * billing util through setAutoVerifyPurchase. When false, null is handed over and
     * onPurchaseCompleted calls verifyPurchase itself.
     */
    public static boolean autoVerifyAble = true;
    /**
     * isDebug is read from the DebugMode resource in onCreate and turns on BaseAgent debug mode
     * and billing logs.
     */
    private static boolean isDebug,debugAd;
    /**
     * True from ChoiceStorage until its save callback reports success or failure. While it is set,
     * SetSaveInfo and UploadSaveInfo return without doing anything.
     */
    private static boolean isSettingStorage=false;
    /**
     * Set only by a successful Google login, just before its storage sync starts, and cleared by
     * either sync callback. While it is set, UploadSaveInfo reports a failure to Unity instead of
     * saving.
     */
    private static boolean isLogInSyn=false;
    /**
     * Product IDs handed to the billing util. InitIAP may replace them from JSON before the util
     * is built.
     */
    public static String [] inAppSKUS = {"NoAds","NoAds2"};// 商品ID列表
    /**
     * Replaces inAppSKUS with the strings of a JSON array. Example: ["gem1","gem2"] gives a
     * two-element list. An empty array keeps the current list, and so does text that is not a JSON
     * array, after the exception is printed.
     */
    private static void updateSKUS(String skusJson){
        try {
            JSONArray jsonArray = new JSONArray(skusJson);
            if(jsonArray.length()>0){
                String [] skus = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    skus[i]=jsonArray.getString(i);
                }
                // Assigned only after every element has been read, so a failure partway through
                // leaves the old list whole.
                inAppSKUS = skus;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built by InitIAP and null before it. PurchaseInApp and the try-wrapped price getters catch
     * the resulting exception and return their defaults; GetPriceCurrencyCode does not catch it.
     */
    public static GoogleBillingUtil googleBillingUtil = null;
    public static VerifyPurchaseUtil verifyPurchaseUtil = null;

    /**
     * Purchases whose verification failed, keyed by order ID and filled in onVerifyError.
     * OnVerifyPurchaseRetry and OnVerifyPurchaseErrorFinish read them later.
     */
    private static Map<String, GooglePurchase> googlePurchaseInfos = new HashMap<>();
    /**
     * The failure code for each order ID, stored as text next to googlePurchaseInfos.
     */
    private static Map<String, String> errorCodes = new HashMap<>();

    /**
     * Sends a stored failed purchase back to VerifyHelper with all of its stored fields and an
     * empty extra argument. An order ID with nothing stored does nothing. The entry stays in the
     * map, so the same order can be retried again.
     */
    public static void OnVerifyPurchaseRetry(String orderId){
        GooglePurchase googlePurchase =googlePurchaseInfos.getOrDefault(orderId, null);
        if(googlePurchase!=null) {
            VerifyHelper.getInstance().verifyPurchase(
                    googlePurchase.getSkuType(),
                    googlePurchase.getProductId(),
                    googlePurchase.getPrice(),
                    googlePurchase.getPriceAmountMicros(),
                    googlePurchase.getPriceCurrencyCode(),
                    orderId,
                    googlePurchase.getPurchaseToken(),
                    googlePurchase.getPurchaseTime(),
                    googlePurchase.getSignature(),"");
        }
    }

    /**
     * Closes out a failed order by sending Unity the same JSON keys as a successful verification,
     * but with purchaseState 1 and the stored code as responseCode. Example: an order stored with
     * code 500 yields responseCode 500. An order missing from errorCodes yields 0, and one missing
     * from googlePurchaseInfos sends nothing.
     */
    public static void OnVerifyPurchaseErrorFinish(String orderId){
        GooglePurchase googlePurchase =googlePurchaseInfos.getOrDefault(orderId, null);
        String responseCode =errorCodes.getOrDefault(orderId, "0");
        if(googlePurchase!=null) {
            Map<String, String> data = new HashMap<>();
            // The price comes from the billing util's product details, not from the purchase, so
            // it is 0.0 if those details are not loaded.
            data.put("price", ""+GetPriceNumber(googlePurchase.getProductId()));
            data.put("priceCurrencyCode", ""+googlePurchase.getPriceCurrencyCode());
            data.put("purchaseType", ""+googlePurchase.getPurchaseType());
            data.put("orderId", ""+googlePurchase.getOrderId());
            data.put("productId", ""+googlePurchase.getProductId());
            data.put("billingResponse", ""+googlePurchase.getBillingResponse());
            data.put("purchaseState", ""+1);
            data.put("state", ""+googlePurchase.getState());
            data.put("responseCode", ""+responseCode);
            JSONObject purchaseResultObj = new JSONObject(data);
            String json_str = purchaseResultObj.toString();

            // Despite its name, this executor is a new single-thread pool, so the message is sent
            // from that worker thread rather than the main thread. The same pattern, with a new
            // pool for each message, is used for Unity messages throughout this class.
            Executor mainExecutor = Executors.newSingleThreadExecutor();
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseVerifyFinish", json_str);
                }
            });
        }
    }

    /**
     * Guards InitAppLovinMaxSDK against running twice.
     */
    private static boolean isApplovinMaxSDKInited=false;
    /**
     * Becomes true in StartLoadMaxAd; every ad entry point checks it first.
     */
    private static boolean adInitialed=false;
    /**
     * Sets up purchasing in order: it may replace the product list, builds the verifier with its
     * result listener, builds the billing util with that verifier and the list, and then
     * initialises YFGameCode. The verifier must exist first because the billing util receives it
     * when autoVerifyAble is true.
     */
    public static void InitIAP(String skus) {
        // Runs before the billing util is built, so setInAppSKUS below gets the updated list.
        updateSKUS(skus);
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                .setMaxVerifyTime(15)
                .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
                    @Override
                    public void onVerifyFinish(GooglePurchase googlePurchase) {
                        // A verified purchase goes to Unity as OnPurchaseVerifyFinish with
                        // purchaseState 0 and responseCode fixed at 200, using the same keys as
                        // OnVerifyPurchaseErrorFinish.
                        Map<String, String> data = new HashMap<>();
                        data.put("price", ""+GetPriceNumber(googlePurchase.getProductId()));
                        data.put("priceCurrencyCode", ""+googlePurchase.getPriceCurrencyCode());
                        data.put("purchaseType", ""+googlePurchase.getPurchaseType());
                        data.put("orderId", ""+googlePurchase.getOrderId());
                        data.put("productId", ""+googlePurchase.getProductId());
                        data.put("billingResponse", ""+googlePurchase.getBillingResponse());
                        data.put("purchaseState", ""+0);
                        data.put("state", ""+googlePurchase.getState());
                        data.put("responseCode", "200");
                        JSONObject purchaseResultObj = new JSONObject(data);
                        String json_str = purchaseResultObj.toString();

                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseVerifyFinish", json_str);
                            }
                        });
                    }
                    @Override
                    public void onVerifyError(int code, GooglePurchase googlePurchase) {
                        // The failed purchase and its code are stored under the order ID,
                        // replacing any earlier entry for that order, and only the order ID is
                        // sent to Unity. The stored data is what OnVerifyPurchaseRetry and
                        // OnVerifyPurchaseErrorFinish read later.
                        String orderId = googlePurchase.getOrderId();
                        if (googlePurchaseInfos.containsKey(orderId)) {
                            googlePurchaseInfos.remove(orderId);
                        }
                        if (errorCodes.containsKey(orderId)) {
                            errorCodes.remove(orderId);
                        }
                        googlePurchaseInfos.put(orderId, googlePurchase);
                        errorCodes.put(orderId,""+code);

                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseVerifyError", orderId);
                            }
                        });
                    }
                }).build(mActivity);

        // Only the purchase listener sends anything to Unity. The setup, query, unconsumed-order,
        // consume, history and purchase-query listeners are all empty, and so is
        // onPurchasePending.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(isDebug)//是否显示log
                .setAutoVerifyPurchase(autoVerifyAble? verifyPurchaseUtil : null)// 设置自动验证订单的util
                .setInAppSKUS(inAppSKUS)//商品ID列表
                .setSubsSKUS(null)
                .setAutoConsumeAsync(mAutoConsumeEnabled)// 是否检测到丢单商品后自动消耗，只对消耗商品有效
                .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
                    @Override
                    public void onSetupSuccess() {}
                    @Override
                    public void onSetupFail(int code) {}
                    @Override
                    public void onSetupError() {}
                })
                .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
                    @Override
                    public void onQuerySuccess(String message, List<GoogleDetails> list) {}
                    @Override
                    public void onQueryError() {}
                    @Override
                    public void onQueryFail(int code, String msg, List<GoogleDetails> list) {}
                })
                .setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
                    @Override
                    public void onQueryUnConsumeSuccess(int consumeType, List<GooglePurchase> orders) {}
                    @Override
                    public void onQueryUnConsumeFail(int code, String msg) {}
                })
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseCompleted(int code, Purchase purchase) {
                        // Sends one OnPurchaseCompleted message per product in the purchase, each
                        // carrying only the product ID, so a purchase of two products sends two
                        // messages.
                        for (String sku : purchase.getProducts()) {
                            Executor mainExecutor = Executors.newSingleThreadExecutor();
                            mainExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseCompleted", sku);
                                }
                            });
                        }
                        // Runs while the Unity messages above may still be in flight on their own
                        // threads, because those sends are queued rather than awaited.
                        GoogleBillingUtil.getInstance().updateStatus(purchase.getOrderId(), purchase.getPurchaseState());
                        // The manual verification path, used only when the verifier was not handed
                        // to the billing util; a fixed text is passed as the extra field.
                        if(!autoVerifyAble) {
                            verifyPurchaseUtil.verifyPurchase(code,purchase,"拓展字段测试----");
                        }
                    }
                    @Override
                    public void onPurchasePending(int code, Purchase purchase) { }

                    @Override
                    public void onPurchaseCanceled() {
                        // Cancellation sends OnPurchaseFailed with the text cancel, while failures
                        // and errors send the prefixes Failed: and Error:, so Unity tells the
                        // cases apart by the text alone. Example: code 3 arrives as Failed:3.
                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "cancel");
                            }
                        });
                    }

                    @Override
                    public void onPurchaseFailed(int code) {
                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "Failed:"+code);
                            }
                        });
                    }

                    @Override
                    public void onPurchaseError(String message) {
                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "Error:"+message);
                            }
                        });
                    }
                })
                .setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeSuccess(String orderId) {}
                    @Override
                    public void onConsumeFail(int code, String orderId) {}
                    @Override
                    public void onRepeatConsume(String orderId) {}
                })
                .setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(String cmd,int bilRespCode, List<Purchase> purchases) { }
                })
                .setOnQueryPurchasesAsyncListener(new GoogleBillingUtil.OnQueryPurchasesAsyncListener() {
                    @Override
                    public void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchaseList) { }
                })
                .build(mActivity);
        // Gift-code support is initialised as the last step of InitIAP rather than in onCreate.
        YFGameCode.init(mActivity, "all", "all");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to YFAuthAgent first, then to the Unity activity.
        YFAuthAgent.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both are filled only by SynCompareStorage when the sync status is 2; until then
     * ChoiceStorage hands YFStorageAgent a null for either choice.
     */
    private GameStorage remoteStorage;
    private GameStorage cachedStorage;

    /**
     * Switches the active save to the remote or the cached copy from the last conflicting sync,
     * and blocks SetSaveInfo and UploadSaveInfo until the switch is saved. Only success reaches
     * Unity, as OnStorageChosen with true or false; a failure just clears the flag.
     */
    public static void ChoiceStorage(boolean isRemote) {
        isSettingStorage = true;
        YFStorageAgent.setStorage(isRemote ? mActivity.remoteStorage : mActivity.cachedStorage, new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                isSettingStorage = false;
                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnStorageChosen", "" + isRemote);
                    }
                });
            }
            @Override
            public void onSavedFailed(int code, String msg) {
                isSettingStorage = false;
            }
        });
    }
    /**
     * Compares the local and remote saves. Status 2 stores both copies for ChoiceStorage and sends
     * Unity the cached save's time and s0 value (the remote's if there is no cached copy), then
     * the remote's, then OnSyncSuccess with 2. Any other status sends only OnSyncSuccess with that
     * status. Both callbacks clear isLogInSyn.
     */
    public static void SynCompareStorage() {
        YFStorageAgent.syncCompareStorage(new SyncCallBack() {
            @Override
            public void onSyncSuccess(int status, GameStorage cached, GameStorage remote) {
                isLogInSyn = false;
                if (status == 2) {
                    mActivity.cachedStorage = cached;
                    mActivity.remoteStorage = remote;

                    GameStorage cachedShown = cached != null ? cached : remote;
                    Map<String, String> data = new HashMap<>();
                    data.put("saveTime", ""+cachedShown.getTime());
                    data.put("s0", ""+cachedShown.getStringValue("s0"));
                    final String json_str2 = new JSONObject(data).toString();
                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnSyncSuccessCachedStorage", json_str2);
                        }
                    });

                    Map<String, String> data2 = new HashMap<>();
                    data2.put("saveTime", ""+remote.getTime());
                    data2.put("s0", ""+remote.getStringValue("s0"));
                    final String json_str = new JSONObject(data2).toString();

                    Executor mainExecutor2 = Executors.newSingleThreadExecutor();
                    mainExecutor2.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnSyncSuccessRemoteStorage", json_str);
                        }
                    });
                    // The three sends run on separate threads, so this code does not fix the order
                    // in which Unity receives them.
                    Executor mainExecutor3 = Executors.newSingleThreadExecutor();
                    mainExecutor3.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnSyncSuccess", "2");
                        }
                    });
                } else {
                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnSyncSuccess", "" + status);
                        }
                    });
                }
            }
            @Override
            public void onSyncFailed(int errCode, String msg) {
                isLogInSyn = false;
            }
        });
    }
    /**
     * Signs in by device. With no stored user, or an empty user ID, it creates an account from
     * YFAuthAgent.getIdfa, sets the country code, reports the user and syncs saves. Otherwise it
     * logs in with the stored user ID, reports that user and syncs. Failures are only logged, and
     * neither branch sets isLogInSyn.
     */
    public static void Login(){
        YFUser user = YFAuthAgent.getCurrentUser();
        if(user==null || TextUtils.isEmpty(user.getUserid())){
            // Read from AppLovin's configuration and lowercased before the account request is
            // made; for example, US becomes us.
            String countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode().toLowerCase();
            String did = YFAuthAgent.getIdfa();
            YFAuthAgent.createUserid(did, new AuthCallBack() {
                @Override
                public void onSuccess(YFUser data) {
                    LogUtils.d( "设备注册成功onSuccess"+data.toString());
                    updateCountryCode(countryCode);
                    MainActivity.OnUserInfo(data);
                    MainActivity.SynCompareStorage();
                }

                @Override
                public void onFailed(int code, String msg) {
                    LogUtils.d( "设备注册onFailed，code:" + code +" "+ msg+"  did:" +did);
                }
            });
        } else {
            YFAuthAgent.loginWithUserid(user.getUserid(), new AuthCallBack() {
                @Override
                public void onSuccess(YFUser data) {
                    LogUtils.d( "登录成功onSuccess");
                    MainActivity.OnUserInfo(user);
                    MainActivity.SynCompareStorage();
                }
                @Override
                public void onFailed(int code, String msg) {
                    LogUtils.d( "登录onFailed");
                }
            });
        }
    }
    /**
     * Gives the account the country code once it exists; the outcome is only logged.
     */
    private static void updateCountryCode(String countryCode) {
        YFAuthAgent.updateCountryCode(countryCode, new UpdateUserInfoCallBack() {
            @Override
            public void onUpdateSuccess() {
                LogUtils.d("countryCode updated: " + countryCode);
            }

            @Override
            public void onUpdateFailed(String reason) {
                LogUtils.d("countryCode update failed: " + reason);
            }
        });
    }
    /**
     * Sends Unity the user's stype, userid and archiveid as JSON, then sets the data agent's login
     * account to the user ID with an empty second argument. A null user does nothing. Each value
     * is turned into text by concatenation, so a null field arrives as the text null.
     */
    public static void OnUserInfo(YFUser user){
        if(user!=null){
            try {
                Map<String, String> data = new HashMap<>();
                data.put("stype", ""+user.getStype());
                data.put("userid", ""+user.getUserid());
                data.put("archiveid", ""+user.getArchive_id());
                JSONObject userInfoObj = new JSONObject(data);
                String json_str = userInfoObj.toString();

                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnUserInfo", json_str);
                    }
                });
                YFDataAgent.setLoginAccount(user.getUserid(),"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Signs in with Google Play. On success it sets the country code, reports the user, marks a
     * sync as running, starts the sync and sends OnLoginSuccess. On failure it sends OnLoginFailed
     * with the message and code, such as msg:denied   code:12.
     */
    public static void LoginWithGooglePlay(){
        String countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode().toLowerCase();
        YFAuthAgent.doGoogleLogin(mActivity, "", new AuthCallBack() {
            @Override
            public void onSuccess(YFUser yfAutoUser) {
                updateCountryCode(countryCode);
                MainActivity.OnUserInfo(yfAutoUser);
                // Raised before the sync starts, so an upload requested in the meantime is
                // refused; the callbacks of SynCompareStorage lower it.
                isLogInSyn = true;
                MainActivity.SynCompareStorage();

                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnLoginSuccess", "");
                    }
                });
            }
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnLoginFailed", "msg:"+errorMessage+"   code:"+errorCode);
                    }
                });
            }
        });
    }
    /**
     * Passes the value straight to YFStorageAgent's cloud archive switch; the method below reads
     * that switch back.
     */
    public static void ActiveOpenCloud(boolean active) {
        YFStorageAgent.openCloudArchive(active);
    }
    public static boolean IsOpenedCloudActive() {
        return YFStorageAgent.isOpenedCloudArchive();
    }
    /**
     * Writes one value to the active save through YFStorageAgent.set. While ChoiceStorage is
     * switching storage, the write is dropped and the caller is not told.
     */
    public static void SetSaveInfo(String key,Object value) {
        if(isSettingStorage){
            return;
        }
        YFStorageAgent.set(key,value);
    }
    public static String GetSaveInfoString(String key) {
        return YFStorageAgent.getStringValue(key);
    }
    /**
     * Uploads the save. During a post-login sync it sends OnUploadSaveFailed with the text login
     * syning and returns. During a storage switch it returns silently. Otherwise
     * YFStorageAgent.save reports success, or the failure message, to Unity.
     */
    public static void UploadSaveInfo() {
        if(isLogInSyn){
            Executor mainExecutor = Executors.newSingleThreadExecutor();
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnUploadSaveFailed", " login syning ");
                }
            });
            return;
        }
        if(isSettingStorage){
            return;
        }
        YFStorageAgent.save(new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnUploadSaveSuccess", "");
                    }
                });
            }
            @Override
            public void onSavedFailed(int code, String msg) {
                Executor mainExecutor = Executors.newSingleThreadExecutor();
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnUploadSaveFailed", msg);
                    }
                });
            }
        });
    }

    /**
     * Every ad entry point returns at once, or returns false for a ready check, until adInitialed
     * is set. The MREC, banner and interstitial calls also print and swallow exceptions; the
     * reward and native calls let them through.
     */
    public static void ShowMREC(String placement) {
        if (!adInitialed) return;
        try {
            mActivity.mAdAgent.showMRECAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void HideMREC() {
        if (!adInitialed) return;
        try {
            mActivity.mAdAgent.hideMRECAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void ShowBanner(String placement, String size) {
        if (!adInitialed) return;
        try {
            mActivity.mAdAgent.showBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void HideBanner() {
        if (!adInitialed) return;
        try {
            mActivity.mAdAgent.hideBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean IsInterstitialReady() {
        if (!adInitialed) return false;
        return mActivity.mAdAgent.hasInterstitialAd();
    }
    public static void ShowInterstitial(String placement) {
        if (!adInitialed) return;
        try {

            mActivity.mAdAgent.showInterstitialAd(placement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean IsRewardVideoReady() {
        if (!adInitialed) return false;
        return mActivity.mAdAgent.isRewardVideoReady();
    }
    public static void ShowRewardVideo(String placement) {
        if (!adInitialed) return;
        mActivity.mAdAgent.showRewardVideoAd(placement);
    }

    public static boolean IsNativeAdReady() {
        if (!adInitialed) return false;
        return mActivity.mAdAgent.hasNativeAd();
    }

    public static void ShowNativeAd(String placement, int x, int y, int adWidth, int adHeight) {
        if (!adInitialed) return;
        mActivity.mAdAgent.showNativeAd();
    }

    public static void HideNativeAd() {
        if (!adInitialed) return;
        mActivity.mAdAgent.hideNativeAd();
    }

    /**
     * Starts the purchase flow for one product ID on this activity. A failure to start, including
     * a null googleBillingUtil before InitIAP, is only printed.
     */
    public static void PurchaseInApp(String productId) {
        try {
            googleBillingUtil.purchaseInApp(mActivity, productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the price as the currency code, a space and the amount. Example: 4990000 micros in
     * EUR gives EUR 4.99, and 4995000 also gives 4.99, because the integer division by 10000 drops
     * the remainder before the division by 100.0. 5000000 gives 5.0. Missing details, or any
     * exception, give an empty string.
     */
    public static String GetPriceById(String productId) {
        String price = "";
        try {
            ProductDetails productDetails = googleBillingUtil.getProductDetails(productId);
            if (productDetails != null) {
                double priceValue = (productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/10000/100.0);
                price = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()+" "+priceValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }
    /**
     * The same amount as GetPriceById without the currency, or 0.0 when details are missing or any
     * step throws. It supplies the price field of both verification messages.
     */
    public static double GetPriceNumber(String productId){
        double priceValue =0.0;
        try {
            ProductDetails productDetails = googleBillingUtil.getProductDetails(productId);
            if (productDetails != null) {
                priceValue = (productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/10000/100.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceValue;
    }

    /**
     * Returns --- when no product details are loaded. It has no try block, so an exception from a
     * null googleBillingUtil or from missing offer details reaches the caller.
     */
    public static String GetPriceCurrencyCode(String productId){
        ProductDetails productDetails = googleBillingUtil.getProductDetails(productId);
        if(productDetails==null){
            return "---";
        }
        return productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    /**
     * Returns 0 when details are missing or any step throws.
     */
    public static long GetPriceAmountMicrosById(String productId) {
        long price = 0;
        try {
            ProductDetails productDetails = googleBillingUtil.getProductDetails(productId);
            if (productDetails != null) {
                // The price in micro-units, as the name says: 4990000 means 4.99.
                price = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Looks up a gift code and sends OnQueryCdKeyFinish either way: errorCode 0 with cdKey and
     * content on success, or only the failure code. A completed query whose code is null sends
     * nothing.
     */
    public static void QueryCdKey(String cdKey) {
        try {
            YFGameCode.query(cdKey, new GCQueryListener() {
                @Override
                public void onCompleted(GameCode gameCode) {
                    if (gameCode != null) {
                        // This local cdKey shadows the parameter and holds the code as returned by
                        // the lookup.
                        String cdKey = gameCode.getCdkey();
                        String content = gameCode.getContent();
                        Map<String, String> data = new HashMap<>();
                        data.put("errorCode", "0");
                        data.put("cdKey", cdKey);
                        data.put("content", content);
                        final String json_str = new JSONObject(data).toString();

                        Executor mainExecutor = Executors.newSingleThreadExecutor();
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnQueryCdKeyFinish", json_str);
                            }
                        });
                    }
                }
                @Override
                public void onFailed(int code, String msg) {
                    Map<String, String> data = new HashMap<>();
                    data.put("errorCode", "" + code);
                    final String json_str = new JSONObject(data).toString();

                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnQueryCdKeyFinish", json_str);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Activates a gift code with the given params. It sends OnActivateCdKey with errorCode 0 and
     * the code on success, or with the failure code and the code on error. Exceptions thrown while
     * starting the call are only printed.
     */
    public static void ActivateCdKey(String cdKey, String params) {
        try {
            YFGameCode.activate(cdKey, params, new GCActivateListener() {
                @Override
                public void onCompleted(String cdkey) {
                    Map<String, String> data = new HashMap<>();
                    data.put("errorCode", "0");
                    data.put("cdKey", cdkey);
                    final String json_str = new JSONObject(data).toString();

                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnActivateCdKey", json_str);
                        }
                    });
                }

                @Override
                public void onError(String cdkey, int code, String msg) {
                    Map<String, String> data = new HashMap<>();
                    data.put("errorCode", "" + code);
                    data.put("cdKey", cdkey);
                    final String json_str = new JSONObject(data).toString();

                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnActivateCdKey", json_str);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks an event with no properties through YFDataAgent.
     */
    public static void CustomEvent(String eventName) {
        YFDataAgent.trackEvents(eventName, new HashMap<>());
    }

    /**
     * Copies the params into a new HashMap before tracking. A null map tracks no event at all,
     * whereas EASEvent tracks such an event with no properties.
     */
    public static void CustomEventWithParams(String eventName, Map<String,String> params) {
        if (params == null) return;
        try {
            Map<String, String> tmpParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tmpParams.put(entry.getKey(), entry.getValue());
                }
            }
            YFDataAgent.trackEvents(eventName, tmpParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole seconds since onCreate began, truncated, so 2500 ms gives 2. The int cast stays exact
     * for about 68 years of uptime.
     */
    public static int GetSecondsFromStart() {
        return (int) ((System.currentTimeMillis() - mActivity.totalMilliSecondsStart) / 1000);
    }
    /**
     * Builds an Adjust event from a token sent by Unity and tracks it. An exception from building
     * or tracking it is only printed.
     */
    public static void AdjustEvent(String eventTokenStr) {
        try {
            AdjustEvent event = new AdjustEvent(eventTokenStr);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Adjust for its device ID and forwards it to Unity as OnGetDeviceIdSuccess directly
     * inside the callback, without the executor used elsewhere. onCreate calls it, and Unity can
     * call it too.
     */
    public static void GetDeviceId() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnGetDeviceIdSuccess", adid);
            }
        });
    }

    /**
     * Copies the params like CustomEventWithParams, but a null map still tracks the event, with no
     * properties.
     */
    public static void EASEvent(String eventName, Map<String,String> params) {
        try {
            Map<String, String> tmpParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tmpParams.put(entry.getKey(), entry.getValue());
                }
            }
            YFDataAgent.trackEvents(eventName, tmpParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set-once user properties are copied and tracked only when params is not null; a null map
     * sends nothing. EASUserSet and EASUserAdd below follow the same pattern.
     */
    public static void EASUserSetOnce(Map<String,String> params) {
        try {
            Map<String, String> tmpParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tmpParams.put(entry.getKey(), entry.getValue());
                }
                YFDataAgent.trackUserSetOnce(tmpParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the copied values through trackUserSet, not the set-once call used above.
     */
    public static void EASUserSet(Map<String,String> params) {
        try {
            Map<String, String> tmpParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tmpParams.put(entry.getKey(), entry.getValue());
                }
                YFDataAgent.trackUserSet(tmpParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the copied string values to trackUserAdd; a null map sends nothing.
     */
    public static void EASUserAdd(Map<String,String> params) {
        try {
            Map<String, String> tmpParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    tmpParams.put(entry.getKey(), entry.getValue());
                }
                YFDataAgent.trackUserAdd(tmpParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens AppLovin's mediation debugger. It has no adInitialed check, unlike the ad entry
     * points.
     */
    public static void ShowMediationDebugger(){
        AppLovinSdk.getInstance(mActivity).showMediationDebugger();
    }
    /**
     * Returns the remote config value for the key, or an empty string if the lookup throws.
     */
    public static String GetString(String key){
        String value = "";
        try {
            value = YFRemoteConfig.getInstance().getConfigValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Fetches the region, logs it on a worker thread and sends it to Unity as OnGetRegion. A
     * failure sends nothing, so Unity gets no reply in that case.
     */
    public static void GetRegion(){
        try {
            YFDataAgent.getRegion(new RegionCallback() {
                @Override
                public void onRegSuccess(String reg) {
                    Executor mainExecutor = Executors.newSingleThreadExecutor();
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d( "当前初始化后onInitSuccess 获取geo成功:" + reg);
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnGetRegion", reg);
                        }
                    });
                }
                @Override
                public void onRegFailed(String msg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
