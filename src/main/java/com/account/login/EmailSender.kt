/*
 * Opens a mail app through an ACTION_SENDTO intent with the recipients, an optional cc list, a
 * subject and a body. The single-address overload passes no cc. Any exception from building or
 * starting the intent, such as no app handling mailto, is shown as a toast with its message and is
 * not thrown.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * @Description 邮箱发送
 */
object EmailSender {
    fun sendEmail(activity: Activity, email: String, title: String, content: String) {
        sendEmail(activity, arrayOf(email), null, title, content)
    }

    fun sendEmail(
        activity: Activity,
        email: Array<String>,
        cc: Array<String>?,
        title: String,
        content: String
    ) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            // The bare mailto: data limits the handlers to mail apps, while the addresses go in
            // EXTRA_EMAIL.
            intent.setData(Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, email)
            if (cc != null && cc.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_CC, cc)
            }
            // A null or empty subject or body is left out instead of being sent empty.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
            }
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(Intent.EXTRA_TEXT, content)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToastHelper.showToastAsync(activity, e.message)
        }
    }
}
