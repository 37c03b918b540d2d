package com.account.login

import android.app.Activity
import com.qooapp.opensdk.QooAppOpenSDK
import com.qooapp.opensdk.common.QooAppCallback
import org.json.JSONObject

/**
 * The QooApp login helper (openType "24"). Both entry points take Any for the host, so callers
 * pass any object unchecked; without an Activity nothing is started.
 */
object LoginLauncher {
    /** Starts the SDK, then its login; the account's user_id and token go to the listener. */
    fun login(activity: Any, listener: ProviderLoginListener) {
        val host = activity as? Activity ?: return
        QooAppOpenSDK.initialize(QooCallback(listener) {
            QooAppOpenSDK.getInstance().login(QooCallback(listener) { answer ->
                val data = answer.optJSONObject("data") ?: JSONObject()
                listener.onLoginSuccess(data.optString("user_id"), "", data.optString("token"), "", "24")
            }, host)
        }, host)
    }

    /** Logs out; the listener hears onLogout. */
    fun logout(context: Any, listener: ProviderLoginListener) {
        val host = context as? Activity ?: return
        QooAppOpenSDK.getInstance().logout(QooCallback(listener) { listener.onLogout() }, host)
    }

    /** The SDK answers JSON text; an error (a cancel among them) goes on with its message. */
    private class QooCallback(private val listener: ProviderLoginListener, private val onAnswer: (JSONObject) -> Unit) : QooAppCallback {
        override fun onSuccess(response: String) = onAnswer(JSONObject(response))

        override fun onError(error: String) =
            listener.onLoginFailed("24", runCatching { JSONObject(error).optString("message") }.getOrDefault(error))
    }
}
