/*
 * Posts form-encoded parameters to a path on one or more hosts and returns the first JSON reply
 * that counts as success. request runs maxAttempts rounds, sleeping 500 ms between them, and in
 * each round tries every non-blank host in order with that round's timeout. doPost opens the
 * connection, writes the encodeForm body and parses the reply with readJson. It turns HTTP errors
 * and exceptions into a {"result": false, "error": ...} object. The host list, fallback host,
 * timeouts, attempt count and failure callback are shared companion fields read at the start of
 * each request, so they must be set before requests are made.
 */
package com.account.login

import android.text.TextUtils
import android.util.Base64
import android.util.Log

import com.torrora.android.sdk.listener.ConnectionFailureCallback
import com.torrora.android.sdk.utils.log.QGLog

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import org.json.JSONException
import org.json.JSONObject

class ConnectManager private constructor() {

    object InstanceHolder {
        private val instance = ConnectManager()

        fun getInstance(): ConnectManager {
            return InstanceHolder.instance
        }
    }

    /**
     * A reply succeeds when it has no "result" key or its "result" is true. With maxAttempts 2 and
     * hosts [A, B], the order is A, B, a 500 ms pause, then A, B again, so at most four posts are
     * made.
     */
    fun request(path: String, values: Map<String?, String?>): JSONObject {
        // 兜底：host 为空时沿用 defaultHost
        val candidateHosts: Array<String> = hosts.takeIf { it.isNotEmpty() }
            ?: defaultHost.takeIf { it.isNotBlank() }?.let { arrayOf(it) }
            ?: emptyArray()
        val defaultError = "connection failed, please check network."
        // No host at all returns an error result at once, without touching the network or the
        // failure callback.
        if (candidateHosts.isEmpty()) {
            return buildErrorResult(defaultError)
        }
        val attemptLimit = maxAttempts
        var lastResult: JSONObject? = null
        var lastError: String? = null
        // With maxAttempts at 0 or less the range 1..0 is empty, so nothing is posted and the code
        // falls through to the callback and the default error.
        for (attemptCount in 1..attemptLimit) {
            if (attemptCount > 1) {
                try {
                    // The pause comes only between rounds, never before the first. An interrupt
                    // ends the pause early and the next round still runs.
                    Thread.sleep(500)
                } catch (_: InterruptedException) {
                }
            }
            // One timeout applies to every host in the round.
            val timeout = timeoutForAttempt(attemptCount)
            Log.d(TAG, "attemptCount=$attemptCount timeout=$timeout")
            for (host in candidateHosts) {
                if (host.isBlank()) continue
                if (candidateHosts.size > 1) {
                    Log.d(TAG, "requestHost $host")
                }
                val url = String.format(
                    "%s%s?productCode=%s",
                    host,
                    path,
                    LoginDataManager.accountTag
                )
                // The plain URL is logged only in debug mode; otherwise its Base64 form is logged.
                Log.d(
                    TAG,
                    if (QGLog.getDebugMod()) url
                    else Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
                )
                val result = doPost(url, values, timeout)
                lastResult = result
                // If the error is a nested object, as doPost builds for exceptions, optString
                // gives its JSON text. A null result makes both of these null.
                lastError = result?.optString("error")
                if (result != null) {
                    QGLog.d(TAG, "result = $result")
                    try {
                        // This only logs. getBoolean throws when "result" is not a boolean, and
                        // that exception is swallowed here.
                        if (result.has("result") && !result.getBoolean("result")) {
                            Log.w(TAG, "result = $result")
                        }
                    } catch (_: Exception) {
                    }
                    // optBoolean yields false for a non-boolean value such as a number, so such a
                    // reply is treated as a failure and the next host is tried.
                    if (!result.has("result") || result.optBoolean("result")) {
                        return result
                    }
                }
            }
        }
        // Fires only after every host in every round has failed.
        failureCallback?.onConnectionFailed()
        // lastResult is the reply from the last host in the last round. If that post returned null
        // (an empty or non-JSON body), lastError is null too, so the default message is used.
        return lastResult ?: buildErrorResult(lastError ?: defaultError)
    }

