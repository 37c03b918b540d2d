/*
 * Captures a Purchase and a SKU for a two-argument consume callback. invoke casts the success flag
 * and order id and passes all four values to the handler picked at construction.
 */
package com.account.login;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function2;

/**
 * Function2 that forwards a consume result for a purchase; the constructor used picks the handler.
 */
public final class PurchaseInvoker implements Function2 {
    public final int mode;

    public final Purchase purchase;
    public final String sku;

    /**
     * The purchase-first parameter order fixes mode 0, the PurchaseConsumeCallback path. Because
     * both arguments are typed, the argument order at the call site alone chooses the handler.
     */
    public PurchaseInvoker(Purchase purchase, String sku) {
        this.mode = 0; this.purchase = purchase; this.sku = sku;
    }

    /**
     * The SKU-first order fixes mode 1, so invoke goes to BillingActions.handleConsume.
     */
    public PurchaseInvoker(String sku, Purchase purchase) {
        this.mode = 1; this.sku = sku; this.purchase = purchase;
    }

    @Override
    public final Object invoke(Object isSuccess, Object orderId) {
        switch (mode) {
            case 0:
                return GooglePurchaseHelper.PurchaseConsumeCallback.onConsumeResult(this.purchase, this.sku, (Boolean) isSuccess, (String) orderId);
            default:
                return BillingActions.handleConsume(this.purchase, this.sku, (Boolean) isSuccess, (String) orderId);
        }
    }
}
