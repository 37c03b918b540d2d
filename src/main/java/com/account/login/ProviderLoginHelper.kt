package com.account.login

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.torrora.stub.login.ProviderAccounts

/**
 * Login and logout of a provider whose SDK answers its callback directly (LINE, X, Naver, Apple,
 * QooApp), under every name the login, bind and logout screens call. Outcomes go to the listener:
 * onDetailedEvent(uid, name, token, "", openType) after a login, onOpened after a logout.
 */
open class ProviderLoginHelper(private val openType: String, private val provider: String) {

    private var listener: AdEventListener? = null

    /** Keeps the listener of the outcomes; the screens call this init, initialize, setup or login. */
    fun init(activity: Activity?, listener: AdEventListener?) {
        this.listener = listener
    }

    fun initialize(activity: Activity?, listener: AdEventListener?) = init(activity, listener)

    fun setup(activity: Activity?, listener: AdEventListener?) = init(activity, listener)

    fun login(activity: Activity?, listener: AdEventListener?) = init(activity, listener)

    fun setCallback(listener: AdEventListener?) {
        this.listener = listener
    }

    /** Without an activity nothing is started. */
    fun login(activity: Activity?) {
        if (activity == null) return
        ProviderAccounts.signIn(activity, provider) { account ->
            listener?.onDetailedEvent(account.id, account.name, account.token, "", openType)
        }
    }

    fun startLogin(activity: Activity?) = login(activity)

    fun launchLogin(activity: Activity?) = login(activity)

    /** The SDK answers directly, so the launcher the screens register is not needed. */
    fun login(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) = login(activity)

    /** The no-argument login of the logout paths (ThirdLogoutHelper, AutoLoginDialog). */
    fun login() = logout()

    fun logout() {
        ProviderAccounts.signOut(provider)
        listener?.onOpened()
    }

    /** No login comes back as an activity result; the screens forward every result here anyway. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) =
        onActivityResult(requestCode, resultCode, data)
}

class LineLoginHelper : ProviderLoginHelper("11", "LINE")

class TwitterLoginHelper : ProviderLoginHelper("10", "X")
