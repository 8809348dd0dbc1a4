/*
 * Shows a full-screen popup that hosts the splash ad: onCreate wraps the flAdRoot frame in an
 * AdContainer and passes it, with the activity, to the bound AdShowController to load.
 * bindListener must run before onCreate, otherwise the listener is null and no ad loads.
 */
package com.dalritro.pipi.wallpaper.base.ad

import android.app.Activity
import android.widget.FrameLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import unnamed.AdContainer
import unnamed.AdShowController

/**
 * 开屏广告展示容器
 */
class AdContainerDialog(var mActivity: Activity) : BaseFullScreenPopupView(mActivity) {

    var listener: AdShowController? = null
    fun bindListener(listener: AdShowController) {
        this.listener = listener
    }

    override fun getImplLayoutId() = R.layout.dialog_open_screen_ad_container

    override fun onCreate() {
        super.onCreate()

        /**
         * 创建广告实体，设置根布局，告知展示控制器实体应该将视图添加到哪里
         */
        val ad = AdContainer()
        ad.bindView(findViewById<FrameLayout>(R.id.flAdRoot))

        /**
         * 拿到上游广告展示控制器，然后执行加载
         */
        listener?.load(mActivity,ad)
    }
}
