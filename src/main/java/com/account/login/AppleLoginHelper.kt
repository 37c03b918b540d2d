/*
 * Runs the sign-in through Firebase in two asynchronous steps. The provider's web sign-in comes
 * first, then the user's ID token is fetched without forcing a refresh. Both steps share one
 * failure listener, so a failure at either step reports openType "16". A null listener drops every
 * result.
 */
package com.account.login

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.OAuthProvider

/**
 * Sign in with Apple through Firebase Authentication (openType "16"); the Firebase user's id, name
 * and ID token go to the listener passed with the login.
 */
object AppleLoginHelper {

    @JvmStatic
    fun login(activity: Activity, listener: ProviderLoginListener?) {
        val failed = OnFailureListener { e ->
            // Firebase fails the sign-in with this code when the user closes Apple's page.
            if ((e as? FirebaseAuthException)?.errorCode == "ERROR_WEB_CONTEXT_CANCELED") listener?.onLoginCancel("16")
            else listener?.onLoginFailed("16", e.message ?: "")
        }
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("apple.com").build())
            .addOnSuccessListener { result ->
                val user = result.user
                // The Firebase ID token is passed as the access token, with an empty appToken.
                user.getIdToken(false)
                    .addOnSuccessListener { listener?.onLoginSuccess(user.uid, user.displayName, it.token, "", "16") }
                    .addOnFailureListener(failed)
            }
            .addOnFailureListener(failed)
    }
}
