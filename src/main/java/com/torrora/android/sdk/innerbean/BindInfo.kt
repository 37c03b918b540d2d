package com.torrora.android.sdk.innerbean

import kotlin.collections.mapOf

/**
 * Keys are string codes, not field names; mapOf keeps this listing order, and a repeated key would
 * silently replace the earlier entry.
 */
fun BindInfo.toMap(): Map<String, BindItem> {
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
