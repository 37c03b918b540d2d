/*
 * Holds one nullable BindItem per provider, which Gson fills from the JSON key named in each
 * SerializedName annotation. The toMap extension regroups these under numeric string codes, so
 * callers can look a binding up by code instead of by field. It covers 19 of the 21 fields, so
 * bd94hi and bdPPID can be reached only as properties.
 */
package com.torrora.android.sdk.innerbean

import kotlin.collections.mapOf

import com.google.gson.annotations.SerializedName

/**
 * The user's bound accounts as the server sends them in userData.bindInfo, one entry per
 * provider. A provider the server leaves out stays null.
 */
data class BindInfo(
    @SerializedName("bindFB")
    val bindFB: BindItem? = null,
    @SerializedName("bindGoogle")
    val bindGoogle: BindItem? = null,
    @SerializedName("bindEmail")
    val bindEmail: BindItem? = null,
    @SerializedName("bindVK")
    val bindVK: BindItem? = null,
    @SerializedName("bindPlay")
    val bindPlay: BindItem? = null,
    @SerializedName("bindLine")
    val bindLine: BindItem? = null,
    @SerializedName("bindTwitter")
    val bindTwitter: BindItem? = null,
    @SerializedName("bindNaver")
    val bindNaver: BindItem? = null,
    @SerializedName("bd94hi")
    val bd94hi: BindItem? = null,
    @SerializedName("bdPPID")
    val bdPPID: BindItem? = null,
    @SerializedName("bdTapTap")
    val bdTapTap: BindItem? = null,
    @SerializedName("bdTiktok")
    val bdTiktok: BindItem? = null,
    @SerializedName("signApple")
    val signApple: BindItem? = null,
    @SerializedName("bdMetasens")
    val bdMetasens: BindItem? = null,
    @SerializedName("bdQooApps")
    val bdQooApps: BindItem? = null,
    @SerializedName("bdTQ")
    val bdTQ: BindItem? = null,
    @SerializedName("bdKakao")
    val bdKakao: BindItem? = null,
    @SerializedName("bdTelegram")
    val bdTelegram: BindItem? = null,
    @SerializedName("bdEpic")
    val bdEpic: BindItem? = null,
    @SerializedName("bdSteam")
    val bdSteam: BindItem? = null,
    @SerializedName("bdFido")
    val bdFido: BindItem? = null
)

/**
 * mapOf keeps the listed order and keeps null values, so a provider the server left out still has
 * its key, mapped to null; check the value, not containsKey. For example, toMap()["13"] returns
 * bindEmail, and it returns null when no email binding was sent.
 */
fun BindInfo.toMap(): Map<String, BindItem?> {
    return mapOf(
        "6" to this.bindFB,
        "8" to this.bindGoogle,
        "13" to this.bindEmail,
        "14" to this.bindVK,
        "17" to this.bindPlay,
        "11" to this.bindLine,
        "10" to this.bindTwitter,
        "9" to this.bindNaver,
        "21" to this.bdTapTap,
        "27" to this.bdTiktok,
        "16" to this.signApple,
        "22" to this.bdMetasens,
        "24" to this.bdQooApps,
        "25" to this.bdTQ,
        "31" to this.bdKakao,
        "32" to this.bdTelegram,
        "33" to this.bdEpic,
        "39" to this.bdSteam,
        "43" to this.bdFido,
    )
}
