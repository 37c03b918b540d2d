/*
 * Turns one TikTok authorization into an activity result. onCreate creates an AuthApi and starts
 * the login through TikTokLoginManager. onNewIntent hands the returning redirect to the same
 * manager with the same API. The manager's listener then finishes the activity with success,
 * cancel or failure.
 */
package tiktok

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.account.login.AbstractProviderLoginListener
import com.account.login.TikTokLoginManager
import com.tiktok.open.sdk.auth.AuthApi
import com.torrora.android.sdk.base.BaseActivity
import np.NPSecureUtils

/**
 * Runs the TikTok authorization for the login and bind screens (request code 1024). The result is
 * RESULT_OK with Access_Token (the auth code) and Code_Verifier, RESULT_CANCELED on a cancel, or
 * RESULT_FAILED with "error". The authorization comes back as a redirect to this activity.
 */
class TikTokLoginActivity : BaseActivity() {

    /**
     * Kept from onCreate so the redirect that arrives later in onNewIntent is read with the API
     * object that started the login.
     */
    private var authApi: AuthApi? = null

    /**
     * Built with the activity, so its listener is in place before onCreate starts the login.
     */
    private val loginManager = TikTokLoginManager(object : AbstractProviderLoginListener() {
        override fun onLoginSuccess(uid: String?, name: String?, authCode: String?, codeVerifier: String?, openType: String?) {
            finishWithOK(Intent().apply {
                putExtra("Access_Token", authCode)
                putExtra("Code_Verifier", codeVerifier)
            })
        }

        override fun onLoginCancel(openType: String?) {
            finishWithCancel()
        }

        override fun onLoginFailed(openType: String?, message: String?) {
            finishWithFail(message)
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        val api = AuthApi(this)
        authApi = api
        loginManager.login(api, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // If onCreate has not set the API yet, the redirect is ignored and the activity stays
        // open.
        authApi?.let { loginManager.handleLoginResult(it, intent) }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, TikTokLoginActivity::class.java), 1024)
        }
    }
}
