// Stand-in for the ad SDK's web view (com.yao.guang.pack.view.ObservableWebView): a plain WebView.
package com.yao.guang.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
