/*
 * Turns a media picker result into either onCancel or a typed onMediaSelected call, using a
 * request code and result class that are set on the activity beforehand.
 */
package com.dalritro.pipi.wallpaper.make.util

import com.luck.picture.lib.entity.LocalMedia
import com.dalritro.pipi.wallpaper.base.BaseActivity
import unnamed.OnResultCallback

/**
 * @Describe 视频、图片选择回调监听
 */
abstract class OnResultCallbackListener<T> : BaseActivity(), OnResultCallback<LocalMedia> {
    private var requestCode: Int = -1
    private var resultClass: Class<*>? = null

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }


    fun setResultClass(type: Class<*>?) {
        resultClass = type
    }

    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (result.isNullOrEmpty()) {
            onCancel()
            return
        }
        // requestCode stays -1 if it was never set, and resultClass!! throws if setResultClass was
        // not called or was given null.
        onMediaSelected(requestCode, resultClass!!, result!!)
    }

    abstract fun onMediaSelected(requestCode: Int, type: Class<*>, result: ArrayList<LocalMedia>)
}
