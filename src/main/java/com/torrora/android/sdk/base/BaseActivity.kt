/*
 * Base for the SDK's screens. onCreate applies the stored language, turns on edge-to-edge with the
 * status bar hidden, hides the navigation bar when SdkConfig asks, registers with EventBus and
 * installs a back handler. A status event named login or logout finishes the screen. Helpers show
 * and hide a waiting dialog on the UI thread, show toasts and finish with OK, cancelled or failed
 * results. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.torrora.android.sdk.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import com.account.login.BackPressGuard
import com.account.login.LanguageUtil
import com.account.login.SdkConfig
import com.account.login.StatusInfo
import com.account.login.SystemBarsHelper
import com.account.login.ToastHelper
import com.account.login.WaitingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : FragmentActivity() {

    private lateinit var backCallback: OnBackPressedCallback

    companion object {
        private const val TAG = "GSBaseAct"
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error"
        /**
         * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller
         * can tell a failure from a cancel; the failure extras use the two keys above.
         */
        const val RESULT_FAILED = -100

        /** 显示加载页 */
        private fun showLoadingSafely(activity: BaseActivity, message: String?) {
            // Any Throwable from the dialog is logged and swallowed rather than thrown to the
            // caller.
            try {
                WaitingDialog.show(activity, message)
            } catch (e: Throwable) {
                Log.e(TAG, "showLoading ${e.message}")
            }
        }

        /** 直接隐藏加载页 */
        private fun dismissLoadingSafely(activity: BaseActivity) {
            try {
                WaitingDialog.dismiss(activity)
            } catch (e: Throwable) {
                Log.e(TAG, "dismissLoading ${e.message}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the stored language is set before any subclass inflates
        // its layout.
        LanguageUtil.applyStoredLanguage(this)
        super.onCreate(savedInstanceState)
        SystemBarsHelper.enableEdgeToEdge(this)
        SystemBarsHelper.hideStatusBar(this)
        if (SdkConfig.instance.hideNavBar) {
            Log.d(TAG, "hideNavBar")
            SystemBarsHelper.hideNavigationBar(this)
        }
        EventBus.getDefault().register(this)

        // Back handling runs in order: the subclass hook first, then BackPressGuard. If neither
        // consumes the press, this callback disables itself and re-dispatches so the next callback
        // or the default finish runs. It stays disabled afterwards.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (onBackPressedHandled()) return
                if (BackPressGuard.check(this@BaseActivity)) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread; a status named "action.logout" or "action.login" finishes this
     * screen, and any other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(info: StatusInfo) {
        if (info.name == "action.logout") {
            finish()
        }
        if (info.name == "action.login") {
            finish()
        }
    }

    /**
     * Return true from an override to consume a back press before BackPressGuard and the default
     * handling see it.
     */
    open fun onBackPressedHandled(): Boolean = false

    @JvmOverloads
    fun showLoading(message: String? = "") {
        runOnUiThread { showLoadingSafely(this, message) }
    }

    fun dismissLoading() {
        runOnUiThread { dismissLoadingSafely(this) }
    }

    fun dismissLoadingDelayed() {
        dismissLoading()
    }

    open fun showToast(stringRes: Int) = showToast(getString(stringRes))

    open fun showToast(msg: String?) {
        ToastHelper.showToastAsync(this, msg)
    }

    open fun showLongToast(msg: String?) {
        ToastHelper.showToastAsync(this, msg)
    }

    open fun finishWithOK(data: Intent?) {
        setResult(RESULT_OK, data)
        finish()
    }

    open fun finishWithOK() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 返回取消结果。
     */
    open fun finishWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    open fun finishWithFail() {
        setResult(RESULT_FAILED)
        finish()
    }

    open fun finishWithFail(msg: String?) {
        // Failure carrying only a message; KEY_ERROR_CODE is left unset.
        val data = Intent().also { it.putExtra(KEY_ERROR_MSG, msg) }
        finishWithFail(data)
    }

    open fun finishWithFail(code: Int, msg: String?) {
        val data = Intent().also { it.putExtra(KEY_ERROR_CODE, code); it.putExtra(KEY_ERROR_MSG, msg) }
        finishWithFail(data)
    }

    open fun finishWithFail(data: Intent) {
        setResult(RESULT_FAILED, data)
        finish()
    }
}
