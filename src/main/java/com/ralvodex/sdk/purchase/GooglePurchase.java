package com.ralvodex.sdk.purchase;

import com.android.billingclient.api.Purchase;

/**
 * A paid order as the verification and the game see it: the purchase, its product's type and
 * price (empty when the product's details are not loaded), the billing response it came with,
 * Google's purchase state as purchaseType and the status last recorded through
 * GoogleBillingUtil.updateStatus as state (-1 when none was).
 */
public class GooglePurchase {
    private final String skuType;
    private final String productId;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final String signature;
    private final int purchaseType;
    private final int billingResponse;
    private final int state;

    GooglePurchase(int billingResponse, Purchase purchase) {
        GoogleBillingUtil billingUtil = GoogleBillingUtil.getInstance();
        this.productId = purchase.getProducts().get(0);
        GoogleDetails details = billingUtil.getGoogleDetails(productId);
        this.skuType = details == null ? "" : details.getType();
        this.price = details == null ? "" : details.getFormattedPrice();
        this.priceAmountMicros = details == null ? 0 : details.getPriceAmountMicros();
        this.priceCurrencyCode = details == null ? "" : details.getPriceCurrencyCode();
        this.orderId = purchase.getOrderId();
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseTime = purchase.getPurchaseTime();
        this.signature = purchase.getSignature();
        this.purchaseType = purchase.getPurchaseState();
        this.billingResponse = billingResponse;
        this.state = billingUtil.getStatus(orderId);
    }

    public String getSkuType() {
        return skuType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public int getBillingResponse() {
        return billingResponse;
    }

    public int getState() {
        return state;
    }
}
