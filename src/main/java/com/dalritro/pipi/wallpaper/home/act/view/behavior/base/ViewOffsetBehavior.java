package com.dalritro.pipi.wallpaper.home.act.view.behavior.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A behavior that lays its view out as the CoordinatorLayout would, through {@link #layoutChild}, which
 * subclasses extend to keep hold of the parent and the child.
 */
public class ViewOffsetBehavior extends CoordinatorLayout.Behavior<View> {

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
