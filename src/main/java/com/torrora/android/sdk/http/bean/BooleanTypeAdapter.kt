/*
 * Holds the 1-is-true adapter together with the readFlag and writeFlag helpers that all three flag
 * adapters share, so a change to readFlag changes how every flag field reads. The adapters differ
 * only in the value they pass as trueValue.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A flag the server sends as 1/0, "1"/"0" or true/false: 1, 1.0, "1", "true" and true give
 * true; 0, other numbers and texts, and null give false. Writes a JSON boolean, which reads back
 * the same.
 */
class BooleanTypeAdapter : TypeAdapter<Boolean>() {
    override fun read(reader: JsonReader): Boolean = readFlag(reader, 1)

    override fun write(out: JsonWriter, value: Boolean?) {
        writeFlag(out, value)
    }
}

/**
 * Reads a flag that is true when its number (or numeric text) equals [trueValue]. A JSON boolean
 * and the texts "true"/"false" are taken as they are; null and any other value give false.
 */
internal fun readFlag(reader: JsonReader, trueValue: Int): Boolean {
    return when (reader.peek()) {
        JsonToken.NULL -> { reader.nextNull(); false }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // nextString reads a number as its text, so "1" and 1.0 both parse to 1.0 here.
        JsonToken.NUMBER, JsonToken.STRING -> {
            // Trimmed first, so " 1 " counts as 1.
            val text = reader.nextString().trim()
            when {
                // Checked before any parsing, so boolean text is taken as it is; "TRUE" also
                // counts because case is ignored.
                text.equals("true", ignoreCase = true) -> true
                text.equals("false", ignoreCase = true) -> false
                else -> text.toDoubleOrNull() == trueValue.toDouble()
            }
        }
        else -> { reader.skipValue(); false }
    }
}

internal fun writeFlag(out: JsonWriter, value: Boolean?) {
    // A null field is written as JSON null, which readFlag reads back as false.
    if (value == null) out.nullValue() else out.value(value)
}
