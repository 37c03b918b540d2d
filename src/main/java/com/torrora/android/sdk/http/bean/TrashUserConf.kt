/*
 * Gson-mapped settings in which every field is a nullable String, so count, day and time values
 * arrive as text.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.SerializedName

data class TrashUserConf(
    @SerializedName("splitDays")
    val splitDays:String?,

    @SerializedName("trashMaxNum")
    val trashMaxNum:String?,

    @SerializedName("trashCdTime")
    val trashCdTime:String?,

    @SerializedName("trashUrl")
    val trashUrl: String?,

    @SerializedName("trashTip")
    val trashTip:String?
) {
    /**
     * The no-argument constructor sets every field to an empty string instead of null.
     */
    constructor() : this("", "", "","","")
}
