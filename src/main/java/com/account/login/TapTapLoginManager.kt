/*
 * Wraps the TapTap SDK. init reads the client id and token from manifest meta-data and sets up the
 * SDK, and login and logout act only once that has succeeded. login either reuses an account that
 * is already signed in, with no UI, or starts a scoped sign-in. In both cases it hands unionId,
 * name and the access token's kid and macKey to the listener with type "21".
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin

/**
 * TapTap 登录管理器
 */
object TapTapLoginManager {

    /**
     * Stays false when either meta value is empty. In that case login reports a "not config"
     * failure and logout does nothing.
     */
    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        val clientId = AssetsUtils.getMetaString(context, "TapTap_Client_ID")
        val clientToken = AssetsUtils.getMetaString(context, "TapTap_Client_Token")
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientToken)) return
        initialized = true
        val debug = AssetsUtils.hasMetaData(context, "TapTap_Debug")
        val tapOptions = TapTapSdkOptions(clientId, clientToken, 1)
        // Logging is turned on by the TapTap_Debug meta-data value, read through hasMetaData.
        tapOptions.enableLog = debug
        TapTapSdk.init(context, tapOptions)
        initialized = true
    }

    @JvmStatic
    fun login(activity: Activity, listener: AbstractProviderLoginListener?) {
        if (!initialized) {
            listener?.onLoginFailed("21", "not config")
            return
        }

        val currentTapAccount = TapTapLogin.getCurrentTapAccount()
        // An existing account skips the sign-in screen, and success is reported synchronously,
        // before login returns.
        if (currentTapAccount != null) {
            val accessToken = currentTapAccount.accessToken
            listener?.onLoginSuccess(
                currentTapAccount.unionId,
                currentTapAccount.name,
                accessToken.kid,
                accessToken.macKey,
                "21"
            )
            return
        }

        // Asks only for the public_profile and basic_info scopes. The result arrives later through
        // one of the three callbacks.
        TapTapLogin.loginWithScopes(activity, arrayOf("public_profile", "basic_info"), object : TapTapCallback<TapTapAccount> {
            override fun onSuccess(tapTapAccount: TapTapAccount) {
                Log.d("GSTapTapLoginManager", "onSuccess " + tapTapAccount.name)
                val accessToken = tapTapAccount.accessToken
                listener?.onLoginSuccess(
                    tapTapAccount.unionId,
                    tapTapAccount.name,
                    accessToken.kid,
                    accessToken.macKey,
                    "21"
                )
            }

            override fun onCancel() {
                Log.d("GSTapTapLoginManager", "onCancel}")
                // A cancel is reported through onLoginCancel and a failure through onLoginFailed, both
                // tagged "21".
                listener?.onLoginCancel("21")
            }

            override fun onFail(exception: TapTapException) {
                Log.d("GSTapTapLoginManager", "onFail " + exception.message)
                listener?.onLoginFailed("21", exception.message)
            }
        })
    }

    @JvmStatic
    fun logout() {
        if (!initialized) return
        TapTapLogin.logout()
    }
}
