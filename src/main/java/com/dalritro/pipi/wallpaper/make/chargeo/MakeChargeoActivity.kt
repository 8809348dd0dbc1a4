/*
 * Lets the user make a charging wallpaper by reusing the video-making screen and its layout,
 * changing only the button label, the event parameter, what happens on completion and the
 * permission check. On API 23 and above, startSetWallpaper checks the draw-over-other-apps
 * permission before handing off to the parent flow. If the permission is missing, it shows an
 * explanation dialog, requests the permission on confirm, and continues only if it is granted.
 * refreshContent stores the made wallpaper through ChargeManager and then shows a success dialog.
 */
package com.dalritro.pipi.wallpaper.make.chargeo

import android.os.Build

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.detail.elment.RequestFloatPermissionDialog
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import com.dalritro.pipi.wallpaper.make.video.MakeVideoActivity

import kotlinx.android.synthetic.main.activity_make_video.*

import unnamed.DialogBuilder
import unnamed.StringDecoder

class MakeChargeoActivity : MakeVideoActivity() {

    /**
     * The parent runs first so the shared views exist and its label for the set button is
     * replaced, not kept.
     */
    override fun initViews() {
        super.initViews()
        tvSetWallpaper.text = StringDecoder.decode(
                ""
        )
    }

    /**
     * This decoded constant is passed to the success dialog in refreshContent.
     */
    override fun getEventParam(): String {
        return StringDecoder.decode("")
    }

    /**
     * The bean is marked as user-made, with the id buildFileName() returns, and saved before the
     * dialog appears.
     */
    override fun refreshContent() {
        val bean = WallPaperBean()
        bean.userMakeWallpaper = true
        bean.userMakeWallpaperId = buildFileName()
        ChargeManager.setWallPaper(this, bean)

        //弹窗
        val dialog = MakeWallpaperSetUpDialog(
            this, SetUpDialogType.success, null,
            getEventParam()
        )
        // The success dialog is built not cancelable.
        DialogBuilder.Builder(this).setCancelable(false).asCustom(dialog).show()
    }

    /**
     * On API levels below 23 there is no runtime check and the parent flow starts at once.
     */
    override fun startSetWallpaper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isGrantedDrawOverlays()) { //有权限
                super.startSetWallpaper()
            } else {
                DialogBuilder.Builder(this).asCustom(
                    RequestFloatPermissionDialog(
                        this,
                        object : RequestFloatPermissionDialog.Callback2 {
                            override fun onConfirm() {
                                // Ask for the overlay permission, then continue setting the wallpaper
                                PermissionUtils.requestDrawOverlays(object :
                                    PermissionUtils.SimpleCallback {
                                    override fun onGranted() {
                                        // A qualified super is needed here: this call runs inside
                                        // anonymous objects, and calling this class's override
                                        // would repeat the permission check.
                                        super@MakeChargeoActivity.startSetWallpaper()
                                    }

                                    // On denial, a toast is shown and the wallpaper is not set.
                                    override fun onDenied() {
                                        ToastUtils.showShort(StringDecoder.decode(
                                                ""
                                        )
                                        )
                                    }
                                })
                            }
                        }
                    )
                ).show()
            }
        } else {
            super.startSetWallpaper()
        }
    }

    /**
     * Uses the video screen's layout, which provides the tvSetWallpaper view used in initViews.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_make_video
    }
}
