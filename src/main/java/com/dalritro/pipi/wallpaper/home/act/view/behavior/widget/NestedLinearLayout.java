package com.dalritro.pipi.wallpaper.home.act.view.behavior.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 参与嵌套滚动的 LinearLayout：HeaderBehavior 只对它发起的向上快速滑动接管惯性滚动。
 */
public class NestedLinearLayout extends LinearLayout {

    public NestedLinearLayout(Context context) {
        this(context, null);
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
