// Stand-in for XPopup's FullScreenPopupView (not served): a centre popup whose content fills the window. See
// BasePopupView.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

public class FullScreenPopupView extends CenterPopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return 0;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        contentContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }
}
