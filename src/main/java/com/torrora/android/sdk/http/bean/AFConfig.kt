/*
 * Gson model of a dev key, with BooleanTypeAdapter turning the "environment" value into
 * production.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class AFConfig(
    @SerializedName("devKey") val devKey: String?,
    @SerializedName("environment") @JsonAdapter(BooleanTypeAdapter::class)val production: Boolean,
)
