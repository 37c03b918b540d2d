/*
 * Runs a two-step email flow inside one activity: the verify fragment is shown first, and showStep
 * switches between it and a second fragment, handing the email and code to step 2 as arguments.
 * Both fragments are created lazily once per activity instance and reused, so repeated calls to
 * showStep put the same instances back into the container. Every switch is pushed onto the back
 * stack, so Back returns to the previous step.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.account.login.EmailBindChangeFragment
import com.account.login.EmailBindChangeVerifyFragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import np.NPSecureUtils

/**
 * Runs the email change/bind flow in two screens: step 1 is EmailBindChangeVerifyFragment and
 * step 2 is EmailBindChangeFragment.
 */
class EmailBindChangeActivity : BaseActivity() {

    private var currentFragment: Fragment? = null

    /**
     * Created on first access and then reused; the changeFragment getter below only exposes this
     * cached instance.
     */
    private val changeFragmentLazy by lazy {
        EmailBindChangeVerifyFragment()
    }

    private val changeFragment: EmailBindChangeVerifyFragment
        get() {
            return changeFragmentLazy
        }

    private val bindFragmentLazy by lazy {
        EmailBindChangeFragment()
    }

    private val bindFragment: EmailBindChangeFragment
        get() {
            return bindFragmentLazy
        }


    /**
     * Step 1 ignores email and code, while step 2 replaces the fragment's arguments with a fresh
     * Bundle each time it is shown. Any step value other than 1 or 2 does nothing.
     */
    fun showStep(step: Int,email:String?,code:String?) {
        when (step) {
            1 -> {
                val fragment = changeFragment
                showFragment(fragment)
            }

            2 -> {
                val fragment = bindFragment
                val args = Bundle()
                args.putString("email", email)
                args.putString("code", code)
                fragment.arguments = args
                showFragment(fragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // A recreated activity keeps the step its fragment manager restored.
        if (savedInstanceState == null) showFragment(changeFragment)
    }

    private fun showFragment(newFragment: Fragment) {
        Log.d("QGEmailChangeBindAct", newFragment.javaClass.simpleName)

        // Recorded before the commit, so it holds the requested fragment even if the commit below
        // throws.
        currentFragment = newFragment
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.qg_main_content, newFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(null)
        try {
            // Allows a commit after the state has been saved, at the cost that the transaction can
            // be lost on recreation; any exception is only logged.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("QGEmailChangeBindAct", "commit fragment ex " + e.message)
        }
    }

    companion object Launcher {
        fun start(activity: Activity) {
            val intent = Intent(activity, EmailBindChangeActivity::class.java)
            // The launching activity receives this screen's result under request code 508.
            activity.startActivityForResult(intent, 508)
        }
    }
}
