// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the served 2.x layout under
// its 1.x name; the code uses only members 1.x and 2.x share.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
