/*
 * Settings screen offering cache cleaning, logout, an about page, a policy row and a toggle
 * guarded by a confirmation dialog. initBundle resolves cachePath, shows its size, and shows the
 * logout button only when a cached session exists. cachePath must be set before either the size
 * display or the clean action reads it. File work runs inside executeCached, and its view updates
 * are posted back with runOnUiThread because Android views must be changed on the main thread.
 * Logout is announced by posting a LogoutEvent to the default EventBus.
 */
package com.dalritro.pipi.wallpaper.mine

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.expand.executeCached
import com.dalritro.pipi.wallpaper.base.utils.GeneralDialog
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import kotlinx.android.synthetic.main.layout_settings_activity.*
import org.greenrobot.eventbus.EventBus
import unnamed.AppInfoReporter
import unnamed.DialogBuilder
import unnamed.LogoutEvent
import unnamed.StringDecoder
import unnamed.UserSessionManager

class SettingsActivity : BaseActivity() {

    // 缓存文件夹
    var cachePath = ""

    override fun initViews() {
        super.initViews()
        tvTitle.text = StringDecoder.decode("")
    }

    override fun setupBackButton() {
        super.setupBackButton()
        rlSettingAbout.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, AboutAct::class.java))
        }
        rlSettingClean.setOnClickListener {
            DialogBuilder.Builder(this)
                .asCustom(GeneralDialog(this)
                    .setTitle(StringDecoder.decode(""))
                    .setContent(StringDecoder.decode(""))
                    .setClickListener(object : GeneralDialog.ClickListener {
                        override fun rightClick() {
                            // Deletion runs away from the click handler, and the result toast
                            // waits for both the directory deletion and the clearing of download
                            // records.
                            executeCached {
                                val isSuccess = FileUtils.deleteAllInDir(cachePath)

                                // Download records are cleared whether or not the directory
                                // deletion succeeded.
                                DownloadHelper.clearAllDownloads()//删除所有下载记录

                                runOnUiThread {
                                    if (isSuccess) {
                                        ToastUtils.showShort(StringDecoder.decode(""))
                                        // Recomputes the size so the label reflects the emptied
                                        // directory.
                                        setCacheFileSize()
                                    } else {
                                        ToastUtils.showShort(StringDecoder.decode(""))
                                    }
                                }
                            }
                        }

                        override fun leftClick() = Unit
                    })).show()
        }
        // 退出登陆
        tvSettingQuit.setOnClickListener {
            DialogBuilder.Builder(this)
                .asCustom(GeneralDialog(this)
                    .setTitle(StringDecoder.decode(""))
                    .setContent(StringDecoder.decode(""))
                    .setClickListener(object : GeneralDialog.ClickListener {
                        override fun rightClick() {
                            // Hides the button at once, and the event with isLogin false is
                            // delivered to LogoutEvent subscribers.
                            tvSettingQuit.visibility = View.GONE
                            EventBus.getDefault().post(LogoutEvent(isLogin = false))
                        }

                        override fun leftClick() = Unit
                    })).show()
        }
        rlSettingPolicy.setOnClickListener {
            AppInfoReporter.reportBasicInfo(this@SettingsActivity)
        }
        cbSettingSpecial.setOnClickListener {
            // A CheckBox toggles before its click listener runs, so false here means the user just
            // unchecked it. The box is re-checked, and only the dialog's left button unchecks it.
            // Checking an unchecked box shows no dialog.
            if (cbSettingSpecial.isChecked == false) {
                cbSettingSpecial.isChecked = true
                DialogBuilder.Builder(this)
                    .asCustom(GeneralDialog(this)
                        .setMode(GeneralDialog.Mode.LEFT.name)
                        .setTitle(StringDecoder.decode(""))
                        .setContent(StringDecoder.decode(""))
                        .setClickListener(object : GeneralDialog.ClickListener {
                            override fun rightClick() {
                                cbSettingSpecial.isChecked = true
                            }

                            override fun leftClick() {
                                cbSettingSpecial.isChecked = false
                            }
                        })).show()
            }
        }
    }

    override fun initBundle() {
        super.initBundle()
        // 获取缓存路径
        cachePath = WallPaperModuleHelper.getCacheSubDirPath(this)
        // 加载缓存大小
        setCacheFileSize()
        //判断是否登陆
        val isLogin = UserSessionManager.hasCachedConfig()
        if (isLogin) {
            tvSettingQuit.visibility = View.VISIBLE
        } else {
            tvSettingQuit.visibility = View.GONE
        }
    }

    /**
     * FileUtils.getSize returns a display string that is written unchanged into tvCleanAbleSize on
     * the main thread.
     */
    private fun setCacheFileSize() {
        executeCached {
            val size = FileUtils.getSize(cachePath)
            runOnUiThread {
                tvCleanAbleSize.text = size
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_settings_activity
}
