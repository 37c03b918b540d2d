/*
 * Each public method reads the useGoogleLogin flag and delegates either to GoogleIdManager or to
 * GoogleSignInManager. Only the GoogleSignInManager path consumes activity results and intents.
 * When the flag is set, handleIntent and onActivityResult do nothing.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

// Forwards each sign-in call to the flow selected by the SDK configuration at call time.
object SignInRouter {
    // Token of the flow that the configuration selects, read from that flow on every call
    @JvmStatic
    val idToken: String
        get() = if (SdkConfig.instance.useGoogleLogin) {
            GoogleIdManager.idToken
        } else {
            GoogleSignInManager.idToken
        }

    fun login(activity: Activity, listener: AbstractProviderLoginListener?) {
        if (SdkConfig.instance.useGoogleLogin) {
            GoogleIdManager.startSignIn(activity, listener)
            return
        }
        GoogleSignInManager.startSignInIntent(activity, listener)
    }

    /**
     * The two flows use different entry points here: GoogleIdManager.switchAccount, or
     * GoogleSignInManager.signIn rather than the startSignInIntent that login uses.
     */
    fun switchAccount(activity: Activity, listener: AbstractProviderLoginListener?) {
        if (SdkConfig.instance.useGoogleLogin) {
            GoogleIdManager.switchAccount(activity, listener)
            return
        }
        GoogleSignInManager.signIn(activity, listener)
    }

    fun logout(activity: Activity, listener: AbstractProviderLoginListener?) {
        if (SdkConfig.instance.useGoogleLogin) {
            GoogleIdManager.signOut(activity, listener)
            return
        }
        GoogleSignInManager.signOut(activity, listener)
    }

    fun loginWithLauncher(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        listener: AbstractProviderLoginListener?,
    ) {
        // The direct flow ignores the launcher and goes through switchAccount.
        if (SdkConfig.instance.useGoogleLogin) {
            GoogleIdManager.switchAccount(activity, listener)
            return
        }
        GoogleSignInManager.signInWithLauncher(activity, launcher, listener)
    }

    /**
     * The flag is read again here, so it must keep the value it had when the sign-in started for
     * the result to reach GoogleSignInManager.
     */
    fun handleIntent(activity: Activity, intent: Intent?) {
        if (!SdkConfig.instance.useGoogleLogin) {
            GoogleSignInManager.handleResult(activity, intent)
        }
    }

    /**
     * This does nothing when the flag is set; otherwise the request code, result code and data are
     * passed through unchanged.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!SdkConfig.instance.useGoogleLogin) {
            GoogleSignInManager.onActivityResult(activity, requestCode, resultCode, data)
        }
    }
}
