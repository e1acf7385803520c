/*
 * Holds the display and price data of one Play Billing product, copied from either a legacy
 * SkuDetails or a ProductDetails object through the matching setter, which also keeps that source
 * object. The getters only return what the setters stored, and the last setter call decides the
 * copied fields while the other source reference stays as it was.
 */
package com.ralvodex.sdk.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.ralvodex.sdk.purchase.e.PurchaseLogger;

import java.io.Serializable;
import java.util.List;

public class GoogleDetails implements Serializable {
    private String productId;
    private String type;
    private String title;
    private String description;
    private String formattedPrice;
    /**
     * Price in micro-units of the currency, so 1.99 is stored as 1990000; it stays 0 until a
     * setter supplies a price.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    private SkuDetails skuDetails;
    private ProductDetails productDetails;

    private void setProductDetails(){

    }




    public String getDescription() {
        return description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Copies id, type, title and description, then picks the price source by product type: a
     * one-time product reads its single offer, while a subscription walks every pricing phase of
     * every offer. For any other type the price fields keep their earlier values.
     */
    public void setProductDetails(ProductDetails productDetails) {
        this.productId = productDetails.getProductId();
        this.type = productDetails.getProductType();
        this.title = productDetails.getTitle();
        this.description = productDetails.getDescription();
        if (this.type.equals(BillingClient.ProductType.INAPP)){
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            this.formattedPrice = offerDetails.getFormattedPrice();
            this.priceAmountMicros = offerDetails.getPriceAmountMicros();
            this.priceCurrencyCode = offerDetails.getPriceCurrencyCode();
            PurchaseLogger.log("GoogleDetails","setProductDetails formattedPrice:"+formattedPrice+" priceAmountMicros:"+priceAmountMicros+" priceCurrencyCode:"+priceCurrencyCode);
        }else if (this.type.equals(BillingClient.ProductType.SUBS)){
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            PurchaseLogger.log("GoogleDetails","subscriptionOfferDetailsList size:"+subscriptionOfferDetailsList.size());
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails:subscriptionOfferDetailsList){
                List<ProductDetails.PricingPhase> pricingPhases = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase pricingPhase:pricingPhases){
                    // Each phase overwrites the one before, so after both loops the fields hold
                    // the last phase of the last offer; for example, one offer with a free trial
                    // phase followed by a 4.99 monthly phase ends with 4.99 and 4990000 micros.
                    this.formattedPrice = pricingPhase.getFormattedPrice();
                    this.priceAmountMicros = pricingPhase.getPriceAmountMicros();
                    this.priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                    PurchaseLogger.log("GoogleDetails","setProductDetails formattedPrice:"+formattedPrice+" priceAmountMicros:"+priceAmountMicros+" priceCurrencyCode:"+priceCurrencyCode);
                }
            }
        }
        // Stored after the price fields are filled, so getProductDetails returns the object whose
        // data the fields now hold.
        this.productDetails = productDetails;
    }

    /**
     * Legacy path: every field, price included, comes straight from the SkuDetails with no branch
     * on product type.
     */
    public void setSkuDetails(SkuDetails skuDetails) {
        this.productId = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.formattedPrice = skuDetails.getPrice();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.skuDetails = skuDetails;
    }

}
