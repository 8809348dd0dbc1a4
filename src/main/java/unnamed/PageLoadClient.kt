package unnamed

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps the desk page's web links in its own web view. */
class PageLoadClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        if (scheme == "http" || scheme == "https") {
            view.loadUrl(request.url.toString())
            return true
        }
        return false
    }
}
