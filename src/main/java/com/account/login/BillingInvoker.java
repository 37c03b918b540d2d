/*
 * Implements a three-argument callback that receives a success flag, a list and a message. It
 * casts them and hands them, with the stored BillingActions and Context, to one of two
 * BillingActions static methods, returning that method's result.
 */
package com.account.login;

import android.content.Context;

import java.util.List;

/**
 * Forwards SKU query results to BillingActions for product details lookup.
 */
public final class BillingInvoker implements functions.TriFunction {
    public final int mode;

    public final BillingActions actions;
    public final Context context;

    public BillingInvoker(BillingActions actions, Context context, int mode) {
        this.mode = mode; this.actions = actions; this.context = context;
    }

    @Override
    public final Object invoke(Object isSuccess, Object skuList, Object errorMsg) {
        // Mode 0 calls queryProductDetails and any other value calls queryProductDetailsFallback;
        // arguments of the wrong type throw ClassCastException here.
        switch (mode) {
            case 0:
                return BillingActions.queryProductDetails(this.actions, this.context, (Boolean) isSuccess, (List) skuList, (String) errorMsg);
            default:
                return BillingActions.queryProductDetailsFallback(this.actions, this.context, (Boolean) isSuccess, (List) skuList, (String) errorMsg);
        }
    }
}
