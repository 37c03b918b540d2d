/*
 * The list is typed List<?>, so callers must cast its elements to read them.
 */
package com.torrora.android.sdk.listener;

import java.util.List;

/**
 * Gets the store products of the game's goods list; an empty list when there are none or the
 * query failed.
 */
public interface QueryGoogleSkuListener {

    void onResult(List<?> skus);
}
