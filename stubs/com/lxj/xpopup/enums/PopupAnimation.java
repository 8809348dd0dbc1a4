// Stand-in for XPopup's PopupAnimation (not served): how a popup enters; the replacement shows popups without
// animation, so it only records the choice.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
