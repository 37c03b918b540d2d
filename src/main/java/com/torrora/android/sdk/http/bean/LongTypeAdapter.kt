/*
 * Reads a long field leniently, so a bad value gives 0 instead of failing the whole parse, and
 * writes it back as a JSON number.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A whole number the server sends as a number or as text: 12, 12.7 and "12" give 12 (a fraction
 * is dropped). null, an empty or non-numeric text and any other value give 0.
 */
class LongTypeAdapter : TypeAdapter<Long>() {
    override fun read(reader: JsonReader): Long {
        return when (reader.peek()) {
            JsonToken.NULL -> { reader.nextNull(); 0L }
            // nextString reads a number as its text, so both forms parse the same way.
            JsonToken.NUMBER, JsonToken.STRING -> {
                val text = reader.nextString().trim()
                // Tries a whole number first so large values stay exact. Example: "12.7" fails
                // toLongOrNull, parses as 12.7, and toLong truncates it to 12.
                text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong() ?: 0L
            }
            else -> { reader.skipValue(); 0L }
        }
    }

    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) out.nullValue() else out.value(value)
    }
}
