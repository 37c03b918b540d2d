/*
 * Shows a remembered account while a short countdown runs, so the user can switch accounts before
 * the stored token is used to sign in automatically. newInstance packs the name, token and
 * openType into the arguments and holds the listener weakly. show then starts a daemon Timer whose
 * ticks reach a main-thread handler that lowers remainingMillis. Pressing the switch button stops
 * the countdown, dismisses the dialog, logs out the enabled third-party providers and leads
 * onDismiss to report onDismissed; letting the countdown run out calls onAutoLogin instead.
 * showLoginSuccess then shows the result and ends the flow with onCancelled.
 */
package com.account.login

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class AutoLoginDialog : DialogFragment() {

    // Fields
    private var remainingMillis = 3000
    private var progressBar: ProgressBar? = null
    private var successIcon: ImageView? = null
    private var accountText: TextView? = null
    private var loginStateText: TextView? = null
    private var cancelButton: TextView? = null
    private var countdownTimer: Timer? = null
    /**
     * Set only by newInstance and not kept in the arguments; if it is null or its listener was
     * garbage-collected, every callback is skipped.
     */
    private var listenerRef: WeakReference<AutoLoginListener>? = null
    private var userName: String? = null
    private var lastToken: String? = null
    private var lastOpenType: String? = null

    // Listener
    interface AutoLoginListener {
        fun onDismissed()
        fun onCancelled()
        fun onAutoLogin(token: String?, openType: String?)
    }

    /** The login host's names: switch pressed in time shows the login form, success ends the flow. */
    interface Callback : AutoLoginListener {
        fun showLogin()
        fun onLoginFlowFinished()
        override fun onDismissed() = showLogin()
        override fun onCancelled() = onLoginFlowFinished()
    }


    // ========== Lifecycle Methods ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        arguments?.let {
            userName = it.getString(ARG_USER_NAME)
            lastToken = it.getString(ARG_LAST_TOKEN)
            lastOpenType = it.getString(ARG_LAST_OPEN_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root: View = inflater.inflate(R.layout.qg_view_waitting_auto, container, false)
        bindViews(root)
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        countdownTimer?.cancel()
        countdownTimer = null

        // Only a dismissal while more than 500 ms remain, such as a switch press or onPause early
        // on, reports onDismissed; at 500 or below the auto-login path owns the outcome.
        if (remainingMillis > Companion.CANCEL_THRESHOLD) {
            listenerRef?.get()?.onDismissed()
        }

        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the dialog; early in the countdown this reaches onDismiss with
        // time left, so the listener hears onDismissed.
        dismissAllowingStateLoss()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        transaction.add(this, tag)
        val result = transaction.commitAllowingStateLoss()

        // The daemon Timer thread only posts message 1; the main-looper handler changes state and
        // views. The first tick comes at 1000 ms, then one every 500 ms: remainingMillis is 2500
        // at 1 s and 500 at 3 s, and onAutoLogin fires at 0 at 3.5 s. Ticks can arrive before the
        // views are bound, so the view fields are read with safe calls.
        countdownTimer = Timer(true)
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                countdownHandler.sendEmptyMessage(1)
            }
        }
        countdownTimer?.scheduleAtFixedRate(task, 1000, 500)

        return result
    }

    // ========== Public Methods ==========

    fun showLoginSuccess() {
        val dataManager = LoginDataManager
        var username: String = dataManager.userData?.username ?: ""
        val userData = dataManager.userData

        // Localized guest login
        if (userData?.isGuest == true) {
            // The guest label is looked up only while attached; otherwise the stored username
            // stays.
            if (isAdded) {
                username = SDKImpl.getInstance().getContext()
                    .getString(R.string.gs_login_msg_guest_username)
            }
        }

        // Username truncation
        if (username.length > 15) {
            username = username.substring(0, 15) + "..."
        }

        accountText?.setText(username)
        loginStateText?.setText(
            SDKImpl.getInstance().getContext()
                .getString(R.string.gs_login_msg_success)
        )

        progressBar?.visibility = View.GONE
        successIcon?.visibility = View.VISIBLE

        // After a 500 ms pause with the success icon showing, dismissAndCancel reports
        // onCancelled; onDismiss skips onDismissed if 500 ms or less remain by then.
        if (activity != null) {
            Handler(Looper.getMainLooper()).postDelayed(
                { dismissAndCancel(this) }, 500
            )
        }
    }

    private fun bindViews(root: View) {
        accountText = root.findViewById<TextView>(R.id.qg_txt_auto_account)
        loginStateText = root.findViewById<TextView>(R.id.qg_txt_auto_login_state)
        cancelButton = root.findViewById<TextView>(R.id.qg_btn_login_cancel_auto)
        progressBar = root.findViewById<ProgressBar>(R.id.qg_prog_login)
        successIcon = root.findViewById<ImageView>(R.id.qg_img_login_success_state)

        // Initialize user name
        if (userName != null) {
            var displayName = userName!!
            if (displayName.length > 15) {
                displayName = displayName.substring(0, 15) + "..."
            }
            accountText?.setText(displayName)
        } else {
            accountText?.visibility = View.GONE
        }

        // Initialize dialog window and closure logic
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back press and outside taps do not close the dialog, so it ends only through the switch
        // button, onPause or the success path.
        setCancelable(false)

        // Initialize switch-account countdown button
        val initialText =
            SDKImpl.getInstance().getContext().getString(R.string.gs_autoLogin_btn_switch_account) +
                    " " + (remainingMillis / 1000).toString() + "s"
        // With 3000 ms left the label starts with "3s" after the switch-account text, and only
        // "3s" is coloured.
        cancelButton?.setText(buildHighlightedText(initialText, "${remainingMillis / 1000}s"))
        cancelButton?.setOnClickListener {
            // Stopping the timer and dropping any queued tick keeps onAutoLogin from firing after
            // the switch; the button is disabled from 500 ms remaining on, so a press leads
            // onDismiss to report onDismissed.
            countdownTimer?.cancel()
            countdownTimer = null
            countdownHandler.removeMessages(1)

            dismissAllowingStateLoss()

            logoutThirdParties()
        }
    }

    private fun logoutThirdParties() {
        // The flags are checked independently, so every enabled provider is logged out.
        if (InitData.showGoogleLogin) {
            SignInRouter.logout(requireActivity(), null)
        }
        if (InitData.showFBLogin) {
            // Each provider gets a fresh helper whose callback has an empty onLogout, so the
            // logout result is not acted on.
            val fbLoginHelper = FacebookLoginHelper()
            fbLoginHelper.setCallback(FacebookLoginCallback())
            fbLoginHelper.logout()
        }
        if (InitData.showNaverLogin) {
            val naverLoginHelper = NaverLoginHelper()
            naverLoginHelper.setCallback(NaverLoginCallback())
            naverLoginHelper.logout(SDKImpl.getInstance().getCurrentActivity())
        }

        if (InitData.showTwitterLogin) {
            val twLoginHelper = TwitterLoginHelper()
            twLoginHelper.setCallback(TwitterLoginCallback())
            twLoginHelper.logout()
        }

        if (InitData.showLineLogin) {
            val lineLoginHelper = LineLoginHelper()
            lineLoginHelper.setCallback(LineLoginCallback())
            lineLoginHelper.logout()
        }
    }

    // Highlights the countdown part of the text
    private fun buildHighlightedText(text: String, highlight: String): SpannableStringBuilder {
        // Only the first occurrence of highlight is coloured, and text without it is returned
        // plain; for "X 2s" with highlight "2s", the span covers 2 to 4.
        val start = text.indexOf(highlight)
        if (start < 0) {
            return SpannableStringBuilder(text)
        }
        val end = highlight.length + start
        val builder = SpannableStringBuilder(text)
        builder.clearSpans()
        val replaced = builder.replace(start, end, highlight)
        val span = HighlightSpan()
        replaced.setSpan(span, start, highlight.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return replaced
    }

    // ========== Third-party Callback Classes ==========
    private class FacebookLoginCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
        }
    }

    private class TwitterLoginCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
        }
    }

    private class NaverLoginCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
        }
    }

    private class LineLoginCallback : AbstractProviderLoginListener() {
        override fun onLogout() {
        }
    }

    /**
     * Used only for colour: updateDrawState sets just the text colour without calling super, so
     * the default link colour and underline are not applied.
     */
    class HighlightSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Clicks are ignored
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.setColor(ContextCompat.getColor(SDKImpl.getInstance().getContext(), R.color.sdk_auto_login_countdown_tv))
        }
    }

    // ========== Handler ==========

    private val countdownHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            remainingMillis -= 500

            // The button is disabled on the tick that brings remainingMillis to 500, one tick
            // before auto-login.
            if (remainingMillis < Companion.CANCEL_THRESHOLD + 500) {
                cancelButton?.setClickable(false)
            }

            // At 0 the timer stops, the button hides, and the stored token and openType go to
            // onAutoLogin; the return skips the label update.
            if (remainingMillis < Companion.CANCEL_THRESHOLD) {
                countdownTimer?.cancel()
                countdownTimer = null

                cancelButton?.setVisibility(View.GONE)
                dialog?.setCancelable(false)

                listenerRef?.get()?.onAutoLogin(lastToken, lastOpenType)
                return
            }

            if (isAdded && dialog != null && dialog!!.isShowing) {
                // Integer division gives whole seconds, so 2500 and 2000 show "2s" and 1500 and
                // 1000 show "1s"; at 500 the quotient is 0 and the label keeps "1s".
                if (remainingMillis / 1000 != 0) {
                    val baseText =
                        SDKImpl.getInstance().getContext().getString(R.string.gs_autoLogin_btn_switch_account)
                    val countdown = "${remainingMillis / 1000}s"
                    val fullText = "$baseText $countdown"
                    cancelButton?.setText(buildHighlightedText(fullText, countdown))
                }
            }
        }
    }


    companion object {
        private const val ARG_USER_NAME = "user_name"
        private const val ARG_LAST_TOKEN = "last_token"
        private const val ARG_LAST_OPEN_TYPE = "last_openType"
        /**
         * The line in milliseconds between the switch-allowed phase and the auto-login phase, used
         * by onDismiss and the handler.
         */
        private const val CANCEL_THRESHOLD = 500

        /**
         * The listener is held only weakly, so the caller must keep its own reference while the
         * dialog is up or callbacks are lost.
         */
        fun newInstance(
            userName: String?,
            token: String?,
            openType: String?,
            listener: AutoLoginListener,
        ): AutoLoginDialog {
            val fragment = AutoLoginDialog()
            val args = Bundle()
            args.putString(ARG_USER_NAME, userName)
            args.putString(ARG_LAST_TOKEN, token)
            args.putString(ARG_LAST_OPEN_TYPE, openType)
            fragment.arguments = args
            fragment.listenerRef = WeakReference(listener)
            return fragment
        }

        private fun dismissAndCancel(fragment: AutoLoginDialog) {
            // onCancelled is reported whatever the countdown state.
            fragment.dismissAllowingStateLoss()
            fragment.listenerRef?.get()?.onCancelled()
        }
    }
}
