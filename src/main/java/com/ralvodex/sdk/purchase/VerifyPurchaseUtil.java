package com.ralvodex.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.ralvodex.sdk.purchase.e.PurchaseLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies paid orders with the game's server through VerifyHelper and tells the listener: an
 * order the server accepts (status 200) is finished and handed to GoogleBillingUtil for
 * consumption; any other status is the error code. Every order is sent at most maxVerifyTime
 * times, its first verification and each retry counted.
 */
public class VerifyPurchaseUtil {
    private static final String TAG = "VerifyPurchaseUtil";
    /** The error code of a verification past maxVerifyTime, which never reaches the server. */
    public static final int CODE_TOO_MANY_VERIFY = -2;
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();

    private int maxVerifyTime = 15;
    private OnVerifyPurchaseListener onVerifyPurchaseListener;
    Context context;
    private final Map<String, GooglePurchase> purchases = new HashMap<>();
    private final Map<String, Integer> verifyTimes = new HashMap<>();

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int code, GooglePurchase googlePurchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int maxVerifyTime) {
        this.maxVerifyTime = maxVerifyTime;
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.onVerifyPurchaseListener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        this.context = activity.getApplicationContext();
        return this;
    }

    /** Verifies a paid purchase; billingResponse is the billing response it came with. */
    public void verifyPurchase(int billingResponse, Purchase purchase, String ext) {
        GooglePurchase googlePurchase = new GooglePurchase(billingResponse, purchase);
        purchases.put(googlePurchase.getOrderId(), googlePurchase);
        VerifyHelper.getInstance().verifyPurchase(googlePurchase.getSkuType(), googlePurchase.getProductId(),
                googlePurchase.getPrice(), googlePurchase.getPriceAmountMicros(),
                googlePurchase.getPriceCurrencyCode(), googlePurchase.getOrderId(),
                googlePurchase.getPurchaseToken(), googlePurchase.getPurchaseTime(),
                googlePurchase.getSignature(), ext);
    }

    /** Counts one more verification of the order; false once it would pass maxVerifyTime. */
    boolean countVerify(String orderId) {
        int times = verifyTimes.merge(orderId, 1, Integer::sum);
        return times <= maxVerifyTime;
    }

    /** The status VerifyHelper got for an order this util sent. */
    void onVerifyResult(String orderId, int code) {
        GooglePurchase googlePurchase = purchases.get(orderId);
        PurchaseLogger.log(TAG, "onVerifyResult " + orderId + " -> " + code);
        if (googlePurchase == null) {
            return;
        }
        if (code == 200) {
            onVerifyPurchaseListener.onVerifyFinish(googlePurchase);
            GoogleBillingUtil.getInstance().onVerified(orderId);
        } else {
            onVerifyPurchaseListener.onVerifyError(code, googlePurchase);
        }
    }
}
