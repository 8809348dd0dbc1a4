/*
 * Activity that shows a web page in its WebView under a fixed title. initViews sets up the WebView
 * with JavaScript, DOM storage, caching and zoom, and registers a WebJsBridge2 under
 * jsInterfaceName. initData then loads debugHost or releaseHost joined with path, chosen by
 * AppConfig2.isDebug. Loading depends on the WebView having been set up first, because interfaces
 * added with addJavascriptInterface show up only in pages loaded after the call.
 */
package com.dalritro.pipi.wallpaper.widget

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import kotlinx.android.synthetic.main.activity_widget_course.*
import unnamed.AppConfig2
import unnamed.StringDecoder
import unnamed.WebJsBridge2

class WidgetCourseAct : BaseActivity() {

    var jsInterfaceName = StringDecoder.decode("")
    var releaseHost = StringDecoder.decode("")
    var debugHost = StringDecoder.decode("")
    var path = StringDecoder.decode("")

    private fun initWebView() {
        mWebView.webChromeClient = android.webkit.WebChromeClient()
        // Remote inspection of this app's WebViews is switched on only in debug builds.
        android.webkit.WebView.setWebContentsDebuggingEnabled(AppConfig2.isDebug())
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.displayZoomControls = false
        webSettings.loadsImagesAutomatically = true
        webSettings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        webSettings.setSupportMultipleWindows(false)
        mWebView.addJavascriptInterface(WebJsBridge2(), jsInterfaceName)
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = StringDecoder.decode("")
        initWebView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_widget_course
    }

    override fun initData() {
        super.initData()
        // Plain string concatenation, so any separator between host and path must already be part
        // of one of them.
        val loadUrl = if (AppConfig2.isDebug()) debugHost + path else  releaseHost + path
        mWebView.loadUrl(loadUrl)
    }

    override fun initBundle() {
        super.initBundle()
    }
}
