/*
 * Shows a centred popup asking the user to accept the service agreement, as wide as the screen
 * less 48dp. onCreate fills the message text and wires two buttons: agree reports 200 to the
 * callback and closes, cancel only closes. Views are reached through findCachedView, which keeps
 * them in viewCache until clearViewCache empties it.
 */
package com.dalritro.pipi.wallpaper.mine.elment

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import unnamed.Callback2
import unnamed.StringDecoder

/**
 * 服务协议确认
 */
class ConfirmAgreementDialog(context: Context,callBack: Callback2<Int>) : BaseCenterPopupView(context) {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Called only from the agree button, always with 200.
     */
    var customCallBack = callBack

    /**
     * Matches getPopupWidth, so the popup has this fixed width; on a 1080px screen at 3x density,
     * 1080 - 144 = 936px.
     */
    override fun getMaxWidth() : Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f)
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f)
    }

    override fun onCreate(): Unit {
        super.onCreate()
        (findCachedView(R.id.tv1) as TextView).text = StringDecoder.decode("") + StringUtils.getString(R.string.app_name) + StringDecoder.decode("")
        (findCachedView(R.id.tvAgree) as TextView).setOnClickListener {
            // The callback runs before dismiss is called.
            customCallBack.call(200)
            dismiss()
        }

        (findCachedView(R.id.tvCancel) as TextView).setOnClickListener {
            // The callback is not called on cancel, so the caller gets no signal for a refusal.
            dismiss()
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm_agreenment
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id and caches the result
    override fun findCachedView(viewId: Int): View? {
        // A hit returns the stored view; a miss searches the hierarchy and stores the view only if
        // one was found.
        var view = viewCache[viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
