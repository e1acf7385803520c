/*
 * One shared instance is set up through the chainable setters and then started by build; the
 * queries it starts run asynchronously and may answer in any order. The listeners these flows call
 * are invoked without null checks, so they have to be set before build. Three maps link the flows:
 * details, filled by product queries and read when a product is bought or a purchase is wrapped;
 * unverified, holding orders between the verification request and onVerified; and consumed, which
 * refuses a second consumption of an order id while the first runs or after it succeeded. statuses
 * keeps the game's own order status for GooglePurchase.
 */
package com.ralvodex.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralvodex.sdk.purchase.e.PurchaseLogger;
import com.ralvodex.sdk.purchase.utils.PlayServicesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's side of Google Play Billing. build() connects, loads the details of the in-app and
 * subscription products and lists the in-app purchases still owned. A paid in-app purchase is
 * consumed once the verification util has verified it, or at once when no util verifies
 * automatically. Owned purchases found at start-up are lost orders: they are verified and
 * consumed the same way when auto consume is on.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    /**
     * Only gates log; nothing else reads it.
     */
    private boolean isDebug;
    private VerifyPurchaseUtil verifyPurchaseUtil;
    /**
     * Both SKU arrays start empty, and their setters turn null into empty, so queryProductDetails
     * can read length without a null check.
     */
    private String[] inAppSKUS = new String[0];
    private String[] subsSKUS = new String[0];
    /**
     * Read when owned purchases come in: true verifies and consumes the lost orders and reports
     * consumeType 1; false only reports them, with consumeType 0.
     */
    private boolean autoConsumeAsync;
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;
    private OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener;
    private OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener;

    private BillingClient billingClient;
    /**
     * Product id to loaded details for both product types; a later query overwrites an entry and
     * none is ever removed.
     */
    private final Map<String, GoogleDetails> details = new HashMap<>();
    /**
     * Order id to the status the game recorded; getStatus gives -1 for an order with none.
     */
    private final Map<String, Integer> statuses = new HashMap<>();
    /** Paid in-app purchases waiting for their verification before they are consumed. */
    private final Map<String, Purchase> unverified = new HashMap<>();
    /**
     * Order ids whose consumeAsync is running or succeeded; a failed one is taken out again so it
     * can be retried.
     */
    private final Set<String> consumed = new HashSet<>();

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String message, List<GoogleDetails> list);

        void onQueryError();

        void onQueryFail(int code, String msg, List<GoogleDetails> list);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int consumeType, List<GooglePurchase> orders);

        void onQueryUnConsumeFail(int code, String msg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int code, Purchase purchase);

        void onPurchasePending(int code, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int code);

        void onPurchaseError(String message);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String orderId);

        void onConsumeFail(int code, String orderId);

        void onRepeatConsume(String orderId);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String cmd, int bilRespCode, List<Purchase> purchases);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchaseList);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /** The util that verifies every paid purchase; null leaves verification to the caller. */
    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifyPurchaseUtil) {
        this.verifyPurchaseUtil = verifyPurchaseUtil;
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSKUS) {
        this.inAppSKUS = inAppSKUS == null ? new String[0] : inAppSKUS;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] subsSKUS) {
        this.subsSKUS = subsSKUS == null ? new String[0] : subsSKUS;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        this.autoConsumeAsync = autoConsumeAsync;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        this.onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        this.onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        this.onQueryUnConsumeOrderListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        this.onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        this.onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        this.onQueryHistoryQurchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener listener) {
        this.onQueryPurchasesAsyncListener = listener;
        return this;
    }

    /** Connects the billing client (once) and then loads the products and the owned purchases. */
    public GoogleBillingUtil build(Activity activity) {
        // The client is made once, on the application context, and later builds reuse it;
        // onPurchasesUpdated receives the result of every launched billing flow.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        }
        // An already connected client skips the connection and reloads products and owned
        // purchases at once, without calling the setup listener.
        if (billingClient.isReady()) {
            queryInventory();
            return this;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("onBillingSetupFinished " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The setup listener hears of success before the queries start.
                    onStartSetupFinishedListener.onSetupSuccess();
                    queryInventory();
                } else {
                    onStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("onBillingServiceDisconnected");
                // This is only reported; a later build call starts the connection again when the
                // client is not ready.
                onStartSetupFinishedListener.onSetupError();
            }
        });
        return this;
    }

    /**
     * The three requests run side by side, so owned purchases can come back before the in-app
     * details, and a GooglePurchase made then has an empty type and price.
     */
    private void queryInventory() {
        queryProductDetails(BillingClient.ProductType.INAPP, inAppSKUS);
        queryProductDetails(BillingClient.ProductType.SUBS, subsSKUS);
        queryUnConsumeOrders();
    }

    private void queryProductDetails(final String productType, String[] skus) {
        // No product ids means no request and no call to the query listener for this type.
        if (skus.length == 0) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> {
                    List<GoogleDetails> list = new ArrayList<>();
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        // A failed query still hands the listener an empty list, and details keeps
                        // what earlier queries loaded.
                        onQueryFinishedListener.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage(), list);
                        return;
                    }
                    for (ProductDetails productDetails : productDetailsList) {
                        GoogleDetails googleDetails = new GoogleDetails();
                        googleDetails.setProductDetails(productDetails);
                        // Keyed by product id so purchaseInApp and GooglePurchase can find it.
                        details.put(productDetails.getProductId(), googleDetails);
                        list.add(googleDetails);
                    }
                    // For example, 3 ids asked and 2 returned by Play log "2 of 3"; ids Play
                    // leaves out never reach details and are later refused by purchaseInApp.
                    log("query " + productType + ": " + list.size() + " of " + skus.length + " products");
                    // The message is the product type, which tells a listener which of the two
                    // queries answered.
                    onQueryFinishedListener.onQuerySuccess(productType, list);
                });
    }

    /** Lists the owned in-app purchases; with auto consume they are verified and consumed. */
    private void queryUnConsumeOrders() {
        final String productType = BillingClient.ProductType.INAPP;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (billingResult, purchases) -> {
                    // The raw list goes to this listener before the response code is checked, so
                    // it also receives the list of a failed query.
                    onQueryPurchasesAsyncListener.onQueryPurchasesAsyncCallback(productType, purchases);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        onQueryUnConsumeOrderListener.onQueryUnConsumeFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        return;
                    }
                    List<Purchase> lost = new ArrayList<>();
                    List<GooglePurchase> orders = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        // Only purchased orders count; pending ones are left out, and an order
                        // already waiting in unverified is skipped so its verification is not
                        // started twice.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && !unverified.containsKey(purchase.getOrderId())) {
                            lost.add(purchase);
                            orders.add(new GooglePurchase(billingResult.getResponseCode(), purchase));
                        }
                    }
                    log("unconsumed orders: " + orders.size());
                    // The listener is told before any verification of these orders starts.
                    onQueryUnConsumeOrderListener.onQueryUnConsumeSuccess(autoConsumeAsync ? 1 : 0, orders);
                    if (autoConsumeAsync) {
                        for (Purchase purchase : lost) {
                            // Each lost order takes the same path as a new purchase, carrying the
                            // query's response code.
                            verifyAndConsume(billingResult.getResponseCode(), purchase);
                        }
                    }
                });
    }

    /** Buys one in-app product whose details are loaded; the answer comes to the purchase listener. */
    public void purchaseInApp(Activity activity, String productId) {
        GoogleDetails googleDetails = details.get(productId);
        // Support is checked before the product; with no client yet, the short-circuit skips the
        // support check and the support error is reported.
        if (billingClient == null || !PlayServicesHelper.isBillingSupported(billingClient)) {
            onPurchaseFinishedListener.onPurchaseError("billing is not supported");
            return;
        }
        // Only products whose details a query loaded can be bought.
        if (googleDetails == null) {
            onPurchaseFinishedListener.onPurchaseError("unknown product " + productId);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(googleDetails.getProductDetails()).build())).build();
        // An OK here only means the flow started; the purchase itself arrives in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        log("purchaseInApp " + productId + " -> " + billingResult.getResponseCode());
        // A flow that could not start is reported with its code, and onPurchasesUpdated is not
        // involved.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchaseFinishedListener.onPurchaseFailed(billingResult.getResponseCode());
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        log("onPurchasesUpdated " + code);
        // Cancellation is checked first so it is not reported as a failure.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            onPurchaseFinishedListener.onPurchaseCanceled();
        } else if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            onPurchaseFinishedListener.onPurchaseFailed(code);
        } else {
            for (Purchase purchase : purchases) {
                // A pending purchase is only reported, neither verified nor consumed; a later
                // owned-purchases query from build picks it up once it is purchased.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    onPurchaseFinishedListener.onPurchasePending(code, purchase);
                } else {
                    // Any state other than pending counts as completed, and the listener hears of
                    // it before verification starts.
                    onPurchaseFinishedListener.onPurchaseCompleted(code, purchase);
                    verifyAndConsume(code, purchase);
                }
            }
        }
    }

    private void verifyAndConsume(int code, Purchase purchase) {
        // Without a verification util, the purchase is consumed at once.
        if (verifyPurchaseUtil == null) {
            consume(purchase);
            return;
        }
        // Kept by order id until onVerified takes it out; an order that is never accepted stays
        // here, so later owned-purchase queries in this process skip it.
        unverified.put(purchase.getOrderId(), purchase);
        // The extra field sent with the order is always empty here.
        verifyPurchaseUtil.verifyPurchase(code, purchase, "");
    }

    /** Called by the verification util when the server accepted an order. */
    void onVerified(String orderId) {
        // remove makes acceptance act once: a second acceptance of the same order, or one for an
        // order not sent from here, finds nothing and consumes nothing.
        Purchase purchase = unverified.remove(orderId);
        if (purchase != null) {
            consume(purchase);
        }
    }

    private void consume(Purchase purchase) {
        final String orderId = purchase.getOrderId();
        // add returns false when the order id is already present, and then no request is sent.
        if (!consumed.add(orderId)) {
            onConsumeFinishedListener.onRepeatConsume(orderId);
            return;
        }
        // The request uses the purchase token, while the callbacks report the order id captured
        // above.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                    log("consume " + orderId + " -> " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onConsumeFinishedListener.onConsumeSuccess(orderId);
                    } else {
                        // A failed consumption frees the order id, so a later verifyAndConsume can
                        // try it again.
                        consumed.remove(orderId);
                        onConsumeFinishedListener.onConsumeFail(billingResult.getResponseCode(), orderId);
                    }
                });
    }

    /** The loaded details of a product; null when they are not loaded. */
    public ProductDetails getProductDetails(String productId) {
        // Unknown or not yet loaded products give null rather than an exception.
        GoogleDetails googleDetails = details.get(productId);
        return googleDetails == null ? null : googleDetails.getProductDetails();
    }

    GoogleDetails getGoogleDetails(String productId) {
        return details.get(productId);
    }

    /** Records the status the game gives an order; GooglePurchase reports it as state. */
    public void updateStatus(String orderId, int status) {
        // The status is read only when a GooglePurchase is built and is kept in a final field, so
        // changes made afterwards don't reach objects that already exist.
        statuses.put(orderId, status);
    }

    int getStatus(String orderId) {
        // An order with no recorded status gives -1.
        return statuses.getOrDefault(orderId, -1);
    }

    private void log(String msg) {
        // Messages are dropped unless debug is on.
        if (isDebug) {
            PurchaseLogger.log(TAG, msg);
        }
    }
}
