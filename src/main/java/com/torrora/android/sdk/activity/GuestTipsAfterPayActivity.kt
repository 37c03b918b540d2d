/*
 * Shows a guest-account prompt after a payment by hosting one GuestTipsFragment in the main
 * content container. The fragment's listener decides how the screen ends. Register goes to the
 * user center and closes. The second register option opens BindEmailActivity when email login is
 * shown and otherwise behaves like register. Continue just closes. Key presses are swallowed, and
 * a RESULT_OK for request 507 also closes the screen.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.account.login.BaseFragment
import com.account.login.GuestTipsFragment
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.user.BindEmailActivity
import np.NPSecureUtils

class GuestTipsAfterPayActivity : BaseActivity() {

    private var tipsFragment: GuestTipsFragment? = null

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, GuestTipsAfterPayActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        val fragment = getOrCreateFragment()
        showFragment(fragment)
    }

    /**
     * The spinner is dismissed before super so it does not stay over the screen when the activity
     * is no longer visible.
     */
    override fun onStop() {
        dismissLoading()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request 507 closes this screen, and any other result leaves the
        // prompt open.
        if (requestCode == 507 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * super is never called, so the Activity's default key handling, including the back key's,
     * does not run from here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * The transaction is committed with commitAllowingStateLoss, so a commit after the state is
     * saved does not throw IllegalStateException. Any other exception is only logged.
     */
    private fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.qg_main_content, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(null)
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("Exception", e.toString())
        }
    }

    /**
     * The fragment is built once and cached, so repeated calls return the same instance with the
     * same listener. The `!!` holds because the field is assigned just above whenever it was null.
     */
    fun getOrCreateFragment(): BaseFragment {
        if (tipsFragment == null) {
            tipsFragment = GuestTipsFragment.newInstance().apply {
                setListener(object : GuestTipsFragment.GuestTipsListener {
                    override fun onRegister() {
                        QuickGameManager.getInstance().enterUserCenter(this@GuestTipsAfterPayActivity)
                        finish()
                    }

                    // When email login is shown, this screen stays open behind BindEmailActivity
                    // instead of finishing, which leaves onActivityResult to close it later.
                    override fun onRegisterTomato() {
                        if (InitData.showEmailLogin) {
                            BindEmailActivity.start(this@GuestTipsAfterPayActivity)
                        } else {
                            QuickGameManager.getInstance().enterUserCenter(this@GuestTipsAfterPayActivity)
                            finish()
                        }
                    }

                    override fun onContinue() {
                        finish()
                    }
                })
            }
        }
        return tipsFragment!!
    }
}
