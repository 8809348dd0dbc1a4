/*
 * Bridge object whose two methods page JavaScript can call. Each call is forwarded to the
 * listener; it is dropped while the listener is null.
 */
package com.dalritro.pipi.wallpaper.ky

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import unnamed.KuYinJsListener

/**
 * 供网页 JS 调用的接口
 */
@Keep
class KuYinJsInject {
    /**
     * Set by the host before the page calls in. While it is null, both bridge methods silently do
     * nothing.
     */
    var listener: KuYinJsListener? = null

    @JavascriptInterface
    fun subscribeResult(string: String) {
        listener?.subscribeResult(string)
    }

    @JavascriptInterface
    fun closeWebView() {
        listener?.close()
    }
}
