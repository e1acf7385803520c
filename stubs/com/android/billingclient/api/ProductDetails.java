// Stand-in for Google Play Billing's ProductDetails: one product of the billing stand-in's
// catalogue. An in-app product has a one-time offer; a subscription one offer of one phase.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {

    private final JSONObject product;

    ProductDetails(JSONObject product) {
        this.product = product;
    }

    public String getProductId() {
        return product.optString("productId");
    }

    public String getProductType() {
        return product.optString("type");
    }

    public String getTitle() {
        return product.optString("title");
    }

    public String getDescription() {
        return product.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(product) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(getProductType())
                ? Collections.singletonList(new SubscriptionOfferDetails(product)) : null;
    }

    /** A price as the catalogue gives it: micros and currency, shown in US format ("$4.99"). */
    static class Price {
        private final JSONObject product;

        Price(JSONObject product) {
            this.product = product;
        }

        /**
         * The Play store formats prices for the user's locale, but this always uses US style:
         * 1990000 micros in EUR gives "€1.99". Currency.getInstance throws
         * IllegalArgumentException when the catalogue's code is missing or not ISO 4217.
         */
        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
            return format.format(getPriceAmountMicros() / 1000000.0);
        }

        public long getPriceAmountMicros() {
            return product.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return product.optString("priceCurrencyCode");
        }
    }

    public static final class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(JSONObject product) {
            super(product);
        }
    }

    public static final class PricingPhase extends Price {
        PricingPhase(JSONObject product) {
            super(product);
        }
    }

    public static final class PricingPhases {
        private final JSONObject product;

        PricingPhases(JSONObject product) {
            this.product = product;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase(product));
        }
    }

    /**
     * Each subscription here has exactly one offer of one phase, with no offer token, base plan or
     * billing period, all of which Play's offers and phases carry.
     */
    public static final class SubscriptionOfferDetails {
        private final JSONObject product;

        SubscriptionOfferDetails(JSONObject product) {
            this.product = product;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(product);
        }
    }
}
