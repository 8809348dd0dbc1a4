/*
 * Applies a wallpaper through DecorateManager, but only once overlay drawing and accessibility are
 * both available. decorate ignores a null bean. If both checks pass, it sets the wallpaper at
 * once. Otherwise it shows PermissionForDecorateViewDialog, whose callback runs setWallpaper
 * later. setWallpaper configures lock screen, desktop and progress, saves, then shows a
 * non-cancelable success dialog. The DecorateChecker companion holds the shared permission test,
 * which the dialog also calls.
 */
package com.dalritro.pipi.wallpaper.assorted.decorate

import android.app.Activity
import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.PermissionUtils
import com.dalritro.pipi.wallpaper.assorted.AssortedSettingSuccessfulDialog
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.StringDecoder

class AssortedDecorate(val activity: Activity) {

    fun decorate(wallPaper: WallPaperBean?) {
        // A null bean returns silently, with no dialog shown.
        wallPaper ?: return
        if (DecorateChecker.canDecorate(activity.applicationContext)) {
            setWallpaper(wallPaper)
        } else {
            DialogBuilder.Builder(activity)
                .asCustom(
                    PermissionForDecorateViewDialog(activity) {
                        // 通过检查
                        setWallpaper(wallPaper)
                    },
                )
                .show()
        }
    }

    private fun setWallpaper(wallPaper: WallPaperBean) {
        DecorateManager.run {
            setLockScreen(true)
            setDesktop(true)
            setProgress(100)
            // apply runs showSuccessDialog whatever saveWallpaper returns, since the block always
            // executes and its result is discarded.
            saveWallpaper(activity, wallPaper).apply {
                showSuccessDialog()
            }
        }
    }

    private fun showSuccessDialog() {
        DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(AssortedSettingSuccessfulDialog(activity, StringDecoder.decode("")))
            .show()
    }

    companion object DecorateChecker {
        private fun hasOverlayPermission(): Boolean {
            // Below API 23, overlay drawing needs no runtime grant, so the check reports true.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtils.isGrantedDrawOverlays()
            } else {
                true
            }
        }


        /**
         * Both conditions must hold; the permission dialog uses this same test to decide whether
         * to dismiss and whether to resume decorating.
         */
        fun canDecorate(context: Context): Boolean {
            return hasOverlayPermission() && DecorateManager.isAccessibilityEnabled(context)
        }
    }
}
