/*
 * Runs Sign in with Google through the Credential Manager and clears its stored credential state
 * on sign-out, reporting outcomes to an AbstractProviderLoginListener. A sign-in builds a request
 * from a server client id read from app metadata and hands it to getCredentialAsync with a
 * GetCredentialCallback. That callback moves to the main thread before handleCredentialResponse or
 * handleCredentialError picks the listener method to fire. Sign-out goes through SignOutCallback,
 * which reports only success. The object keeps the last parsed ID token in idToken, and one
 * executor serves every request.
 */
package com.account.login

import android.app.Activity
import android.os.CancellationSignal
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.torrora.android.sdk.SDKImpl
import java.util.concurrent.Executors

/**
 * Wraps Credential Manager sign-in and sign-out, reporting results to an
 * AbstractProviderLoginListener on the main thread.
 */
object GoogleIdManager {

    /**
     * Sign-out errors are only logged. The listener hears about sign-out only on success, through
     * onLogout.
     */
    class SignOutCallback(private val listener: AbstractProviderLoginListener?) :
        CredentialManagerCallback<Void?, ClearCredentialException> {
        override fun onError(e: ClearCredentialException) {
            // errorMessage is nullable, and toString on a null value logs the text "null" rather
            // than throwing.
            Log.d(TAG, "logout onError " + e.errorMessage.toString())
        }

        override fun onResult(result: Void?) {
            Log.d(TAG, "logout onSuccess")
            // The callback runs on the executor thread, so the listener call is posted to the main
            // thread.
            MainThreadUtil.runOnMainThread { notifySuccess(listener) }
        }

        private fun notifySuccess(listener: AbstractProviderLoginListener?) {
            listener?.onLogout()
        }
    }

    /**
     * Receives the getCredentialAsync outcome on the executor thread and forwards both success and
     * failure to the main thread, where the shared handlers decide what the listener hears.
     */
    class GetCredentialCallback(private val listener: AbstractProviderLoginListener?) :
        CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
        override fun onResult(result: GetCredentialResponse) {
            Log.d(TAG, "onResult")
            MainThreadUtil.runOnMainThread { notifyResult(result, listener) }
        }

        override fun onError(e: GetCredentialException) {
            // Logs the error type next to the message, which is what isUserCancelled later checks
            // to separate a cancel from a failure.
            Log.d(TAG, "GetCredentialException " + e.type + " " + e.errorMessage.toString())
            MainThreadUtil.runOnMainThread { notifyError(e, listener) }
        }

        private fun notifyError(
            e: GetCredentialException,
            listener: AbstractProviderLoginListener?
        ) {
            handleCredentialError(e, listener)
        }

        private fun notifyResult(
            result: GetCredentialResponse,
            listener: AbstractProviderLoginListener?
        ) {
            handleCredentialResponse(result, listener)
        }

