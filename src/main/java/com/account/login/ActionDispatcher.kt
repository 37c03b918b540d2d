/*
 * Builds the floating menu in code on the main activity's content FrameLayout. A round button
 * toggles a hidden list of entries, and each entry hides the list and reports a fixed event number
 * to the single registered listener. show always removes the previous menu first, through a weak
 * reference, so at most one menu is tracked. The weak reference also keeps a destroyed activity's
 * views collectable. listener and menuRef are the object's shared state.
 */
package com.account.login

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import java.lang.ref.WeakReference

/**
 * The floating user menu: a small button laid over the current activity that opens a list of
 * four entries. A tap on an entry closes the list and fires the listener with its event: 1 user
 * centre, 2 web page, 3 customer service, 4 logout.
 */
object ActionDispatcher {

    private const val TAG_MENU = "qg_user_menu"

    /**
     * Entries read this at tap time, so replacing the listener also changes what an already shown
     * menu reports to.
     */
    private var listener: ViewTouchListener? = null
    private var menuRef: WeakReference<View>? = null

    /** Registers the listener and shows the menu on the SDK's current activity. */
    @JvmStatic
    fun setActionListener(listener: ViewTouchListener?) {
        this.listener = listener
        // With no main activity the listener is kept but no menu is shown.
        val activity = SDKImpl.getInstance().getMainActivity() ?: return
        // Views may only be added on the UI thread.
        activity.runOnUiThread { show(activity) }
    }

    /** Removes the menu from the screen it was shown on. */
    @JvmStatic
    fun hide() {
        // If the view was collected, or no menu was shown, nothing is removed.
        val menu = menuRef?.get()
        (menu?.parent as? ViewGroup)?.removeView(menu)
        menuRef = null
    }

    private fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        // Removing the old menu first makes a second call replace the menu instead of stacking
        // another one.
        hide()
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val density = activity.resources.displayMetrics.density
        val menu = LinearLayout(activity).apply {
            tag = TAG_MENU
            orientation = LinearLayout.VERTICAL
        }
        val items = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            background = roundBackground(Color.argb(0xE0, 0x20, 0x20, 0x20), 8 * density)
        }
        val ball = TextView(activity).apply {
            text = activity.getString(R.string.qg_user_menu_ball)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            // The 24 dp radius is half the 48 dp size, so the button is a circle. At density 2 it
            // is 96 px wide with a 48 px radius.
            background = roundBackground(Color.argb(0xC0, 0x20, 0x20, 0x20), 24 * density)
            setOnClickListener {
                items.visibility = if (items.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        menu.addView(ball, LinearLayout.LayoutParams((48 * density).toInt(), (48 * density).toInt()))
        addItem(activity, items, R.string.qg_user_menu_user_center, 1, density)
        addItem(activity, items, R.string.qg_user_menu_web_page, 2, density)
        addItem(activity, items, R.string.qg_user_menu_customer_service, 3, density)
        addItem(activity, items, R.string.qg_user_menu_logout, 4, density)
        menu.addView(items)
        // Placed at the start edge, centred vertically, above the activity's own content.
        content.addView(menu, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.CENTER_VERTICAL
        ))
        menuRef = WeakReference(menu)
    }

    private fun addItem(activity: Activity, items: LinearLayout, label: Int, event: Short, density: Float) {
        val padding = (12 * density).toInt()
        val item = TextView(activity).apply {
            text = activity.getString(label)
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { view ->
                items.visibility = View.GONE
                listener?.onViewEvent(view, event)
            }
        }
        items.addView(item)
    }

    private fun roundBackground(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
