/*
 * Holds the product's feature switches, which Gson reads from JSON, with each @SerializedName
 * giving the JSON key. For two properties the key and the Kotlin name differ: single_play sets
 * isSingleGame, and serverInfo-style renames do not occur here. Sixteen of the flags are booleans
 * decoded through a @JsonAdapter: fourteen use BooleanTypeAdapter, useServiceCenter uses
 * BooleanType2Adapter and isShowFloat uses BooleanType0Adapter. The other properties are ints,
 * strings or nested beans. Every parameter has a default, so Kotlin generates a no-argument
 * constructor, and keys absent from the JSON keep these values.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * When the whole object is built from defaults, regInvite starts as regInvite(false),
 * trashUserConf starts as TrashUserConf(), evtTool is null, and the strings are empty. onGoToPUrl
 * is the privacy-link switch, and onGoToPUrlData carries the address it goes with. The noticeNode
 * and trashTime fields are plain ints read by Gson's default number handling, not through a custom
 * adapter.
 */
data class ProductConfig(
    @SerializedName(value = "useServiceCenter")
    @JsonAdapter(BooleanType2Adapter::class)
    val useServiceCenter: Boolean = false,  // 是否使用客服中心
    @SerializedName(value = "isShowFloat")
    @JsonAdapter(BooleanType0Adapter::class)
    val isShowFloat: Boolean = false,
    @SerializedName(value = "regInvite") val regInvite: regInvite? = regInvite(false),       //    邀请码
    @SerializedName(value = "noticeNode") val noticeNode: Int = 0,           //公告独立开关
    @SerializedName(value = "serviceInfo") val serviceInfo: String? = "",
    @SerializedName(value = "showShare")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showShare: Boolean = false,
    @SerializedName(value = "logEvtReport")
    @JsonAdapter(BooleanTypeAdapter::class)
    val logEvtReport: Boolean = false,         // sdk点位上报总开关
    @SerializedName(value = "noFirebaseLog")
    @JsonAdapter(BooleanTypeAdapter::class)
    val noFirebaseLog: Boolean = false,         // google谷歌上报开关
    @SerializedName(value = "single_play")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isSingleGame: Boolean = false,         // 单机游戏
    @SerializedName(value = "initCZurl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val initCZurl: Boolean = false,         // initCZurl 是否初始化充值url
    @SerializedName(value = "adZhifuSwt")
    @JsonAdapter(BooleanTypeAdapter::class)
    val adZhifuSwt: Boolean = false,         // adZhifuSwt 广告支付开关
    @SerializedName(value = "regMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val regMailVerify: Boolean = false,         // regMailVerify注册|验证邮箱窗口非强制显示
    @SerializedName(value = "pycenttype")
    @JsonAdapter(BooleanTypeAdapter::class)
    val pycenttype: Boolean = false,
    @SerializedName(value = "guestShowBind")
    @JsonAdapter(BooleanTypeAdapter::class)
    val guestShowBind: Boolean = false,         //guestShowBind游客登入后悬浮球不显示绑定按钮
    @SerializedName(value = "onGoToPUrl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val onGoToPUrl: Boolean = false,         //是否跳转隐私条款开关
    @SerializedName(value = "onGoToPUrlData") val onGoToPUrlData: String? = "",   // 隐私条款地址

    @SerializedName(value = "evtTool") val evtTool: evtTool? = null,         //evtTool: 数据收集工具开关
    @SerializedName(value = "czPtb")
    @JsonAdapter(BooleanTypeAdapter::class)
    val czPtb: Boolean = false,         //是否支持使用平台币充值
    @SerializedName(value = "comoBanner")
    @JsonAdapter(BooleanTypeAdapter::class)
    val comoBanner: Boolean = false,         //游戏banner入口是否控制
    @SerializedName(value = "closeBdMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val closeBdMailVerify: Boolean = false,
    @SerializedName(value = "trashUserConf") val trashUserConf: TrashUserConf? = TrashUserConf(),
    @SerializedName(value = "trashTime") val trashTime: Int = 0,
    @SerializedName(value = "openOpPolicy")
    @JsonAdapter(BooleanTypeAdapter::class)
    val openOpPolicy: Boolean = false,   // 打开海外版隐私政策链接
)
