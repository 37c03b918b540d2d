/*
 * Delegates to readFlag with 0 as the true value. Example: 0 or "0" reads as true, 1 or "5" as
 * false. A true field is written back as JSON true, not 0.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A flag the server sends inverted: 0, 0.0 or "0" give true, other numbers false. A JSON
 * boolean and "true"/"false" are taken as they are; null gives false. Writes a JSON boolean.
 */
class BooleanType0Adapter : TypeAdapter<Boolean>() {
    override fun read(reader: JsonReader): Boolean = readFlag(reader, 0)

    override fun write(out: JsonWriter, value: Boolean?) {
        writeFlag(out, value)
    }
}
