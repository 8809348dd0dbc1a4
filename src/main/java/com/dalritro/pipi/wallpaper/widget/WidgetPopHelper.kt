package com.dalritro.pipi.wallpaper.widget

import android.app.Activity
import unnamed.DialogBuilder
import unnamed.UserSessionManager

/**
 * At a plain launch, offers the desktop dynamic-wallpaper widget ([AddDynamicWidgetDialog]) once: the
 * dialog marks itself shown when it appears.
 */
object WidgetPopHelper {

    fun show(activity: Activity) {
        if (UserSessionManager.isPrefFlagSet() || activity.isFinishing) return
        DialogBuilder.Builder(activity).asCustom(AddDynamicWidgetDialog(activity)).show()
    }
}
