// Stand-in for XPopup's PopupInfo (not served): the options a popup is shown with (set by the app's dialog
// builder before show()).
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    /** Back key dismisses the popup. */
    public boolean isDismissOnBackPressed = true;
    /** A touch on the shade outside the content dismisses the popup. */
    public boolean isDismissOnTouchOutside = true;
    /** The shade behind the content. */
    public boolean hasShadowBg = true;
    /** Colour of that shade. */
    public int shadowBgColor = 0x7F000000;
    /** onDestroy() runs after the popup is dismissed, and it is not shown again. */
    public boolean isDestroyOnDismiss = false;
    public PopupAnimation popupAnimation = null;
    /** The view an AttachPopupView is shown below. */
    public View atView = null;
}
