package com.dalritro.pipi.wallpaper.detail

import android.app.Activity
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.greenrobot.eventbus.EventBus
import unnamed.ChangeResult
import unnamed.DownloadCallback
import unnamed.StringDecoder

/**
 * Sets a static wallpaper: the user picks the lock screen, the home screen or both; the image is
 * downloaded if it is not cached yet and handed to [WallPaperModuleHelper.setStaticWallpaper].
 * A successful set is announced with [ChangeResult] (on Xiaomi, whose system preview sets the lock
 * screen itself, only a home-screen set is).
 */
class SetupStaticWallpaperDialog(
    private val activity: Activity,
    private val wallpaperBean: WallPaperBean
) : BaseBottomPopupView(activity) {

    enum class StaticWallpaperType {
        LOCK,
        DESKTOP,
        ALL
    }

    private var setupSuccess = false
    private var type = StaticWallpaperType.DESKTOP

    override fun getImplLayoutId(): Int = R.layout.dialog_setup_static_wallpaper

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.lock).setOnClickListener { setWallpaper(StaticWallpaperType.LOCK) }
        findViewById<View>(R.id.desktop).setOnClickListener { setWallpaper(StaticWallpaperType.DESKTOP) }
        findViewById<View>(R.id.allSetup).setOnClickListener { setWallpaper(StaticWallpaperType.ALL) }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (setupSuccess && (type == StaticWallpaperType.DESKTOP || !RomUtils.isXiaomi())) {
            EventBus.getDefault().post(ChangeResult())
        }
    }

    private fun setWallpaper(type: StaticWallpaperType) {
        if (type != StaticWallpaperType.DESKTOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        DownloadHelper.download(activity, wallpaperBean, object : DownloadCallback<WallPaperBean> {
            override fun onSuccess(t: WallPaperBean) {
                val path = WallPaperModuleHelper.getWallpaperFilePath(activity, t)
                setupSuccess = WallPaperModuleHelper.setStaticWallpaper(activity, path, type)
                this@SetupStaticWallpaperDialog.type = type
                dismiss()
            }

            override fun onProgress(progress: Int, total: Int) {}

            override fun onError() {
                findViewById<View>(R.id.progress).visibility = View.GONE
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        })
    }
}
