/*
 * Holds one banner entry that Gson maps from the JSON keys bannerImg, bannerUrl and title; each
 * may be null.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.SerializedName

data class BannerItem(
    @SerializedName("bannerImg")
    val imageUrl: String?, //图片地址
    @SerializedName("bannerUrl")
    val linkUrl: String?, //点击跳到的地址
    @SerializedName("title")
    val title: String?, //标题

)
