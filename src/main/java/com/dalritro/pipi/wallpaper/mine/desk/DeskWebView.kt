/*
 * Hosts a WebView inside a frame, inflated from a layout resource when the view is built, and sets
 * it up only when a listener is supplied. setCallback applies the shared settings, installs a page
 * client and a chrome client for popup windows and alerts, registers a script bridge that carries
 * the listener, makes the no-network panel reload on tap, and loads the page address. Views are
 * reached through findCachedView, which stores each lookup in viewCache until clearViews empties
 * it.
 */
package com.dalritro.pipi.wallpaper.mine.desk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalritro.pipi.wallpaper.R

import unnamed.AppConfig2
import unnamed.PageLoadClient
import unnamed.StringDecoder
import unnamed.WebActionListener
import unnamed.WebJsBridge2

class DeskWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Maps view ids to views already found, so repeated lookups skip the hierarchy search.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var callback: WebActionListener? = null

    // The page address depends on the app configuration
    private val url = if (AppConfig2.instance.isTestEnvironment()) {
        // Chosen once, when the view is built, so a later change of environment does not change
        // the address this view loads.
        StringDecoder.decode("")
    } else {
        StringDecoder.decode("")
    }

    init {
        // Inflating in init means the WebView and the no-network panel exist before setCallback or
        // goBackIfPossible look them up.
        inflateLayout()
    }

    private fun inflateLayout() {
        // Inflated with no parent and then added, so the layout's root becomes a child of this
        // frame.
        val inflatedLayout =
            LayoutInflater.from(context).inflate(R.layout.layout_wallpaper_web_view, null)
        addView(inflatedLayout)
    }

    private fun closeActivity() {
        (context as Activity).finish()
    }

    /**
     * Used for both the main WebView and every popup WebView made in onCreateWindow, so both
     * behave alike.
     */
    private fun configureWebSettings(settings: WebSettings) {
        settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // Together with letting scripts open windows, this routes the page's window requests
            // to onCreateWindow below.
            setSupportMultipleWindows(true)
        }
    }

    /**
     * Stores the listener, then sets up and loads the WebView; each call repeats the whole setup
     * and registers a fresh bridge.
     */
    fun setCallback(listener: WebActionListener?) {
        callback = listener
        findCachedView<WebView>(R.id.seahorseWebview)!!.settings.apply {
            configureWebSettings(this)
        }

        findCachedView<WebView>(R.id.seahorseWebview)!!.webViewClient = PageLoadClient()
        findCachedView<WebView>(R.id.seahorseWebview)!!.webChromeClient =
            object : WebChromeClient() {
                // Hands a new WebView back through the transport message; returning true tells the
                // requesting WebView a window was supplied. The new view is not added to any
                // layout here.
                override fun onCreateWindow(
                    view: WebView?,
                    dialog: Boolean,
                    userGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    // Pages opening a new window get a fresh WebView with the same settings
                    val newWebView = WebView(context)
                    newWebView.settings.apply { configureWebSettings(this) }
                    // Reusing this client means popups opened from a popup are handled the same
                    // way.
                    newWebView.webChromeClient = this
                    (resultMsg!!.obj as WebView.WebViewTransport).webView = newWebView
                    resultMsg.sendToTarget()
                    return true
                }

                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    val context = view!!.context
                    AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(true)
                        .show()
                    // Confirming at once lets the page's script carry on without waiting for the
                    // dialog to close.
                    result!!.confirm()
                    return true
                }
            }

        findCachedView<WebView>(R.id.seahorseWebview)!!.addJavascriptInterface(
            WebJsBridge2().apply {
                // The bridge gets the same listener that was passed to setCallback.
                bridgeListener = listener
            },
            StringDecoder.decode("")
        )

        findCachedView<ConstraintLayout>(R.id.clNoNetRoot)!!.setOnClickListener {
            findCachedView<ConstraintLayout>(R.id.clNoNetRoot)!!.visibility = View.GONE
            findCachedView<WebView>(R.id.seahorseWebview)!!.loadUrl(url)
        }

        findCachedView<WebView>(R.id.seahorseWebview)!!.loadUrl(url)
    }

    /**
     * Returns true after stepping back in history; returns false when there is no history, so the
     * caller can handle back itself.
     */
    fun goBackIfPossible(): Boolean {
        if (findCachedView<WebView>(R.id.seahorseWebview)!!.canGoBack()) {
            findCachedView<ConstraintLayout>(R.id.clNoNetRoot)!!.visibility = View.GONE
            findCachedView<WebView>(R.id.seahorseWebview)!!.goBack()
            return true
        }
        return false
    }

    /**
     * After clearing, the next findCachedView call for each id searches the hierarchy again.
     */
    fun clearViews() {
        viewCache.clear()
    }

    // Looks a view up by id and caches the result
    fun <T : View> findCachedView(viewId: Int): T? {
        // Example: the first lookup of seahorseWebview misses the map, finds the view and stores
        // it; later lookups return the stored view. A view that is not found is not stored, so it
        // is searched for again next time.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<T>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as T?
    }
}
