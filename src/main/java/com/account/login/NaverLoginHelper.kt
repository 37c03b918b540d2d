/*
 * Drives Naver's OAuth login and turns its outcome into ProviderLoginListener calls. login
 * initialises the Naver SDK with the app's meta-data credentials and opens its login screen. On
 * success, requestProfile fetches the profile on a worker thread and reports the id and nickname
 * back on the main thread. Only the last listener set receives results.
 */
package com.account.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import com.nhn.android.naverlogin.data.OAuthErrorCode
import org.json.JSONObject

/**
 * The Naver login helper (openType "9"), for the client of the meta-data Naver_Client_ID and
 * Naver_Client_Secret: login starts a login, logout logs out; the outcome goes to the listener
 * given to registerListener or setCallback.
 */
class NaverLoginHelper {

    private var listener: ProviderLoginListener? = null

    fun login(activity: Activity?) {
        if (activity == null) return
        val naver = OAuthLogin.getInstance()
        // Init runs before every login, with the two meta-data values and the app's label as the
        // client name.
        naver.init(activity, AssetsUtils.getMetaString(activity, "Naver_Client_ID"),
            AssetsUtils.getMetaString(activity, "Naver_Client_Secret"),
            activity.applicationInfo.loadLabel(activity.packageManager).toString())
        naver.startOauthLoginActivity(activity, object : OAuthLoginHandler() {
            override fun run(success: Boolean) {
                when {
                    success -> requestProfile(activity, naver.getAccessToken(activity))
                    // A failed login with the user-cancel code counts as a cancel; any other
                    // failure sends Naver's last error description.
                    naver.getLastErrorCode(activity) == OAuthErrorCode.CLIENT_USER_CANCEL -> listener?.onLoginCancel("9")
                    else -> listener?.onLoginFailed("9", naver.getLastErrorDesc(activity))
                }
            }
        })
    }

    /** The account id comes from Naver's profile API, a network call made off the main thread. */
    private fun requestProfile(activity: Activity, token: String) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val body = OAuthLogin.getInstance().requestApi(activity, token, "https://openapi.naver.com/v1/nid/me")
            // A null or unparsable body becomes an empty object, which has no response, so it is
            // reported as a failure with an empty message.
            val answer = runCatching { JSONObject(body) }.getOrElse { JSONObject() }
            val profile = answer.optJSONObject("response")
            main.post {
                // E.g. {"response":{"id":"a1","nickname":"n"}} gives onLoginSuccess("a1", "n",
                // token, "", "9"), while a reply without response fails with its message.
                if (profile == null) listener?.onLoginFailed("9", answer.optString("message"))
                else listener?.onLoginSuccess(profile.optString("id"), profile.optString("nickname"), token, "", "9")
            }
        }.start()
    }

    fun registerListener(context: Activity, listener: ProviderLoginListener) {
        this.listener = listener
    }

    fun setCallback(callback: ProviderLoginListener?) {
        listener = callback
    }

    fun logout(context: Activity) {
        OAuthLogin.getInstance().logout(context)
        // The listener hears of the logout as soon as Naver's logout call returns.
        listener?.onLogout()
    }

    /** The name GsLoginFragment uses. */
    fun setCallback(activity: Activity, listener: ProviderLoginListener) = registerListener(activity, listener)
}
