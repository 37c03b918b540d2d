/*
 * Signs the user out of the third-party login named by an openType code. Each known code has its
 * own branch, and most branches build a fresh helper with a callback that only logs. Code 33 only
 * logs, code 32 clears WebView cookies, and unknown codes do nothing. An Exception from any branch
 * is caught and logged as a warning, so it does not reach the caller.
 */
package com.account.login

import android.app.Activity
import android.util.Log
import android.webkit.CookieManager

object ThirdLogoutHelper {

    fun logoutByType(activity: Activity, openType: String) {
        try {
            Log.d("GSThirdLoginHelper", "thirdLogout openType $openType")
            // Codes are compared as exact strings, so input such as "06" or " 6" matches no
            // branch.
            when (openType) {
                "6" -> {
                    // A new helper is created for each call, and its callback is set before logout
                    // so the logout result reaches a listener.
                    val facebookLoginHelper = FacebookLoginHelper()
                    facebookLoginHelper.setCallback(FacebookLogoutCallback())
                    facebookLoginHelper.logout()
                }
                "10" -> {
                    val twitterLoginHelper = TwitterLoginHelper()
                    twitterLoginHelper.setCallback(TwitterLogoutCallback())
                    twitterLoginHelper.logout()
                }
                "11" -> {
                    val lineLoginHelper = LineLoginHelper()
                    lineLoginHelper.setCallback(LineLogoutCallback())
                    lineLoginHelper.logout()
                }
                "33" -> {
                    Log.d("GSThirdLoginHelper", "epic logout")
                }
                "8" -> {
                    // Only codes 8, 9 and 24 use the activity; the other branches ignore it.
                    SignInRouter.logout(activity, GoogleLogoutCallback())
                }
                "21" -> {
                    TapTapLoginManager.logout()
                }
                "9" -> {
                    val naverHelper = NaverLoginHelper()
                    naverHelper.setCallback(NaverLogoutCallback())
                    naverHelper.logout(activity)
                }
                "24" -> {
                    LoginLauncher.logout(activity, QooLogoutCallback())
                }
                "32" -> {
                    val cookieManager = CookieManager.getInstance()
                    // Passing null means the removal, which runs asynchronously, has no callback.
                    // flush then writes the cookie store to persistent storage.
                    cookieManager.removeAllCookies(null)
                    cookieManager.flush()
                }
                else -> {}
            }
        } catch (e: Exception) {
            Log.w("GSThirdLoginHelper", "logout exception " + e.message)
        }
    }

    /**
     * These callbacks only log in onLogout and carry no state.
     */
    class FacebookLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "Facebook logout")
        }
    }

    class TwitterLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "twitter logout")
        }
    }

    class LineLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "line logout")
        }
    }

    class GoogleLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "google logout")
        }
    }

    class NaverLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "naver logout")
        }
    }

    class QooLogoutCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
            Log.d("GSThirdLoginHelper", "qoo logout")
        }
    }
}