    companion object {
        private const val TAG = "GSConnectManager"

        @JvmField
        var failureCallback: ConnectionFailureCallback? = null

        @JvmField
        var hosts: Array<String> = emptyArray()

        @JvmField
        var defaultHost: String = ""

        /**
         * Timeouts in seconds, indexed by round.
         */
        @JvmField
        var timeouts: IntArray = intArrayOf(10)

        /**
         * Number of rounds over all hosts.
         */
        @JvmField
        var maxAttempts: Int = 2

        val instance: ConnectManager
            get() = InstanceHolder.getInstance()

        /**
         * With timeouts [5, 10], round 1 gives 5, round 2 gives 10 and round 3 reuses the last
         * entry, 10. An empty array gives 10.
         */
        private fun timeoutForAttempt(attemptCount: Int): Int {
            val durations = timeouts
            if (durations.isEmpty()) {
                return 10
            }
            val index = attemptCount - 1
            return if (index >= 0 && index < durations.size) {
                durations[index]
            } else {
                durations[durations.size - 1]
            }
        }

        private fun buildErrorResult(error: String?): JSONObject {
            try {
                val result = JSONObject()
                result.put("result", false)
                result.put("error", error)
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return JSONObject()
        }

        /**
         * path is the full URL built by request, and timeoutSecond covers the connect and read
         * phases separately. Only code 200 is parsed as a body; any other code, including other
         * 2xx codes, becomes {"result": false, "error": "http <code> <body>"}.
         */
        private fun doPost(path: String, parameters: Map<String?, String?>, timeoutSecond: Int): JSONObject? {
            try {
                val url = URL(path)
                val conn = url.openConnection() as HttpURLConnection
                val timeout = timeoutSecond * 1000
                conn.connectTimeout = timeout
                conn.readTimeout = timeout
                conn.doInput = true
                conn.doOutput = true
                conn.requestMethod = "POST"
                conn.useCaches = false
                conn.setRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8"
                )
                conn.outputStream.use { out ->
                    val data = encodeForm(parameters)
                    out.write(data.toString().toByteArray(StandardCharsets.UTF_8))
                    out.flush()
                }
                val responseCode = conn.responseCode
                if (responseCode == 200) {
                    // Returns null when the body is empty or not valid JSON.
                    return conn.inputStream.use { readJson(it) }
                } else {
                    Log.e(TAG, "http code $responseCode")
                    val body = readErrorBody(conn)?:""
                    val errorResult = JSONObject()
                    errorResult.put("result", false)
                    errorResult.put("error", "http $responseCode $body")
                    return errorResult
                }
            } catch (e: Exception) {
                Log.e(TAG, "http Exception:" + e.message)
                val errorResult = JSONObject()
                try {
                    errorResult.put("result", false)
                    val error = JSONObject()
                    error.put("id", -99)
                    error.put("message", e.message ?: "")
                    errorResult.put("error", error)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return errorResult
            }
        }

        /**
         * Keys are appended as they are; only values are URL-encoded as UTF-8, so {a: "x y"} gives
         * "a=x+y", and a null value is sent empty. An empty map gives an empty body. On failure,
         * the text built so far is still returned.
         */
        private fun encodeForm(parameters: Map<String?, String?>): StringBuilder {
            val sb = StringBuilder()
            try {
                for ((key, value) in parameters) {
                    sb.append(key).append("=")
                    sb.append(URLEncoder.encode(value ?: "", "utf-8"))
                    sb.append("&")
                }
                if (sb.isNotEmpty()) {
                    // Drops the trailing '&', so {a: "1", b: "2"} becomes "a=1&b=2".
                    sb.deleteCharAt(sb.length - 1)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception " + e.message)
            }
            return sb
        }

        private fun readJson(inputStream: InputStream): JSONObject? {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            try {
                // An IOException partway through keeps the bytes already read, which then usually
                // fail to parse and give null.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    baos.write(buffer, 0, len)
                }
            } catch (e: IOException) {
                Log.e(TAG, "IOException " + e.message)
            }
            val data = baos.toByteArray()
            // Kotlin's String(ByteArray) decodes as UTF-8.
            val json = String(data)
            try {
                baos.close()
            } catch (e: IOException) {
                Log.e(TAG, "IOException " + e.message)
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    return JSONObject(json.trim())
                } catch (e: JSONException) {
                    Log.e(TAG, "JSONException " + e.message)
                    // Logs the raw text only when it does not mention "result".
                    if (!json.contains("result")) {
                        Log.w(TAG, "result=$json")
                    }
                }
            }
            return null
        }

        /**
         * Joins the lines without separators. No error body or an IOException gives null, which
         * doPost replaces with an empty string.
         */
        fun readErrorBody(connection: HttpURLConnection): String? {
            return try {
                BufferedReader(InputStreamReader(connection.errorStream ?: return null)).use { br ->
                    val sb = StringBuilder()
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    return sb.toString()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }
}
