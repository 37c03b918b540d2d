/*
 * Holds the isOpen display flag, decoded by BooleanTypeAdapter; when the key is missing, Gson
 * leaves it false.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class regInvite(
    /**
     * 是否展示
     */
    @SerializedName("isOpen")
    @JsonAdapter(BooleanTypeAdapter::class) val isOpen: Boolean
)
