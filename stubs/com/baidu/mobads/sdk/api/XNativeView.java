// Stand-in for Baidu's native video view (com.baidu.mobads.sdk.api.XNativeView): an empty view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {
    private NativeResponse nativeItem;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) {
        nativeItem = item;
    }

    public NativeResponse getNativeItem() {
        return nativeItem;
    }

    public void setShowProgress(boolean show) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressHeightInDp(int heightDp) {
    }

    public void render() {
    }
}
