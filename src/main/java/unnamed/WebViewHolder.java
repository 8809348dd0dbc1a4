/*
 * Holds a WebView and its WebAdCallback through weak references, so the holder does not keep them
 * alive, plus a strong Context reference. After destroy, both getters return null and isDestroyed
 * is true.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewHolder {

    private static final String TAG = StringDecoder.decode("");
    public WeakReference<WebView> webViewRef;
    public WeakReference<WebAdCallback> callbackRef;
    public Context context;
    public boolean isDestroyed = false;

    public WebViewHolder(Context context, WebView webView, WebAdCallback webAdCallback) {
        this.context = context;
        this.webViewRef = new WeakReference<>(webView);
        this.callbackRef = new WeakReference<>(webAdCallback);
    }

    public void destroy() {
        isDestroyed = true;
        if (webViewRef != null) {
            // Clearing first also empties the reference for any code that copied the public
            // webViewRef.
            webViewRef.clear();
            webViewRef = null;
        }

        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }

        context = null;
    }

    public WebView getWebView() {
        // Returns null after destroy or once the WebView has been garbage collected.
        return webViewRef != null ? webViewRef.get() : null;
    }

    public WebAdCallback getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }
}
