/*
 * Sends requests to the SDK server and returns the outcome on the main thread. request copies the
 * caller's params into a map of strings and adds the game id, the device id and, once logged in,
 * the auth token. It then runs ConnectManager's blocking request on the shared thread pool.
 * deliver hands the JSON reply to onSuccess, or turns it into an ApiException for onFailed.
 */
package com.account.login

import android.os.Handler
import android.os.Looper
import com.torrora.android.sdk.SDKImpl
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The SDK server's client: sends a request through ConnectManager on a worker thread and answers
 * on the main thread. A success gets the whole reply (callers read its "data"); a failure gets an
 * ApiException with the server's error id and message (-1 when the error is plain text).
 */
object HttpClient {
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> post(path: String, params: Map<*, *>?, callback: RequestCallback<T>?) = request(path, params, callback)

    @JvmStatic
    fun <T> request(path: String, params: Map<*, *>?, callback: RequestCallback<T>?) {
        val values = HashMap<String?, String?>()
        // Every value is sent as text and a null value becomes "", so {"type": 2} goes out as "2".
        params?.forEach { (key, value) -> values[key?.toString()] = value?.toString() ?: "" }
        // The session fields go with every request unless the caller set them.
        values.putIfAbsent("gameId", SDKImpl.getInstance().getGameId())
        values.putIfAbsent("deviceId", DeviceInfo.getInstance(null).deviceId)
        LoginDataManager.authToken?.let { values.putIfAbsent("authToken", it) }
        executor.execute {
            val reply = ConnectManager.instance.request(path, values)
            mainHandler.post { deliver(reply, callback) }
        }
    }

    private fun <T> deliver(reply: JSONObject, callback: RequestCallback<T>?) {
        if (reply.optBoolean("result", false)) {
            @Suppress("UNCHECKED_CAST")
            callback?.onSuccess(reply as T)
            return
        }
        val error = reply.opt("error")
        // A reply with no error field also ends up here, as ApiException(-1, ""); an error object
        // without an id gets -1.
        val exception = if (error is JSONObject) {
            ApiException(error.optInt("id", -1), error.optString("message"))
        } else {
            ApiException(-1, error?.toString() ?: "")
        }
        callback?.onFailed(exception)
    }
}
