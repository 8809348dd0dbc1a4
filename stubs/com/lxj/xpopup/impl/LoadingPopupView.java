// Stand-in for XPopup's LoadingPopupView (not served): a centred popup showing the loading layout it is given.
// See BasePopupView.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final int bindLayoutId;

    public LoadingPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }
}
