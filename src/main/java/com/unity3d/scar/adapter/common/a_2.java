/*
 * Builds the error raised when an ad is shown before it has loaded, carrying the placement id,
 * response info and message as arguments, and tags it with the GMA domain.
 */
package com.unity3d.scar.adapter.common;

import androidx.annotation.NonNull;

/**
 * Error raised when showing an ad that is not loaded.
 */
public final class a_2 extends h {
    public a_2(@NonNull Enum errorEnum, @NonNull String errorMessage,
               @NonNull Object[] args) {
        super(errorEnum, errorMessage, args);
    }

    @NonNull
    public static a_2 a(@NonNull ads.AdRequest2 AdRequest2) {
        String errorMessage = "Cannot show ad that is not loaded for placement " + AdRequest2.placementId;
        return new a_2(
                b_2.AD_NOT_LOADED_ERROR,
                errorMessage,
                new Object[]{
                        AdRequest2.placementId,
                        AdRequest2.responseInfo,
                        errorMessage
                });
    }

    /**
     * Fixed domain string returned for every error of this type.
     */
    @Override
    public final String getDomain() {
        return "GMA";
    }
}
