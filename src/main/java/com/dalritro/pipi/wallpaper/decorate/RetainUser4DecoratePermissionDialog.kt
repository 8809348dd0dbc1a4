package com.dalritro.pipi.wallpaper.decorate

import android.content.Context
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.Callback2

/**
 * 挽留弹窗: shown when the user leaves the decorate-permission page with permissions still off.
 * The user leaves anyway ([EventType.BACK]), opens the tutorial ([EventType.COURSE]) or stays
 * ([EventType.STAY]); the dialog closes and tells [callback] which.
 */
class RetainUser4DecoratePermissionDialog(
    mContext: Context,
    private val callback: Callback2<EventType>
) : BaseCenterPopupView(mContext) {

    enum class EventType { BACK, COURSE, STAY }

    override fun getImplLayoutId(): Int = R.layout.dialog_retain_user_4_decorate_permission

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tvRetainBack).setOnClickListener { choose(EventType.BACK) }
        findViewById<View>(R.id.tvRetainCourse).setOnClickListener { choose(EventType.COURSE) }
        findViewById<View>(R.id.tvRetainStay).setOnClickListener { choose(EventType.STAY) }
    }

    private fun choose(type: EventType) {
        dismiss()
        callback.call(type)
    }
}
