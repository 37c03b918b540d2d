/*
 * Runs Google Sign-In for an activity and reports the outcome to one AbstractProviderLoginListener
 * kept in pendingCallback. A caller starts the flow in one of two ways. The first is signIn or
 * startSignInIntent, using startActivityForResult, with the result routed back through
 * onActivityResult. The second is signInWithLauncher, with the caller passing the launcher's
 * result Intent to handleResult. Both routes end in handleSignInResult, which stores userId and
 * idToken on success and signs out on any other outcome. Every callback reports the provider code
 * "8".
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.tasks.Task

object GoogleSignInManager {

    /**
     * userId and idToken hold the last successful account and start as empty strings. signOut does
     * not reset them.
     */
    var userId: String = ""
    var idToken: String = ""
    /**
     * pendingCallback is set when a flow starts and read only when its result arrives. Starting
     * another flow first replaces it, so the earlier listener gets nothing.
     */
    private var pendingCallback: AbstractProviderLoginListener? = null

    fun signIn(activity: Activity, listener: AbstractProviderLoginListener?) {
        // The listener passed to signOut is null, so no onLogout fires. The sign-out is
        // asynchronous, and the intent starts without waiting for it to finish.
        signOut(activity, null)
        startSignInIntent(activity, listener)
    }

    fun startSignInIntent(activity: Activity, listener: AbstractProviderLoginListener?) {
        pendingCallback = listener
        try {
            HashUtils.printAppSha1(activity)
            // The options request email, id and an ID token. The token's client id comes from
            // AssetsUtils.getMetaString under the key "google-signin-client_id".
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AssetsUtils.getMetaString(activity, "google-signin-client_id"))
                .requestId()
                .build()
            val client = GoogleSignIn.getClient(activity, gso)
            val signInIntent = client.signInIntent
            // 2526 is the request code checked again in onActivityResult
            activity.startActivityForResult(signInIntent, 2526)
        } catch (e: Exception) {
            // Any exception while building the client or starting the intent goes to
            // onLoginFailed. pendingCallback still points at this listener afterwards.
            e.printStackTrace()
            listener?.onLoginFailed("8", "start signIn Intent exception:" + e.message)
        }
    }

    fun signOut(activity: Activity, listener: AbstractProviderLoginListener?) {
        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AssetsUtils.getMetaString(activity, "google-signin-client_id"))
                .requestId()
                .build()
            // The listener is told only after the asynchronous sign-out task completes.
            GoogleSignIn.getClient(activity, gso)
                .signOut()
                .addOnCompleteListener { task -> notifySignOut(listener, task) }
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception here is reported through onLoginFailed, not onLogout.
            listener?.onLoginFailed("8", "logout exception:" + e.message)
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code returns without touching pendingCallback. resultCode is never
        // read, so a cancel is detected from the result status instead.
        if (requestCode == 2526) {
            if (data != null) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                if (result != null) {
                    handleSignInResult(activity, result)
                } else {
                    pendingCallback?.onLoginFailed("8", "getSignInResultFromIntent is null")
                }
            } else {
                pendingCallback?.onLoginFailed("8", "onActivityResult data is null")
            }
        }
    }

    /**
     * Unlike signIn, this path does not sign out first, so a cached account may be reused.
     */
    fun signInWithLauncher(activity: Activity, launcher: ActivityResultLauncher<Intent>, listener: AbstractProviderLoginListener?) {
        pendingCallback = listener
        try {
            HashUtils.printAppSha1(activity)
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AssetsUtils.getMetaString(activity, "google-signin-client_id"))
                .requestId()
                .build()
            val client = GoogleSignIn.getClient(activity, gso)
            val signInIntent = client.signInIntent
            launcher.launch(signInIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onLoginFailed("8", "start signIn Intent exception:" + e.message)
        }
    }

    fun handleResult(activity: Activity, data: Intent?) {
        if (data != null) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null) {
                handleSignInResult(activity, result)
                return
            }
        }
        // Both a null Intent and a null sign-in result end here with the same message.
        pendingCallback?.onLoginFailed("8", "handleResult data is null")
    }

    /**
     * On success this returns without signing out. On cancel or any other failure it calls
     * signOut to clear the cached account.
     */
    private fun handleSignInResult(activity: Activity, result: GoogleSignInResult) {
        Log.d("GSGoogleLoginManager", "handleSignInResult: " + result.isSuccess + "/" + result.status.statusCode)
        if (result.isSuccess) {
            val acct = result.signInAccount
            if (acct != null) {
                // The !! operators throw if the account lacks an id or an ID token. Nothing in
                // this method catches that.
                userId = acct.id!!
                idToken = acct.idToken!!
                // A missing display name becomes "", and the fourth argument is always an empty
                // string.
                pendingCallback?.onLoginSuccess(userId, acct.displayName ?: "", idToken, "", "8")
            } else {
                pendingCallback?.onLoginFailed("8", "acct is null")
            }
            return
        } else if (result.status.statusCode == 12501) {
            // 12501: the user cancelled sign-in
            // Cancellation is reported through onLoginCancel rather than onLoginFailed.
            pendingCallback?.onLoginCancel("8")
        } else {
            pendingCallback?.onLoginFailed("8", result.status.toString())
        }
        // The listener passed to signOut is null, so the failure or cancel report above is not
        // followed by onLogout.
        signOut(activity, null)
    }

    /**
     * The task outcome is not read, so onLogout fires whether sign-out succeeded or failed.
     */
    private fun notifySignOut(listener: AbstractProviderLoginListener?, task: Task<*>) {
        listener?.onLogout()
    }
}
