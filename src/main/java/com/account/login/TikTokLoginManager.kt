/*
 * Runs TikTok login with PKCE. login builds a redirect URI from the package name, stores a fresh
 * code verifier in shared preferences and asks the TikTok app to authorize. handleLoginResult must
 * run on the same instance with the returning intent, because it parses the response against the
 * stored redirect URI. It then sends the auth code and the saved verifier to the listener under
 * provider code 27. Failures are turned into a message, logged, and reported as cancel or failure.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.torrora.android.sdk.SDKImpl
import com.tiktok.open.sdk.auth.AuthApi
import com.tiktok.open.sdk.auth.AuthRequest
import com.tiktok.open.sdk.auth.utils.PKCEUtils
import java.lang.ref.WeakReference

class TikTokLoginManager(private var listener: ProviderLoginListener?) {
    private var activityRef: WeakReference<Context>? = null
    private var redirectUri : String = ""

    fun login(authApi: AuthApi, activity: Activity) {
        redirectUri = "https://${activity.packageName}.login"
        Log.d("GSTikTokLoginManager", "redirectUri $redirectUri ")
        HashUtils.printAppSha1(activity)
        // The verifier is saved before the request is built, so readCodeVerifier returns this new
        // value. The same value later goes to the listener with the auth code.
        saveCodeVerifier(activity)
        authApi.authorize(
            AuthRequest(
                AssetsUtils.getMetaString(activity, "TikTok_ClientKey"), "user.info.basic", redirectUri, readCodeVerifier(
                    activity
                )
            )
            , AuthApi.AuthMethod.TikTokApp
        )
    }


    fun handleLoginResult(authApi: AuthApi, intent: Intent?) {
        val authResponse = authApi.getAuthResponseFromIntent(intent, redirectUri)
        if (authResponse != null) {
            val authCode = authResponse.authCode
            if (authCode.isNotEmpty()) {
                listener?.onLoginSuccess("null", "", authCode, readCodeVerifier(activityRef?.get() ?: SDKImpl.getInstance().getContext()), "27")
            } else {
                // Uses the first detail present: errorMsg, then authErrorDescription, then the
                // bare error code with the auth error.
                val errorMsg = if (authResponse.errorMsg != null) {
                    "errorMsg ${authResponse.errorCode} ${authResponse.errorMsg}"
                } else {
                    if (authResponse.authErrorDescription != null) {
                        "authErrorDescription  ${authResponse.authError} ${authResponse.authErrorDescription}"
                    } else {
                        "error_code_with_error  ${authResponse.errorCode} ${authResponse.authError}"
                    }
                }
                Log.d("GSTikTokLoginManager", errorMsg)
                // Error code -2 goes to onLoginCancel with no message. Every other failure passes the
                // built message to onLoginFailed.
                if (-2 == authResponse.errorCode) {
                    listener?.onLoginCancel("27")
                } else {
                    listener?.onLoginFailed("27", errorMsg)
                }
            }
        }
    }

    private fun readCodeVerifier(context: Context): String {
        // Returns an empty string when no verifier has been saved.
        return context.getSharedPreferences("TikTok_CODE_VERIFIER", Context.MODE_PRIVATE)
            .getString("TikTok_CODE_VERIFIER", "").toString()
    }

    private fun saveCodeVerifier(context: Context) {
        val sharedPreferences = context.getSharedPreferences("TikTok_CODE_VERIFIER", Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.putString("TikTok_CODE_VERIFIER", PKCEUtils.generateCodeVerifier())
        edit.apply()
    }

    companion object
}
