/*
 * Converts a list of strings that is stored as a JSON-encoded string inside the JSON, decoding it
 * on read and encoding it again on write.
 */
package com.torrora.android.sdk.innerbean

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class HistoryAccountTypeAdapter : TypeAdapter<ArrayList<String>>() {
    override fun read(`in`: JsonReader): ArrayList<String> {
        return when (`in`.peek()) {
            JsonToken.STRING -> {
                val accountStr = `in`.nextString()
                // Strings of two characters or fewer, such as "" or "[]", give an empty list.
                // "[\"a\"]" has five characters and parses to ["a"], while malformed text makes
                // Gson throw.
                if (accountStr.length > 2) {
                    val items: ArrayList<String> = Gson().fromJson<ArrayList<String>>(
                        accountStr,
                        object : TypeToken<List<String>>() {}.type
                    )!!
                    return items
                } else {
                    return arrayListOf()
                }
            }
            JsonToken.NULL -> {
                return arrayListOf()
            }
            else -> {
                return arrayListOf()
            }
        }
    }

    override fun write(out: JsonWriter, values: ArrayList<String>?) {
        // A null list is written as "", and read turns that back into an empty list because its
        // length is 0.
        if (values == null) {
            out.value("")
        } else {
            val valueString: String = Gson().toJson(values)
            out.value(valueString)
        }
    }
}
