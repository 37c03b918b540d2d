/*
 * Describes one provider binding as Gson reads it, with isBind passed through BooleanTypeAdapter
 * instead of Gson's default boolean handling.
 */
package com.torrora.android.sdk.innerbean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.torrora.android.sdk.http.bean.BooleanTypeAdapter

data class BindItem(
    @JsonAdapter(BooleanTypeAdapter::class)
    val isBind: Boolean = false,
    @SerializedName("otherAccountName")
    val otherAccountName: String = "",
    @SerializedName("bid")
    val bid: Int = 0,
    @SerializedName("buid")
    val buid: String = ""
) {
    /**
     * Prints every field in a fixed key:value form, for example
     * isBind:true,otherAccountName:x,bid:6,buid:u.
     */
    override fun toString(): String {
        return "isBind:$isBind,otherAccountName:$otherAccountName,bid:$bid,buid:$buid"
    }
}
