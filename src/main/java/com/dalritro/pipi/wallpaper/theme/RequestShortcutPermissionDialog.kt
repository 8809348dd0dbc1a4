package com.dalritro.pipi.wallpaper.theme

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

/**
 * How to let the app put shortcuts on the home screen: many launchers ask for the "create desktop shortcuts"
 * permission, which is granted on the app's settings page; "open" goes there.
 */
class RequestShortcutPermissionDialog(context: Context) : BaseCenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_request_shortcut_permission

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            dismiss()
            AppUtils.launchAppDetailsSettings()
        }
    }
}
