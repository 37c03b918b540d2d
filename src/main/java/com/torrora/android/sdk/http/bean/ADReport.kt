/*
 * Holds three report flags that Gson reads from the keys report1.99, report9.99 and report100,
 * each converted by BooleanTypeAdapter.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ADReport(
   @SerializedName("report1.99") @JsonAdapter(BooleanTypeAdapter::class) val reportSR: Boolean,
   @SerializedName("report9.99") @JsonAdapter(BooleanTypeAdapter::class) val reportMR: Boolean,
   @SerializedName("report100") @JsonAdapter(BooleanTypeAdapter::class) val reportLR: Boolean,
)
