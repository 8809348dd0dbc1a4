package com.dalritro.pipi.wallpaper.home.act.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps the content right under the collapsing header (the view of {@link #setHeaderId}): it follows the
 * header's move, and stops {@link #setMinOffset min offset} below the top once the header is away.
 */
public class ContentBehavior extends CoordinatorLayout.Behavior<View> {

    private int headerId;
    private int minOffset;

    public ContentBehavior() {
    }

    public ContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return headerId != 0 && dependency.getId() == headerId;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        for (View dependency : parent.getDependencies(child)) {
            place(child, dependency);
        }
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        place(child, dependency);
        return true;
    }

    private void place(View child, View header) {
        float top = Math.max(header.getBottom() + header.getTranslationY(), minOffset);
        child.setTranslationY(top - child.getTop());
    }
}
