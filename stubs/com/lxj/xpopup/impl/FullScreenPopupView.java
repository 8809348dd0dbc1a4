// Stand-in for XPopup's FullScreenPopupView (not served): a popup whose content fills the window. See
// BasePopupView.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected void 想玩玩转转想畅转() {
        super.想玩玩转转想畅转();
        contentContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        contentContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }
}
