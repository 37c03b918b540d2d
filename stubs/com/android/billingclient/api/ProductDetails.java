// Stand-in for Play Billing 8 (com.android.billingclient.api): a product. One-time products carry a USD price derived from the product id
// (0.99 to 9.90); subscriptions carry one offer.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final long priceAmountMicros;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        // Play Billing reads the price from the Play Console. Here it is 990_000 micros times one
        // plus the id's non-negative hash modulo 10, so a remainder of 3 gives 3_960_000 micros,
        // shown as $3.96.
        this.priceAmountMicros = 990_000L * (1 + (String.valueOf(productId).hashCode() & 0x7fffffff) % 10);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId + " (stand-in)";
    }

    public String getName() {
        return productId;
    }

    public String getDescription() {
        return "Product " + productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? null : new OneTimePurchaseOfferDetails(priceAmountMicros);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails("offer." + productId)) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + productType + ", " + priceAmountMicros + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }

        public String getFormattedPrice() {
            return String.format(Locale.US, "$%.2f", priceAmountMicros / 1_000_000.0);
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
