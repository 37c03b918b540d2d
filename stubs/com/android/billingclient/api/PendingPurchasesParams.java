// Stand-in for Play Billing 8 (com.android.billingclient.api): which pending purchases the app accepts.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public Builder enablePrepaidPlans() {
            return this;
        }

        public PendingPurchasesParams build() {
            // This builds even without enableOneTimeProducts, while Play Billing throws
            // IllegalArgumentException then.
            return new PendingPurchasesParams();
        }
    }
}
