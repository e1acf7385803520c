// Stand-in for Google Play Billing's BillingClient: the Play store can't be had here. Its
// catalogue comes from catalogue.json beside it; the purchases it makes stay owned until consumed
// (for every client, as the store account keeps them). It answers on the main looper and logs
// under tag "Billing". Every purchase is answered USER_CANCELED (the user closed the sheet) unless
// a test's own call to payNextPurchase() makes the next one pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    private static final String TAG = "Billing";
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Only isFeatureSupported reads this flag; the queries, the purchase flow and consumeAsync
     * answer as if connected, where Play Billing answers SERVICE_DISCONNECTED until setup has
     * finished.
     */
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Stand-in only, for a test: the next purchase flow pays instead of being cancelled. */
    public static void payNextPurchase() {
        payNext = true;
        Log.i(TAG, "the next purchase pays");
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, where Play Billing's build throws IllegalArgumentException when
         * the context or the listener is missing or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Setup always succeeds and onBillingServiceDisconnected is never called, unlike a real
        // connection to the Play store.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The stand-in knows no optional features: any name is a developer error once connected. */
    public BillingResult isFeatureSupported(String feature) {
        // Play Billing answers a known feature such as PRODUCT_DETAILS with OK or
        // FEATURE_NOT_SUPPORTED, so code that needs OK here never gets it from this stub.
        int code = ready ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.SERVICE_DISCONNECTED;
        Log.i(TAG, "isFeatureSupported " + feature + " -> " + code);
        return new BillingResult(code, "unknown feature " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            JSONObject item = find(product.productId);
            if (item != null && item.optString("type").equals(product.productType)) {
                found.add(new ProductDetails(item));
            }
        }
        Log.i(TAG, "queryProductDetailsAsync " + params.products.size() + " asked, " + found.size() + " found");
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails product = params.products.get(0).productDetails;
        final boolean pay = payNext;
        payNext = false;
        Log.i(TAG, "launchBillingFlow " + product.getProductId() + (pay ? " -> paid" : " -> user canceled"));
        main.post(() -> {
            if (!pay) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
                return;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(new JSONObject()
                        .put("orderId", String.format("GPA.3300-0000-%04d", ++orders))
                        .put("packageName", activity.getPackageName())
                        .put("productId", product.getProductId())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString()).toString(), "stand-in signature");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        Purchase consumed = null;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                consumed = purchase;
            }
        }
        owned.remove(consumed);
        final int code = consumed != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.i(TAG, "consumeAsync " + (consumed != null ? "consumed " + consumed.getOrderId() : "not owned") + " -> " + code);
        main.post(() -> l.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            JSONObject item = find(purchase.getProducts().get(0));
            if (item != null && item.optString("type").equals(params.productType)) {
                found.add(purchase);
            }
        }
        Log.i(TAG, "queryPurchasesAsync " + params.productType + " -> " + found.size() + " owned");
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /** The catalogue's entry for a product id; null when the store doesn't sell it. */
    private static JSONObject find(String productId) {
        try (InputStream in = BillingClient.class.getResourceAsStream("/com/android/billingclient/api/catalogue.json")) {
            JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("productId").equals(productId)) {
                    return products.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the billing catalogue", e);
        }
    }
}
