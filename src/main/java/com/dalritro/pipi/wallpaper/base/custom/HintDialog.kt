/*
 * Centered hint popup whose width is the screen width minus 64dp and whose text is built from
 * three decoded segments, the middle one chosen by textType and coloured. Only the right button
 * reports back to the caller, by calling callBack with 1 before dismissing. The close icon and the
 * left button just dismiss.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import kotlinx.android.synthetic.main.dialog_layout_hint.view.*
import unnamed.Callback2
import unnamed.StringDecoder

class HintDialog(context: Context, textType: Int = 0, callBack: Callback2<Int>? = null) : BaseCenterPopupView(context) {

    var mContext = context
    var textType = textType
    var callBack = callBack

    /**
     * Uses the same formula as getPopupWidth so that the popup fills its maximum width; for
     * example, a 1080px screen at density 3 gives 1080 − 192 = 888px.
     */
    override fun getMaxWidth() = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }


    override fun onCreate() {
        super.onCreate()
        // The text is built in a posted runnable, so it is set after onCreate returns rather than
        // synchronously.
        tvContext.post {
            SpanUtils.with(tvContext)
                .append(StringDecoder.decode(""))
                .append(
                    when (textType) {
                        0 -> {
                            StringDecoder.decode("")
                        }
                        1 -> {
                            StringDecoder.decode("")
                        }
                        2 -> {
                            StringDecoder.decode("")
                        }
                        else -> {
                            StringDecoder.decode("")
                        }
                    }
                )
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .create()
        }
        imgClose.setOnClickListener {
            dismiss()
        }
        // Like imgClose, this dismisses without calling callBack, so the caller cannot tell these
        // two apart.
        tvLeft.setOnClickListener {
            dismiss()
        }
        tvRight.setOnClickListener {
            // Runs while the popup is still showing, before dismiss(); with a null callBack the
            // button only dismisses.
            callBack?.call(1)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_layout_hint
    }
}
