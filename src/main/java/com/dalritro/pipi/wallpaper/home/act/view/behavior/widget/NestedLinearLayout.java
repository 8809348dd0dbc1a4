package com.dalritro.pipi.wallpaper.home.act.view.behavior.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The content column under a collapsing header: a LinearLayout that takes part in nested scrolling, so
 * that the header's behavior can tell a fling of the content from one of other views.
 */
public class NestedLinearLayout extends LinearLayout {

    public NestedLinearLayout(Context context) {
        this(context, null);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
