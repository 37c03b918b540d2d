/*
 * Turns a TextView into a timed button. startCountdown disables it, shows the whole seconds left
 * each second, and re-enables it with endText when the CountDownTimer finishes. resetButton and
 * cancelCountdown stop a running timer early.
 */
package com.account.login

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import java.lang.ref.WeakReference

internal class CountdownButton(button: TextView, listener: View.OnClickListener) {
    /**
     * Held weakly, so startCountdown and resetButton return without effect once the view has been
     * collected.
     */
    private val buttonRef: WeakReference<TextView> = WeakReference(button)
    private var timer: CountDownTimer? = null
    private var remainingSeconds = 0

    init {
        // the listener always receives the button itself as the clicked view
        button.setOnClickListener(DebouncedClickListener { listener.onClick(button) })
    }

    /**
     * Stops ticking but leaves the button disabled and showing its last seconds label; resetButton
     * also re-enables it.
     */
    fun cancelCountdown() {
        timer?.cancel()
    }

    fun startCountdown(endText: String, seconds: Int = 60) {
        val button = buttonRef.get() ?: return
        remainingSeconds = seconds
        button.isEnabled = false
        button.text = "${remainingSeconds}s"
        // Any earlier timer is cancelled first, so two timers never write to the same button.
        timer?.cancel()
        // Int times 1000L yields a Long, so 60 becomes 60000 ms with a tick every 1000 ms.
        timer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms left shows "59s".
                remainingSeconds = (millisUntilFinished / 1000).toInt()
                button.text = "${remainingSeconds}s"
            }

            override fun onFinish() {
                remainingSeconds = 0
                button.isEnabled = true
                button.text = endText
            }
        }.start()
    }

    fun resetButton(sendCodeText: String? = null) {
        val button = buttonRef.get() ?: return
        timer?.cancel()
        remainingSeconds = 0
        button.isEnabled = true
        // With null the button keeps whatever label it last showed, such as "12s".
        sendCodeText?.let {
            button.text = it
        }
    }
}
