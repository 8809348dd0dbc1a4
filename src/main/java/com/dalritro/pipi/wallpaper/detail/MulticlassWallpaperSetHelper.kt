/*
 * Keeps a user-built list of wallpapers, stores it in SharedPreferences as JSON, and installs it
 * through the video live-wallpaper service. A set goes through three steps, each started from the
 * callback of the one before: download every file, check that each local file exists and save the
 * list, then apply it. Saved state also includes an auto mode, stored as an int from 0 to 3, and
 * an auto-set flag that defaults to true.
 */
package com.dalritro.pipi.wallpaper.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.core.AutoMode
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.home.bean.LocalPathBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder
import unnamed.WallPaperState
import unnamed.WallpaperDownloadTask

/**
 * des: 多类型壁纸设置辅助类
 * 管理多类型壁纸的获取、保存、设置逻辑
 */
object MulticlassWallpaperSetHelper {

    /**
     * Preference keys are shared by the getters and setters below, so each pair reads the same
     * entry it writes.
     */
    private val multiWallpaperKey = StringDecoder.decode("")
    private val autoSetEnabledKey = StringDecoder.decode("")
    private val autoModeKey = StringDecoder.decode("")

    /**
     * 获取已保存的多类型壁纸配置
     */
    fun getSavedMultiWallpaper(): WallPaperState? {
        // Reads the JSON that checkLocalFilesAndSave writes. A missing value or a parse failure
        // both give null, so corrupt data is treated as no saved set.
        val json = SPUtils.getInstance().getString(multiWallpaperKey)
        if (TextUtils.isEmpty(json)) return null
        return try {
            GsonUtils.fromJson(json, WallPaperState::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 设置多类型壁纸
     * @param activity 当前 Activity
     * @param multiWallpaperBean 多类型壁纸配置
     */
    fun setMulticlassWallpaper(activity: Activity, multiWallpaperBean: WallPaperState) {
        // An empty list starts no download and leaves the saved configuration unchanged.
        if (multiWallpaperBean.wallPapers.size == 0) return
        Tag.logTag(StringDecoder.decode(""))
        // The steps are nested on purpose: data is saved only after the download reports success,
        // and the wallpaper is applied only after every file is found on disk.
        execDownload(activity, multiWallpaperBean) {
            Tag.logTag(StringDecoder.decode(""))
            persistAndNotify(multiWallpaperBean) {
                Tag.logTag(StringDecoder.decode(""))
                applyLiveWallpaper(activity)
            }
        }
    }

    /**
     * 将一张壁纸添加到已有多类型壁纸中并设置
     * 若已达上限则跳转多类型壁纸页
     */
    fun addWallpaperAndSet(activity: Activity, bean: WallPaperBean) {
        // Starts from an empty list when nothing is saved. The new bean is added to the list that
        // was read back from storage.
        var saved = getSavedMultiWallpaper()?.wallPapers ?: ArrayList()
        // The limit is 10 entries. With 10 already saved, the bean is handed to the
        // multi-wallpaper page and is not added.
        if (saved.size >= 10) {
            // 列表已满，跳转多类型壁纸页
            MulticlassWallpaperAct.launchWithBean(activity, bean)
        } else {
            saved.add(bean)
            val multiWallpaperBean = WallPaperState()
            // Points the page at the entry just added. For example, 3 saved plus 1 new gives size
            // 4, so pageIndex is 3.
            multiWallpaperBean.pageIndex = saved.size - 1
            multiWallpaperBean.wallPapers = saved
            setMulticlassWallpaper(activity, multiWallpaperBean)
        }
    }

    /**
     * 设置自动模式
     */
    fun setAutoMode(mode: AutoMode) {
        // These numbers must match the mapping in getAutoMode.
        val modeInt = when (mode) {
            AutoMode.DOUBLE_CLICK -> 0
            AutoMode.ONE_HOUR -> 1
            AutoMode.SIX_HOUR -> 2
            AutoMode.TEN_HOUR -> 3
        }
        SPUtils.getInstance().put(autoModeKey, modeInt)
    }

    /**
     * 获取自动模式
     */
    fun getAutoMode(): AutoMode {
        // An unset value, or any value outside 1 to 3, falls back to DOUBLE_CLICK.
        val modeInt = SPUtils.getInstance().getInt(autoModeKey, 0)
        return when (modeInt) {
            1 -> AutoMode.ONE_HOUR
            2 -> AutoMode.SIX_HOUR
            3 -> AutoMode.TEN_HOUR
            else -> AutoMode.DOUBLE_CLICK
        }
    }

    /**
     * 设置自动设置开关
     */
    fun setAutoSetEnabled(enabled: Boolean) {
        SPUtils.getInstance().put(autoSetEnabledKey, enabled)
    }

    /**
     * 判断自动设置是否开启
     */
    fun isAutoSetEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(autoSetEnabledKey, true)
    }

    /**
     * 下载壁纸文件，成功后回调 callBack
     */
    private fun execDownload(activity: Activity, multiWallpaperBean: WallPaperState, callBack: () -> Unit) {
        val handler = WallpaperDownloadTask(activity, multiWallpaperBean.wallPapers) { state ->
            when (state) {
                // Only status 200 continues the chain. Status 500 shows a toast, and any other
                // status is ignored, so the callback never runs.
                200 -> callBack()
                500 -> ToastUtils.showShort(StringDecoder.decode(""))
                else -> {}
            }
        }
        handler.start()
    }

    /**
     * 校验并保存多类型壁纸，成功后回调 callback
     */
    private fun persistAndNotify(multiWallpaperBean: WallPaperState, callback: () -> Unit) {
        if (checkLocalFilesAndSave(multiWallpaperBean)) {
            Tag.logTag(StringDecoder.decode(""))
            callback()
        }
    }

    /**
     * 检查本地文件是否存在，并保存到 SharedPreferences
     * @return 是否所有文件均已存在
     */
    private fun checkLocalFilesAndSave(multiWallpaperBean: WallPaperState): Boolean {
        // Checks every entry without stopping early. Entries whose files exist get their
        // localPathBean set even when another file is missing, but nothing is saved in that case.
        var allFinished = true
        multiWallpaperBean.wallPapers.forEach {
            val localPath = LocalPathBean(WallPaperModuleHelper.getWallpaperFilePath
                (MainApplication.instance, it))
            val localFile = File(localPath.path)
            if (!localFile.exists()) {
                allFinished = false
            } else {
                it.localPathBean = localPath
            }
        }
        if (!allFinished) {
            return false
        }
        // The saved JSON includes the local paths just attached.
        val json = GsonUtils.toJson(multiWallpaperBean)
        SPUtils.getInstance().put(multiWallpaperKey, json)
        return true
    }

    /**
     * 应用视频壁纸：服务已生效时直接刷新，否则请求设置动态壁纸
     */
    private fun applyLiveWallpaper(activity: Activity) {
        val videoWallpaperHelp = VideoWallpaperService.Companion
        // Multiclass mode is set before either branch, so a refresh also uses it.
        videoWallpaperHelp.setMulticlassMode()

        val helper = WallPaperModuleHelper
        // When this service is not the active live wallpaper, an intent naming it as a component
        // is launched. The result comes back to the activity with request code 50005.
        if (!helper.isLiveWallpaperActive(activity)) {
            val intent = Intent(StringDecoder.decode(""))
            val component = ComponentName(activity, VideoWallpaperService::class.java)
            intent.putExtra(StringDecoder.decode(""), component)
            try {
                ForegroundAdTracker.enableAds()
                activity.startActivityForResult(intent, 50005)
            } catch (e: Exception) {
                e.printStackTrace()
                // If the launch throws, the activity's result is still set to RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
            }
        } else {
            // When the service is already active, it only needs to be refreshed, not chosen again.
            videoWallpaperHelp.sendRefresh(activity)
        }
    }
}
