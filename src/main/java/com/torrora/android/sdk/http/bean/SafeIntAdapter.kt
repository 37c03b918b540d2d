/*
 * A Gson adapter that turns any JSON value into an Int without throwing. A null, a non-numeric
 * string or any other token type gives 0, and the string "12" gives 12.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SafeIntAdapter : TypeAdapter<Int>() {
    override fun read(reader: JsonReader): Int? {
        return try {
            when (reader.peek()) {
                JsonToken.NULL -> { reader.nextNull(); 0 } // 处理 null 情况
                JsonToken.STRING -> { val value = reader.nextString(); value.toIntOrNull() ?: 0 } // 处理字符串情况（如空字符串、"null"），默认返回 0
                JsonToken.NUMBER -> reader.nextInt() // 处理数字情况
                else -> { reader.skipValue(); 0 } // 跳过其他类型的值，默认返回 0
            }
        } catch (e: Exception) {
            // This is reached when nextInt rejects a number such as 1.5 or 3000000000. That value
            // is still unread, so it is skipped and 0 is returned.
            reader.skipValue(); 0 // 捕获异常并跳过值
        }
    }

    override fun write(out: JsonWriter, value: Int?) { out.value(value ?: 0) // 写入数字值
    }
}
