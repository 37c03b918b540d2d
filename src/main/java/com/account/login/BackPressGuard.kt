/*
 * Treats the last visible fragment in the manager's list as the top one. The press counts as
 * handled if that fragment is a BaseFragment that handles it, or a Toggleable that is still
 * active. With no visible fragment it returns false.
 */
package com.account.login

import androidx.fragment.app.FragmentActivity

/**
 * Offers a back press to the fragment on top of the activity. Returns true when it was handled.
 */
object BackPressGuard {

    @JvmStatic
    fun check(activity: FragmentActivity): Boolean {
        val top = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible } ?: return false
        if (top is BaseFragment && top.onBackPressed()) return true
        // An active Toggleable swallows the press even though nothing here acts on it.
        return top is Toggleable && top.isActive
    }
}
