/*
 * Signs in through Steam's OpenID page inside a WebView and returns the outcome as this activity's
 * result for request code 1203. onCreate builds the checkid_setup URL from the Steam_Game_Domain
 * manifest value and loads it. SteamWebViewClient watches each navigation. The first URL that
 * carries openid.mode=id_res is Base64-encoded whole and returned as the token extra, and non-http
 * schemes are handed to other apps. On the calling side, handleLoginResult turns that result into
 * listener calls tagged "39".
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.account.login.AbstractProviderLoginListener
import com.account.login.AssetsUtils
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.base.BaseActivity
import java.lang.ref.WeakReference
import np.NPSecureUtils
import org.json.JSONObject

class SteamLoginActivity : BaseActivity() {
    companion object {
        fun startLogin(activity: Activity) {
            val intent = Intent(activity, SteamLoginActivity::class.java)
            activity.startActivityForResult(intent, 1203)
        }

        fun handleLoginResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            loginListener: AbstractProviderLoginListener
        ) {
            // Only request code 1203 is handled. The token passed on is the Base64 form of the
            // whole OpenID callback URL that SteamWebViewClient caught.
            if (requestCode == 1203) {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val token = data?.getStringExtra("token")
                        Log.d("GSSteamLoginActivity", "tg login success")
                        loginListener.onLoginSuccess("null", "", token, "", "39")
                    }
                    Activity.RESULT_CANCELED -> {
                        loginListener.onLoginCancel("39")
                    }
                    else -> {
                        // A missing error extra becomes an empty string, so onLoginFailed never
                        // receives null.
                        val error = data?.getStringExtra("error") ?: ""
                        loginListener.onLoginFailed("39", error)
                    }
                }
            }
        }
    }

    private var webView: WebView? = null
    private var titleView: TextView? = null

    private fun initViews() {
        webView = findViewById(R.id.web_view)
        titleView = findViewById(R.id.tv_title)
        // The title-bar back button cancels at once, unlike the hardware back key, which first
        // steps back through the WebView history.
        findViewById<View>(R.id.ib_back)?.setOnClickListener { finishWithCancel() }

        titleView?.run {
            text = getString(R.string.gs_login_title_steam_login)
        }
        titleView?.visibility = View.VISIBLE
    }

    private fun initWebView() {
        webView?.settings?.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT // 设置缓存模式
            domStorageEnabled = true
            loadsImagesAutomatically = true
            loadWithOverviewMode = true // 缩放至屏幕的大小
            useWideViewPort = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            blockNetworkImage = false
        }

        webView?.webChromeClient = SteamWebChromeClient()
        webView?.webViewClient = SteamWebViewClient()

        // Pages reach JsBridge under the JavaScript name JObject, and only its
        // @JavascriptInterface methods are exposed to them.
        webView?.addJavascriptInterface(JsBridge(this), "JObject")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_web)

        initViews()
        initWebView()

        // 加载 Steam 登录页面处理登录功能
        val domain =
            AssetsUtils.getMetaString(SDKImpl.getInstance().getContext(), "Steam_Game_Domain")
        // The same domain fills both return_to and realm. After sign-in, Steam redirects to
        // return_to with openid.mode=id_res, and SteamWebViewClient intercepts that navigation.
        val url =
            "https://steamcommunity.com/openid/login?openid.ns=http://specs.openid.net/auth/2.0&openid.mode=checkid_setup&openid.return_to=https://$domain&openid.realm=https://$domain&openid.identity=http://specs.openid.net/auth/2.0/identifier_select&openid.claimed_id=http://specs.openid.net/auth/2.0/identifier_select"
        Log.d("GSSteamLoginActivity", "load url: $url")
        webView?.loadUrl(url)
    }

    // 添加使用拦截返回键盘操作，如果 webview 有回退页面，则让 webview 回退
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key. With no history left, the default handling closes the
        // activity, which the caller sees as RESULT_CANCELED unless a result was set.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class SteamWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d("GSSteamLoginActivity", "shouldOverrideUrlLoading $url")

            // 截获 Steam OpenID 登录成功后的回调地址
            if (url != null && url.contains("openid.mode=id_res")) {
                // The check is a substring test on the whole URL. Returning true stops the WebView
                // from actually loading the return_to page.
                finishWithOK(Intent().apply {
                    // Base64.DEFAULT adds line breaks to long output, so the token can contain
                    // newlines.
                    val token = Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
                    putExtra("token", token)
                })
                return true
            }
            if (!url.isNullOrEmpty()) {
                // 如果不是网址, 转化 APP 跳转
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        // Non-http schemes go out as ACTION_VIEW. If no app can take the intent,
                        // the exception is printed and the navigation still counts as handled.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            }
            // http and https URLs get the default handling, which lets the WebView load them
            // itself.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    class SteamWebChromeClient : WebChromeClient() {
    }

    class JsBridge(activity: BaseActivity) {
        /**
         * Weak, so the bridge held by the WebView never keeps the activity alive.
         */
        private val activityRef = WeakReference<BaseActivity>(activity)
        @JavascriptInterface
        fun callAndroidFunction(msg: String) {
            Log.d("GSSteamLoginActivity", "callAndroidFunction $msg")
            // Malformed JSON from the page is caught and logged here rather than thrown back into
            // the JavaScript call.
            try {
                val json = JSONObject(msg)
                json.optString("action")
            } catch (e: Exception) {
                Log.e("GSSteamLoginActivity", "Exception ${e.message}")
                e.printStackTrace()
            }
        }
    }
}
