/*
 * Bottom popup that offers to continue or give up a setting. It records a tracking event when it
 * is created and again on each of the two choice buttons. onCreate sends the event and then wires
 * the close, goOnSetting and quitSetting views, which it finds through the cached lookup. Only
 * quitSetting runs the listeners callback.
 */
package com.dalritro.pipi.wallpaper.lock.secret

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView

import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 加密保护提示弹窗
 */
class TextLockSecretProtectionHintDialog(mContext: Activity, val listeners: () -> Unit) :
    BaseBottomPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_text_lock_secret_protection_hint
    }

    override fun onCreate() {
        // The event is sent before the click handlers are bound, once per onCreate.
        sendEvent("", StringDecoder.decode(""))
        bindClickListeners()
    }

    private fun sendEvent(eventName: String?, pos: String? = StringDecoder.decode("")) {
        // Both values pass through toString, so a null eventName or pos reaches the event as the
        // text "null".
        EventTracker.track(StringDecoder.decode(""),EventTracker.createEvent(StringDecoder.decode(""), StringDecoder.decode(""), eventName.toString(),pos.toString()))
    }

    private fun bindClickListeners() {
        // 点击关闭弹窗
        val closeIv = findCachedView(R.id.close) as ImageView
        closeIv.setOnClickListener {
            dismiss()
        }
        // 返回去设置
        (findCachedView(R.id.goOnSetting) as TextView).setOnClickListener {
            sendEvent(StringDecoder.decode(""))
            dismiss()
        }
        // 放弃设置
        (findCachedView(R.id.quitSetting) as TextView).setOnClickListener {
            sendEvent(StringDecoder.decode(""))
            // The callback runs before dismiss is requested.
            listeners()
            dismiss()
        }
    }
    /**
     * View 复用池 用来保存被自定义View管理的子孙View
     */
    @JvmField
    var cachedViews: MutableMap<Int, View> = mutableMapOf()

    /**
     * 按照给定的 id 查找 View
     *
     * @param id
     * @return 找到的 View，找不到时返回 null
     */
    override fun findCachedView(id: Int): View? {
        // This overrides the base lookup with the same memoizing rule: only non-null results are
        // kept in this class's own cachedViews map.
        val view = cachedViews[id] ?: findViewById<View>(id)
        view?.let {
            cachedViews[id] = view
        }
        return view
    }

    /**
     * 清理子View 缓存
     */
    override fun clearViewCache() {
        // After clearing, the next findCachedView call searches the view tree again.
        cachedViews.clear()
    }
}
