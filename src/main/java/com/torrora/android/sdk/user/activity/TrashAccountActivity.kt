/*
 * Runs account trashing, either through a two-step fragment flow or directly when started with the
 * NO_UI extra. onCreate reads that extra: without it, the content fragment is shown, its confirm
 * swaps in the finish fragment and its cancel closes the screen. With it, loading is shown and
 * presenter.trashAccount() is called, and the presenter reports back through onAccountTrashed or
 * onError, both of which dismiss loading and finish. Both fragments are built lazily once and
 * swapped inside one container by showFragment.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.account.login.DestroyAccountFragment
import com.account.login.ToastHelper
import com.account.login.TrashAccountConfirmFragment
import com.account.login.TrashAccountPresenter
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class TrashAccountActivity:MvpBaseActivity<TrashAccountPresenter>(), TrashAccountPresenter.PresenterView {

    /**
     * Each fragment field is filled on first use by its getter, so later showFragment calls get
     * the same instance and can show it again instead of adding it twice.
     */
    private var finishFragment: Fragment? = null;
    /**
     * The fragment now visible; showFragment hides it before showing another one.
     */
    private var currentFragment: Fragment? = null
    private var contentFragment: Fragment? = null

    private fun getContentFragment(): Fragment{
        if(null == contentFragment){
            contentFragment = DestroyAccountFragment(object :DestroyAccountFragment.DestroyAccountListener{
                override fun onConfirm() {
                    showFragment(getFinishFragment())
                }

                override fun onCancel() {
                    finish()
                }

            })
        }

        return contentFragment!!
    }

    private fun getFinishFragment(): Fragment{
        if(null == finishFragment){
            finishFragment = TrashAccountConfirmFragment(object : TrashAccountConfirmFragment.FinishListener{
                override fun onFinish() {
                    finish()
                }
            })
        }

        return finishFragment!!
    }

    override fun onAccountTrashed() {
        dismissLoading()

        // Passes this activity to the SDK before the screen closes.
        SDKImpl.getInstance().handleAccountTrashed(this)
        finish()
    }

    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }

    companion object Launcher {
        fun start(activity: Activity){
            val intent = Intent(activity, TrashAccountActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Sets the flag that makes onCreate skip the fragments and trash the account at once.
         */
        fun startNoUi(activity: Activity){
            val intent = Intent(activity, TrashAccountActivity::class.java)
            intent.putExtra("NO_UI", true)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.qg_activity_main)

        // Without UI the account is trashed directly
        val isOnlyTrash = intent.getBooleanExtra("NO_UI", false)
        if(isOnlyTrash){
            showLoading("")
            presenter.trashAccount()
        }else{
            showFragment(getContentFragment())
        }


    }

    private fun showFragment(f:Fragment){
        val trans = supportFragmentManager.beginTransaction()

        // If f is already current, neither branch runs and no transaction is committed. For
        // example, with the content fragment current, confirming hides it and adds the
        // not-yet-added finish fragment.
        if( null != currentFragment && currentFragment != f){
            if(!f.isAdded){
                trans.hide(currentFragment!!).add(R.id.qg_main_content, f).commit()
            }else{
                trans.hide(currentFragment!!).show(f).commit()
            }

            currentFragment = f

        }else if(null == currentFragment){
            currentFragment = f
            if(!f.isAdded){
                trans.add(R.id.qg_main_content, f).commit()
            }else{
                trans.show(f).commit()

            }
        }
    }

    /**
     * Any failure shows the message and closes the screen, so a retry means starting it again.
     */
    override fun onError(code: Int, msg: String) {
        dismissLoading()
        ToastHelper.showToastAsync(this, msg)
        finish()
    }

}
