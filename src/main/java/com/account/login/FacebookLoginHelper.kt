/*
 * One CallbackManager per helper collects Facebook's login results. The host must pass its
 * onActivityResult here, or the callback that login registers never fires. login registers that
 * callback on the shared LoginManager and asks for the public profile. The listener is read only
 * when results arrive, so the one set last receives them. The four setter names all store the same
 * field.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login (openType "6") over the Facebook SDK, under every name the screens call. After
 * a login the Graph "me" request supplies the name; the listener then hears
 * onLoginSuccess(userId, name, token, "", "6"), onLoginCancel("6") on cancel,
 * onLoginFailed("6", msg) on error, and onLogout after a logout.
 */
class FacebookLoginHelper {

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var listener: ProviderLoginListener? = null

    fun setListener(listener: ProviderLoginListener?) {
        this.listener = listener
    }

    fun setLoginListener(listener: ProviderLoginListener?) = setListener(listener)

    fun setCallback(listener: ProviderLoginListener?) = setListener(listener)

    fun initialize(listener: ProviderLoginListener?) = setListener(listener)

    fun login(fragment: Fragment) = login(fragment.activity)

    /** Without an activity nothing is started. */
    fun login(activity: Activity?) {
        if (activity == null) return
        val manager = LoginManager.getInstance()
        // Registered anew on every login call, against this helper's callbackManager.
        manager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                // Success is reported only after the Graph request returns; if that request fails,
                // the login still succeeds, with an empty name rather than an error.
                GraphRequest.newMeRequest(token) { json, _ ->
                    listener?.onLoginSuccess(token.userId, json?.optString("name") ?: "", token.token, "", "6")
                }.executeAsync()
            }

            override fun onCancel() {
                listener?.onLoginCancel("6")
            }

            override fun onError(error: FacebookException) {
                Log.w("GSFacebookLogin", "login error ${error.message}")
                listener?.onLoginFailed("6", error.message ?: "")
            }
        })
        manager.logInWithReadPermissions(activity, listOf("public_profile"))
    }

    fun logout() {
        LoginManager.getInstance().logOut()
        // The listener hears onLogout after Facebook's session is cleared, whether or not a user
        // was logged in.
        listener?.onLogout()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** Threads of FacebookLoginThreadFactory. */
        @JvmStatic
        fun createThread(runnable: Runnable): Thread = Thread(runnable, "GSFacebookLogin")
    }
}
