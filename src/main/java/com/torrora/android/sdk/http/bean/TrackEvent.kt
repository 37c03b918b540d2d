/*
 * Event record with a key and optional extra values; toString renders it as JSON through a new
 * Gson instance.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.Gson

data class TrackEvent(
        var k:String,
        var hint: Map<String, Any>?
) {
    /**
     * These values live in static fields shared by every event, so Gson's default toJson output
     * leaves them out.
     */
    companion object{
        var deviceName = ""
        var resolution = ""
        var rom = 0L
        var ram = 0L
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
