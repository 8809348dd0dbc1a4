/*
 * Runs as a no-argument function once a wallpaper download completes: it first closes the
 * adapter's progress indicator, then passes the adapter's activity, its wallpaper type and the
 * bean to the wallpaper module.
 */
package com.dalritro.pipi.wallpaper.detail.view

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * 下载完成后关闭进度并交给壁纸模块处理
 */
class BaseDetailAdapterCompleteAction(private val adapter: BaseDetailAdapter, private val wallPaperBean: WallPaperBean) :
    () -> Unit {
    override fun invoke() {
        BaseDetailAdapter.dismissProgress(adapter)
        WallPaperModuleHelper.requestWallpaperById(adapter.activity, adapter.wallpaperType, wallPaperBean)
    }
}
