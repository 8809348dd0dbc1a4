// Stand-in for XPopup's AttachPopupView (not served): a popup whose content hangs below popupInfo.atView (at the
// top of the window without one), with no shade. See BasePopupView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
        popupInfo.hasShadowBg = false;
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        if (popupInfo.atView != null) {
            int[] at = new int[2];
            int[] self = new int[2];
            popupInfo.atView.getLocationInWindow(at);
            getLocationInWindow(self);
            LayoutParams params = (LayoutParams) contentContainer.getLayoutParams();
            params.leftMargin = at[0] - self[0];
            params.topMargin = at[1] - self[1] + popupInfo.atView.getHeight();
        }
    }
}
