/*
 * Handles the result of a permission request for one wallpaper. If permission is granted, it
 * starts the download through the adapter's static startDownload; if it is denied, it only shows a
 * short toast and downloads nothing.
 */
package com.dalritro.pipi.wallpaper.detail.view

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.StringDecoder

/**
 * 权限申请结果的回调
 */
class BaseDetailAdapterPermissionCallback(private val adapter: BaseDetailAdapter, private val bean: WallPaperBean) :
    PermissionUtils.SimpleCallback {
    override fun onGranted() {
        BaseDetailAdapter.startDownload(adapter, bean)
    }

    override fun onDenied() {
        ToastUtils.showShort(
            StringDecoder.decode(""), *arrayOf<Any>()
        )
    }
}
