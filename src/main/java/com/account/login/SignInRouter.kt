package com.account.login

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

// Forwards each sign-in call to the flow selected by the SDK configuration at call time.
object SignInRouter {
    // Token of the flow that was active when this object was first loaded
    @JvmField
    var idToken: String =
        if (SdkConfig.instance.useGoogleLogin) {
            // The source is read only once, here. Later reassignment of either flow's token, or a
            // later change to the flag, does not update this field.
            DirectSignIn.idToken
        } else {
            ActivityResultSignIn.idToken
        }

    fun login(activity: Activity, listener: AbstractAdListener?) {
        // The flag is read again on every call, so a config change takes effect on the next call.
        if (SdkConfig.instance.useGoogleLogin) {
            DirectSignIn.login(activity, listener)
            return
        }
        ActivityResultSignIn.login(activity, listener)
    }

    fun register(activity: Activity, listener: AbstractAdListener?) {
        if (SdkConfig.instance.useGoogleLogin) {
            DirectSignIn.register(activity, listener)
            return
        }
        ActivityResultSignIn.register(activity, listener)
    }

    fun logout(activity: Activity, listener: AbstractAdListener?) {
        if (SdkConfig.instance.useGoogleLogin) {
            DirectSignIn.logout(activity, listener)
            return
        }
        ActivityResultSignIn.logout(activity, listener)
    }

    fun loginWithLauncher(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        listener: AbstractAdListener?,
    ) {
        // The direct flow ignores the launcher and goes through register.
        if (SdkConfig.instance.useGoogleLogin) {
            DirectSignIn.register(activity, listener)
            return
        }
        ActivityResultSignIn.loginWithLauncher(activity, launcher, listener)
    }

    fun handleIntent(activity: Activity, intent: Intent?) {
        // Only the activity-result flow takes intents and results; the direct flow ignores them.
        if (!SdkConfig.instance.useGoogleLogin) {
            ActivityResultSignIn.handleIntent(activity, intent)
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!SdkConfig.instance.useGoogleLogin) {
            ActivityResultSignIn.onActivityResult(activity, requestCode, resultCode, data)
        }
    }
}
