/*
 * Wraps the LINE and X login SDKs behind one base class keyed by openType. A screen sets the
 * listener with init or setCallback, then calls login. The provider's screen answers through an
 * activity result that the host passes to onActivityResult, which decodes it into listener calls.
 * logout clears the provider session and reports onLogout at once.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineLoginApi
import com.torrora.android.sdk.SDKImpl
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

/**
 * Login and logout of a provider whose SDK answers through an activity result (LINE, X), as the
 * login, bind and logout screens call them. Outcomes go to the listener:
 * onLoginSuccess(uid, name, token, appToken, openType) after a login, onLoginCancel(openType)
 * after a cancel, onLoginFailed(openType, message) after an error, onLogout after a logout.
 */
abstract class ProviderLoginHelper(protected val openType: String) {

    /**
     * Shared by both subclasses and replaced by each init or setCallback; while it is null,
     * outcomes are dropped.
     */
    protected var listener: ProviderLoginListener? = null

    /** Keeps the listener of the outcomes. */
    fun init(activity: Activity?, listener: ProviderLoginListener?) {
        this.listener = listener
    }

    fun setCallback(listener: ProviderLoginListener?) {
        this.listener = listener
    }

    /** Without an activity nothing is started; the host hands the result to onActivityResult. */
    abstract fun login(activity: Activity?)

    abstract fun logout()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

/**
 * LINE Login (openType "11") for the channel of the meta-data LINE_Channel_ID. Its screen answers
 * under request code 1, the code the login screens give its launcher's results.
 */
class LineLoginHelper : ProviderLoginHelper("11") {

    override fun login(activity: Activity?) {
        activity?.startActivityForResult(LineLoginApi.getLoginIntent(activity, channelId(activity)), REQUEST_CODE)
    }

    fun login(activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
        // Without a launcher, the result comes back through the activity under REQUEST_CODE
        // instead.
        if (activity == null || launcher == null) return login(activity)
        launcher.launch(LineLoginApi.getLoginIntent(activity, channelId(activity)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results of other requests are ignored, so the host can pass every result here.
        if (requestCode != REQUEST_CODE) return
        val result = LineLoginApi.getLoginResultFromIntent(data)
        when (result.responseCode) {
            // The profile fields and the token may be null, and the app token is always empty for
            // LINE.
            LineApiResponseCode.SUCCESS -> listener?.onLoginSuccess(result.lineProfile?.userId,
                result.lineProfile?.displayName, result.lineCredential?.accessToken?.tokenString, "", openType)
            LineApiResponseCode.CANCEL -> listener?.onLoginCancel(openType)
            else -> listener?.onLoginFailed(openType, result.errorData.message)
        }
    }

    override fun logout() {
        val context = SDKImpl.getInstance().getContext()
        // The client is built from the SDK's context, so logout needs no activity.
        val client = LineApiClientBuilder(context, channelId(context)).build()
        // The SDK's logout calls LINE's server, so it runs off the main thread.
        Thread { client.logout() }.start()
        // onLogout fires without waiting for the server logout to finish.
        listener?.onLogout()
    }

    private fun channelId(context: Context) = AssetsUtils.getMetaString(context, "LINE_Channel_ID")

    companion object {
        private const val REQUEST_CODE = 1
    }
}

/**
 * X login (openType "10") through Twitter Kit: its authorization screen answers the host activity,
 * which hands the result to onActivityResult. The token secret goes on as the app token.
 */
class TwitterLoginHelper : ProviderLoginHelper("10") {

    /**
     * Created on first use, which always comes after the init block has initialised Twitter.
     */
    private val authClient by lazy { TwitterAuthClient() }
    /**
     * Set by each onActivityResult and read by the failure callback of the authorization that the
     * result completes.
     */
    private var cancelled = false

    init {
        Twitter.initialize(SDKImpl.getInstance().getContext())
    }

    override fun login(activity: Activity?) {
        if (activity == null) return
        authClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                val session = result.data
                // userId is a number and is sent as its decimal text.
                listener?.onLoginSuccess(session.userId.toString(), session.userName,
                    session.authToken.token, session.authToken.secret, openType)
            }

            override fun failure(exception: TwitterException) {
                // A screen left with back fails the authorization too; it is the user's cancel.
                if (cancelled) listener?.onLoginCancel(openType) else listener?.onLoginFailed(openType, exception.message ?: "")
            }
        })
    }

    override fun logout() {
        // Only the local session is cleared, and onLogout follows at once.
        TwitterCore.getInstance().sessionManager.clearActiveSession()
        listener?.onLogout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // cancelled must be set before the result is handed on, because
        // authClient.onActivityResult can run the failure callback that reads it.
        cancelled = resultCode == Activity.RESULT_CANCELED
        authClient.onActivityResult(requestCode, resultCode, data)
    }
}
