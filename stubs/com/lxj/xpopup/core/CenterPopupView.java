// Stand-in for XPopup's CenterPopupView (not served): a popup whose content sits in the middle of the window,
// at most 80% of the window wide unless the dialog says otherwise. See BasePopupView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class CenterPopupView extends BasePopupView {
    /** The inflated getImplLayoutId() view. */
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentView = getPopupImplView();
    }
}
