/*
 * Groups the optional configs read from the JSON keys af, aihelp and adjust; each is null when its
 * key is absent.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.SerializedName

data class evtTool(
    @SerializedName("af")
    val afConfig: AFConfig?,

    @SerializedName("aihelp")
    val aihelpConfig: AIHelpConfig?,

    @SerializedName("adjust")
    val adjustConfig: AdjustConfig?
)
