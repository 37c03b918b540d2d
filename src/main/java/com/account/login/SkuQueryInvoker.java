/*
 * Adapts a QueryGoogleSkuV5Listener to a three-argument callback that receives a success flag, a
 * SKU list and a message. It casts them and forwards them with the listener to a SkuQueryHelper
 * bridge.
 */
package com.account.login;

import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.List;

/**
 * Delivers SKU query results to a QueryGoogleSkuV5Listener.
 */
public final class SkuQueryInvoker implements functions.TriFunction {
    public final int mode;

    public final QueryGoogleSkuV5Listener listener;

    public SkuQueryInvoker(QueryGoogleSkuV5Listener listener, int mode) {
        this.mode = mode; this.listener = listener;
    }

    @Override
    public final Object invoke(Object success, Object skus, Object message) {
        // Mode 0 uses the fallback callback's bridge; any other value uses the primary callback's
        // bridge.
        switch (mode) {
            case 0:
                return SkuQueryHelper.SkuQueryFallbackCallback.deliverSkusBridge(listener, (Boolean) success, (List) skus, (String) message);
            default:
                return SkuQueryHelper.SkuQueryCallback.deliverSkusBridge(listener, (Boolean) success, (List) skus, (String) message);
        }
    }
}
