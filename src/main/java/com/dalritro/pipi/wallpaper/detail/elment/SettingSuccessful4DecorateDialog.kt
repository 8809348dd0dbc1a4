/*
 * Shows a centered popup after a setting succeeds, with one text line built from three colored
 * spans and two buttons. Showing it, and tapping either the close image or the confirm text, each
 * record an event through EventTracker, and both buttons then dismiss the popup. On dismissal the
 * callback receives 200 only while closeState is still 0; nothing in this class changes that
 * value, so a caller must set it beforehand to suppress the callback. Every call to onShow also
 * lowers the trial count through WallPaperModuleHelper.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper

import unnamed.EventTracker
import unnamed.ExecInfo
import unnamed.StringDecoder

class SettingSuccessful4DecorateDialog(
    var activity: Activity,
    var sceneType: SetSuccessScene,
    var bean: ExecInfo? = null,
    var callback: (status: Int) -> Unit = {}
) : BaseCenterPopupView(activity) {

    // Gate for the dismissal callback: the initial 0 lets onDismiss report 200, and any other
    // value makes dismissal silent.
    var closeState = 0

    override fun getImplLayoutId() = R.layout.dialog_layout_setting_callback_for_decorate

    // Leaves 64dp of screen width unused, 32dp per side; for example, a 1080px-wide screen at
    // density 3 gives 1080 - 192 = 888px.
    override fun getMaxWidth() = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)

    // Kept equal to getMaxWidth, so the popup takes exactly that width rather than only being
    // capped by it.
    override fun getPopupWidth() = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)

    override fun onDismiss() {
        super.onDismiss()
        // Both buttons end in dismiss(), so a tap on either one reaches this check and triggers
        // the same callback.
        if (closeState == 0) {
            callback.invoke(200)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // post queues the span building on the view's message queue, so it runs after onCreate
        // returns rather than during it.
        findViewById<TextView>(R.id.tv2).post {
            // Each setForegroundColor colors the text appended just before it, and create() writes
            // the finished spans into the view.
            SpanUtils.with(findViewById(R.id.tv2))
                .append(StringDecoder.decode(""))
                .setForegroundColor(
                    Color.parseColor(
                        StringDecoder.decode(
                            ""
                        )
                    )
                )
                .append(StringDecoder.decode(""))
                .setForegroundColor(
                    Color.parseColor(
                        StringDecoder.decode(
                            ""
                        )
                    )
                )
                .append(StringDecoder.decode(""))
                .setForegroundColor(
                    Color.parseColor(
                        StringDecoder.decode(
                            ""
                        )
                    )
                )
                .create()
        }

        findViewById<ImageView>(R.id.imgSettingClose).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            dismiss()
        }

        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                dialogName = StringDecoder.decode("")
            )
        )
        // The count drops once per call to onShow, so showing this popup again lowers it again.
        WallPaperModuleHelper.decrementTrialCount()
    }
}
