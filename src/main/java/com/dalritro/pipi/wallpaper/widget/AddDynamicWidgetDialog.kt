/*
 * A centered popup offering to add the dynamic-wallpaper home-screen widget. It reports a tracking
 * event when shown and when either button is tapped. Both buttons dismiss it, and the add button
 * then passes the stored context to Widget4DynamicWallpaperManager.addWidgetByApp.
 */
package com.dalritro.pipi.wallpaper.widget

import android.content.Context

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import kotlinx.android.synthetic.main.dialog_add_dynamic_widget.view.*

import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager

/** 桌面动态小组件弹框 */
class AddDynamicWidgetDialog constructor(context: Context) : BaseCenterPopupView(context) {

    /**
     * Kept so the add-button handler can pass it to addWidgetByApp.
     */
    var mContext: Context = context

    override fun getImplLayoutId(): Int = R.layout.dialog_add_dynamic_widget

    override fun getMaxWidth(): Int {
        // Limits the dialog to the screen width minus 32dp. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 96 = 984px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32f)
    }

    override fun onCreate() {
        super.onCreate()
        imgClose.setOnClickListener {
            EventTracker.report(StringDecoder.decode(""), EventTracker.copy(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")))
            dismiss()
        }

        tvAdd.setOnClickListener {
            EventTracker.report(StringDecoder.decode(""), EventTracker.copy(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")))
            // The popup is dismissed first, and only then is the widget-add request made.
            dismiss()
            Widget4DynamicWallpaperManager.addWidgetByApp(mContext)
        }
    }

    override fun onShow() {
        super.onShow()
        // Called on every show, before the exposure event is reported.
        UserSessionManager.markPrefFlag()
        EventTracker.report(StringDecoder.decode(""), EventTracker.copy(StringDecoder.decode(""), StringDecoder.decode(""), null,
            StringDecoder.decode("")))
    }
}
