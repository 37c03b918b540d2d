/*
 * Shows one web page named by the launch extras. start passes the title and address, onCreate
 * shows the title and loads the page, and back first walks the page history before the screen
 * closes.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity

/** Shows a web page (terms, privacy, support) with a title and a back button. */
class WebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun start(activity: Activity, title: String?, url: String?) {
            activity.startActivity(
                Intent(activity, WebActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
            )
        }

        @JvmStatic
        fun open(activity: Activity?, title: String?, url: String?) {
            // Differs from start only in accepting a null activity, which is then skipped.
            activity?.let { start(it, title, url) }
        }
    }

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_web)
        // The views are looked up with ?., so a layout without a title or a back button still
        // works.
        findViewById<TextView>(R.id.tv_title)?.text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<View>(R.id.ib_back)?.setOnClickListener { finish() }
        webView = findViewById(R.id.web_view)
        webView?.settings?.javaScriptEnabled = true
        webView?.webViewClient = WebViewClient()
        // Without a url extra the page stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView?.loadUrl(it) }
    }

    override fun onBackPressedHandled(): Boolean {
        // Returns true to consume the press while the page has history, and false to leave it to
        // BaseActivity.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }
}
