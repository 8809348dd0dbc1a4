/*
 * Shows the chosen picture over a blurred square copy of itself, and sets the file at the
 * parameters' path as the static wallpaper when refreshed. The base activity supplies the
 * parameters. initViews builds the preview once, and refreshContent reads the same path again.
 */
package com.dalritro.pipi.wallpaper.make.picture

import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.make.MakeBaseActivity
import java.io.IOException
import unnamed.AppPrefs
import unnamed.StringDecoder

/**
 * @Describe 图片设置页面
 */
class MakePictureActivity : MakeBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_make_picture
    }

    override fun getWallpaperType(): Int {
        return 1
    }

    override fun getFileNamePrefix(): String {
        return StringDecoder.decode("")
    }

    override fun getPageName(): String {
        return StringDecoder.decode("")
    }

    override fun getEventParam(): String {
        return StringDecoder.decode("")
    }

    override fun getSource(): String {
        return StringDecoder.decode("")
    }

    override fun getSavePath(): String {
        return StringDecoder.decode("")
    }

    override fun getSizeLimit(): Long {
        // 10485760 is 10 × 1024 × 1024, a fifth of the video page's limit.
        return 10485760L
    }

    override fun initViews() {
        super.initViews()
        //拿到手机本地壁纸Bitmap
        val loadBitmap = AppPrefs.loadBitmap(getWallpaperParameters()?.path)
        if (loadBitmap != null) {
            // Takes the longer side, so a 1080 × 1920 picture gives 1920 and a 1920 × 1920 square
            // is requested.
            var width = if (loadBitmap.width > loadBitmap.height) loadBitmap.width else loadBitmap.height
            //裁剪成方块
            val cropBitmap = AppPrefs.cropBitmap(loadBitmap, width, width)
            val highLightBitmap = AppPrefs.blurBitmap(this, cropBitmap, 20)
            val originalHighLightBitmap = AppPrefs.overlay(highLightBitmap, loadBitmap)
            findViewById<ImageView>(R.id.ivDetail).setImageBitmap(originalHighLightBitmap)
        }
    }

    /**
     * 设置为静态壁纸
     */
    @Throws(IOException::class)
    override fun refreshContent() {
        // The !! throws NullPointerException when the parameters or their path are null, before
        // the helper is called.
        WallPaperModuleHelper.setWallpaperFromPath(this, getWallpaperParameters()?.path!!)
    }

}
