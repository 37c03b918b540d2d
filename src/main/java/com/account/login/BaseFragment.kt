/*
 * Ties each fragment's EventBus registration to its lifecycle. A fragment is registered in
 * onCreate only if its own class chain declares a @Subscribe method, and it is unregistered in
 * onDestroy. By default onBackPressed does not handle the press and isDismissable allows closing.
 */
package com.account.login

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the SDK's fragments. Fragments that declare @Subscribe methods are registered on the
 * default EventBus while they exist; the host's back press reaches [onBackPressed] through
 * BackPressGuard.
 */
abstract class BaseFragment : Fragment() {

    /** Returns true when the fragment handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    /** Whether the fragment may be closed without the user's choice. */
    open fun isDismissable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check keeps a fragment from being registered twice.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // A fragment without subscriber methods was never registered, so this check comes first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    // EventBus throws on register when the class has no @Subscribe method.
    private fun hasSubscriberMethods(): Boolean {
        // declaredMethods lists only a class's own methods, so each class from the concrete one up
        // to, but not including, BaseFragment is checked. For example, a @Subscribe method in an
        // intermediate base class is found at the second step.
        var c: Class<*>? = javaClass
        while (c != null && c != BaseFragment::class.java) {
            if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            c = c.superclass
        }
        return false
    }
}
