/*
 * A RelativeLayout that inflates a layout holding a WebView, configures that WebView and turns the
 * Back key into web-history navigation. Initialization order matters: setupWebView and all public
 * methods go through a nullable webView and silently skip their work when it is null. Back-key
 * events reach one handler in two ways: through the unhandled-key listener on API 28 and above, or
 * through an OnKeyListener on older versions. That handler consumes Back only while history
 * exists, so when there is none the host receives the key.
 */
package com.dalritro.pipi.wallpaper.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.dalritro.pipi.wallpaper.R
import kotlin.jvm.JvmOverloads
import unnamed.AppConfig2

class SmartWebView<E> @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(mContext, attrs), View.OnKeyListener, ViewCompat.OnUnhandledKeyEventListenerCompat {

    var webView: WebView? = null

    init {
        // Must run first, because setupWebView only configures a webView that inflation has
        // already found.
        inflateLayout()
        setupWebView()
        registerKeyListener()
    }

    private fun createWebChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    private fun registerKeyListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 适用于 API 28+
            ViewCompat.addOnUnhandledKeyEventListener(this, this)
        } else {
            // 适用于 API 27 及以下版本
            setOnKeyListener(this)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView?.apply {
            webViewClient = createWebViewClient()
            webChromeClient = createWebChromeClient()
            configureSettings(settings)
            // This setting is static, so it applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(AppConfig2.isDebug())
        }
    }

    private fun configureSettings(settings: WebSettings) {
        settings.apply {
            javaScriptEnabled = true

            javaScriptCanOpenWindowsAutomatically = true

            useWideViewPort = true
            // Together with the wide viewport, pages are zoomed out so their full width fits the
            // view.
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false


            loadsImagesAutomatically = true

            cacheMode = WebSettings.LOAD_DEFAULT

            setSupportMultipleWindows(true)
        }
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_smart_web_view, this)
        // Stays null if the layout has no view with id wb, which turns the other methods into
        // no-ops.
        webView = findViewById(R.id.wb)
    }

    private fun handleBackKey(event: KeyEvent?): Boolean {
        // Both the down and the up event are consumed while history exists, but only the up event
        // navigates, so one press goes back one page. With no history, or a null event, the method
        // returns false.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (event.action == KeyEvent.ACTION_UP) goBackInWebView()
            return true
        }
        return false
    }

    private fun createWebViewClient(): WebViewClient {
        return WebViewClient()
    }

    // 处理键盘事件
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return handleBackKey(event)
    }

    // 处理未消耗的按键事件
    override fun onUnhandledKeyEvent(v: View, event: KeyEvent): Boolean {
        return handleBackKey(event)
    }

    fun goBackInWebView() {
        webView?.goBack()
    }

    fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    @SuppressLint("JavascriptInterface")
    fun <T> addJsInterface(any: Any, name: String) {

        // On API 17 and above, only methods annotated with JavascriptInterface on the object can
        // be called from page script.
        webView?.addJavascriptInterface(any, name)

    }
}
