// Stand-in for the ad SDK's media container (com.yao.guang.pack.view.media.MediaViewLayout): a plain layout
// whose media view is its first child.
package com.yao.guang.pack.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MediaViewLayout extends FrameLayout {
    public MediaViewLayout(Context context) {
        super(context);
    }

    public MediaViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getMediaViewLayout() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }
}
