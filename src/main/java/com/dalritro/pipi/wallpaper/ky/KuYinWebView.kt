/*
 * Custom layout that inflates a view holding mWebView and configures it. The WebView gets a
 * transparent background, JavaScript and DOM storage, and first- and third-party cookies.
 * Debugging is switched by AppConfig2. A back key press steps back through the page history while
 * there is history. Otherwise the key is left unconsumed for the host. Callers load pages through
 * loadUrl() and expose bridge objects with addJsInterface().
 */
package com.dalritro.pipi.wallpaper.ky

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.annotation.NonNull
import androidx.core.view.ViewCompat
import com.dalritro.pipi.wallpaper.R
import kotlinx.android.synthetic.main.layout_kuyin_web_view.view.*
import unnamed.AppConfig2
import unnamed.StringDecoder

class KuYinWebView<E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnKeyListener, ViewCompat.OnUnhandledKeyEventListenerCompat {

    /**
     * Inflation must run first, because mWebView only exists once the layout is inflated.
     */
    init {
        inflateLayout()
        setupWebView()
        registerKeyListener()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_kuyin_web_view, this)
    }

    private fun setupWebView() {
        // Background colour 0 plus alpha 0 make the WebView transparent, so the parent layout
        // shows through.
        mWebView.setBackgroundColor(0)
        mWebView.background.alpha = 0
        mWebView.webViewClient = createWebViewClient()
        mWebView.webChromeClient = createChromeClient()
        // Starts the page at 100 percent scale.
        mWebView.setInitialScale(100)

        configureSettings(mWebView.settings)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Allows third-party cookies for this WebView only, on top of the app-wide cookie
        // acceptance above.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true)
        mWebView.requestFocus()
        WebView.setWebContentsDebuggingEnabled(AppConfig2.isDebug())
    }

    private fun configureSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
    }

    private fun createWebViewClient(): WebViewClient {
        return WebViewClient()
    }

    private fun createChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    /**
     * On Android P and above, an unhandled-key listener is registered. Older versions use a plain
     * OnKeyListener. Both routes end in handleBackKey.
     */
    private fun registerKeyListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.addOnUnhandledKeyEventListener(this, this)
        } else {
            setOnKeyListener(this)
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return handleBackKey(event)
    }

    override fun onUnhandledKeyEvent(v: View, event: KeyEvent): Boolean {
        return handleBackKey(event)
    }

    /**
     * Only the key code is checked, not the action. It returns true, consuming the event, only
     * when the back key arrives and there is history to go back to.
     */
    private fun handleBackKey(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    fun goBack() {
        mWebView?.goBack()
    }

    /**
     * A null WebView counts as false.
     */
    fun canGoBack(): Boolean {
        return mWebView?.canGoBack() == true
    }

    /**
     * Sends one extra header whose value is the URL being loaded.
     */
    fun loadUrl(url: String) {
        val extraHeaders: MutableMap<String, String> = HashMap()
        extraHeaders[StringDecoder.decode("")] = url
        mWebView?.loadUrl(url, extraHeaders)
    }

    @SuppressLint("JavascriptInterface")
    fun <T> addJsInterface(@NonNull clz: Any, @NonNull name: String) {
        mWebView.addJavascriptInterface(clz, name)
    }
}