        companion object {
            /** The error report of the callback; also reached from CredentialRunnable. */
            @JvmStatic
            fun handleCredentialError(e: GetCredentialException, listener: AbstractProviderLoginListener?) {
                // A user cancel goes to onLoginCancel. Every other failure goes to onLoginFailed with
                // the error text. Both pass "8".
                if (isUserCancelled(e)) {
                    listener?.onLoginCancel("8")
                } else {
                    // With no error message, the listener receives the string "null" as the error
                    // text.
                    listener?.onLoginFailed(
                        "8", e.errorMessage.toString()
                    )
                }
            }
        }
    }

    // Only a user-cancel error whose message says so counts as cancellation
    private fun isUserCancelled(e: GetCredentialException): Boolean {
        // Any other type, such as a no-credential or interrupted error, returns false here and is
        // reported as a failure.
        if (e.type != "android.credentials.GetCredentialException.TYPE_USER_CANCELED") {
            return false
        }
        // A null message cannot match, so a cancel-type error without a message is treated as a
        // failure rather than a cancel.
        val message = e.errorMessage?.toString().orEmpty()
        // For example, "Cancelled by user." matches because the comparison ignores case.
        return message.contains("cancelled by user", ignoreCase = true)
    }

    private fun requestGoogleSignIn(activity: Activity, listener: AbstractProviderLoginListener?) {
        // GetSignInWithGoogleOption needs the server client id, because the returned ID token is
        // issued for that client.
        val serverClientId = AssetsUtils.getMetaString(activity, "google-signin-client_id")
        val signInWithGoogleOption =
            GetSignInWithGoogleOption.Builder(serverClientId)
                .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(signInWithGoogleOption)
            .build()
        // The only effect of cancelling this signal is a log line.
        val cancellationSignal = CancellationSignal().apply {
            setOnCancelListener { logCancelAction() }
        }
        // The activity is also passed to getCredentialAsync, because the Credential Manager needs
        // an activity context to show its sign-in UI.
        val credentialManager = CredentialManager.create(activity)
        // Every request and sign-out shares one single-thread executor, and the callbacks run on it.

        credentialManager.getCredentialAsync(
            activity, request, cancellationSignal, executor, GetCredentialCallback(
                listener
            )
        )
    }

    /**
     * Each call starts a fresh request with its own CancellationSignal, CredentialManager and
     * callback.
     */
    fun startSignIn(activity: Activity, listener: AbstractProviderLoginListener?) {
        requestGoogleSignIn(activity, listener)
    }

    /**
     * signOut returns at once without waiting for clearing to finish, and its null listener means
     * this step produces no onLogout. The sign-in request then starts right away.
     */
    fun switchAccount(activity: Activity, listener: AbstractProviderLoginListener?) {
        signOut(activity, null)
        startSignIn(activity, listener)
    }

    /** The result report of GetCredentialCallback; also reached from CredentialRunnable. */
    @JvmStatic
    fun handleCredentialResponse(
        response: GetCredentialResponse,
        listener: AbstractProviderLoginListener?
    ) {
        // Only a CustomCredential of the Google ID token type reaches onLoginSuccess. Any other
        // credential, or token data that fails to parse, ends in onLoginFailed.
        val credential = response.credential
        when (credential) {
            is CustomCredential -> {
                Log.d(TAG, "CustomCredential")
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)
                        // The token is stored in the shared field before the listener is called,
                        // so readers of idToken see the new value inside onLoginSuccess.
                        idToken = googleIdTokenCredential.idToken
                        val id = googleIdTokenCredential.id
                        val name = googleIdTokenCredential.displayName
                        Log.d(TAG, "id=$id name=$name")
                        // displayName may be null, and the fourth argument is passed as an empty
                        // string in this call.
                        listener?.onLoginSuccess(
                            "CREDENTIAL",
                            name, idToken, "", "8"
                        )
                    } catch (e: GoogleIdTokenParsingException) {
                        Log.d(TAG, "Received an invalid google id token response", e)
                        // A parsing exception without a message becomes the error text "null".
                        listener?.onLoginFailed(
                            "8", e.message.toString()
                        )
                    }
                } else {
                    Log.d(TAG, "Unexpected type of credential")
                    listener?.onLoginFailed(
                        "8",
                        "Unexpected type of credential"
                    )
                }
            }
            else -> {
                // Reached for any credential that is not a CustomCredential, such as a password or
                // public key credential.
                Log.d(TAG, "Unexpected type of credential")
                listener?.onLoginFailed(
                    "8", "Unexpected type of credential"
                )
            }
        }
    }

    /**
     * Clears the credential state held by the Credential Manager, building the manager from the
     * SDK context rather than from the activity.
     */
    fun signOut(activity: Activity, listener: AbstractProviderLoginListener?) {
        val cancellationSignal = CancellationSignal().apply {
            setOnCancelListener { logUserCancel() }
        }
        val credentialManager = CredentialManager.create(SDKImpl.getInstance().getContext())
        val request = ClearCredentialStateRequest()
        credentialManager.clearCredentialStateAsync(
            request, cancellationSignal, executor,
            SignOutCallback(listener)
        )
    }

    /** The cancel logs of the sign-in and sign-out signals, also reached from CancelListener. */
    @JvmStatic
    fun logCancelAction() {
        Log.d(TAG, "onCancel")
    }
    /**
     * Both cancel listeners log the same text, so the log cannot tell a sign-in cancel from a
     * sign-out cancel.
     */
    @JvmStatic
    fun logUserCancel() {
        Log.d(TAG, "onCancel")
    }

    /**
     * Keeps the token from the last successful parse. A failed sign-in leaves the earlier value in
     * place.
     */
    @JvmField
    var idToken = ""
    /**
     * With a single thread, callbacks from overlapping requests run one at a time, in the order
     * they are queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private const val TAG = "GSGoogleIDManager"
}
