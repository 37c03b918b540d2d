/*
 * Changes an activity's window so that content draws under the system bars, and hides the
 * navigation or status bar through the AndroidX insets controller. Each method does nothing for a
 * null or destroyed activity, and the methods can be called on their own or together in any order.
 */
package com.account.login

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarsHelper {
    /**
     * 启用边到边模式
     * 使应用内容延伸到状态栏和导航栏区域
     */
    @JvmStatic
    fun enableEdgeToEdge(activity: Activity?) {
        // Returns without touching the window when the activity is missing or already destroyed.
        if (activity == null || activity.isDestroyed) return
        // With false, the decor no longer pads content for the bars, so layouts must apply the
        // window insets themselves.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /**
     * 隐藏导航栏
     * 使导航栏不可见，并设置为滑动时临时显示的模式
     */
    @JvmStatic
    fun hideNavigationBar(activity: Activity?) {
        if (activity == null || activity.isDestroyed) return
        val window = activity.window
        val decorView = window.decorView
        // The controller acts only on this window. The null-safe call below leaves the window
        // unchanged if no controller is returned.
        val windowInsetsController = WindowCompat.getInsetsController(window, decorView)
        windowInsetsController?.apply {
            // 设置系统栏在滑动时临时显示
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // 隐藏导航栏
            hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    /**
     * 隐藏状态栏
     * 使状态栏不可见
     */
    @JvmStatic
    fun hideStatusBar(activity: Activity?) {
        if (activity == null || activity.isDestroyed) return
        val window = activity.window
        val decorView = window.decorView
        val windowInsetsController = WindowCompat.getInsetsController(window, decorView)
        // No bar behavior is set here, so the status bar keeps whatever behavior the controller
        // already has, such as the swipe mode set by hideNavigationBar.
        windowInsetsController?.apply {
            // 隐藏状态栏
            hide(WindowInsetsCompat.Type.statusBars())
        }
    }

}
