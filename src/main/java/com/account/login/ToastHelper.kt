/*
 * Shows toasts with a custom centered layout from an Activity. When the activity is null,
 * destroyed or finishing, it falls back to a plain system toast through the SDK context. showToast
 * and showToastAsync post a short plain-text toast to the UI thread. showHtmlToast renders HTML
 * into a long toast on the calling thread.
 */
package com.account.login

import android.app.Activity
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl

object ToastHelper {

    /**
     * 自定义toast
     */
    private fun makeCustomToast(context: Activity, msg: String?) {
        val view =
            View.inflate(context, R.layout.qg_toast, context.findViewById(R.id.toast_layout))
        val textView = view.findViewById<TextView>(android.R.id.message)
        textView.text = msg
        val toast = Toast(context.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }

    private fun showFallbackToast(text: String?) {
        // For example, showToast(null, res) gets a null message from context?.getString and
        // returns here.
        if (text == null) {
            return
        }

        // Empty text or a missing SDK context also shows nothing.
        if (!TextUtils.isEmpty(text) and (SDKImpl.getInstance().getContext() != null)) {
            Toast.makeText(SDKImpl.getInstance().getContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    fun showHtmlToast(context: Activity?, msg: String?) {
        if (context == null || context.isDestroyed || context.isFinishing) {
            showFallbackToast(msg)
            return
        }
        val view =
            View.inflate(context, R.layout.qg_toast, context.findViewById(R.id.toast_layout))
        val textView = view.findViewById<TextView>(android.R.id.message)
        textView.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24, FROM_HTML_MODE_LEGACY keeps the same parsing as the single-argument
                // form used on older versions.
                Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(msg)
            }
        val toast = Toast(context.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.show()
    }

    fun showToastAsync(context: Activity?, msg: String?) {
        if (context == null || context.isDestroyed || context.isFinishing) {
            showFallbackToast(msg)
            return
        }
        // The activity check runs on the calling thread, and only the toast is built on the UI
        // thread, so callers on background threads can use this.
        context.runOnUiThread { makeCustomToast(context, msg) }
    }

    fun showToast(context: Activity?, stringRes: Int) {
        showToastAsync(context, context?.getString(stringRes))
    }

    fun showToast(context: Activity?, msg: String?) = showToastAsync(context, msg)
}
