// Stand-in for XPopup's BottomPopupView (not served): a popup whose content sits at the bottom of the window,
// the window's full width. See BasePopupView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    /** The content box (XPopup's drag layout). */
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        bottomPopupContainer = contentContainer;
    }
}
