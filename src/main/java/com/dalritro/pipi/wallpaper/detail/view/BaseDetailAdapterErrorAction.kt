/*
 * Runs as a no-argument function when a download fails: it shows a short toast with an empty
 * format-argument array, then closes the adapter's progress indicator.
 */
package com.dalritro.pipi.wallpaper.detail.view

import com.blankj.utilcode.util.ToastUtils
import unnamed.StringDecoder

/**
 * 下载失败时提示并关闭进度
 */
class BaseDetailAdapterErrorAction(private val adapter: BaseDetailAdapter) :
    () -> Unit {
    override fun invoke() {
        ToastUtils.showShort(
            StringDecoder.decode(""), *arrayOf<Any>()
        )
        BaseDetailAdapter.dismissProgress(adapter)
    }
}
