/*
 * Applies one of three wallpaper kinds (charge, decorate, theme) for the WallPaperBean given at
 * construction. applyOrLoadAd is the entry point: VIP level 1 users get applyWallpaper at once,
 * while others first see the bean's ad and get it only as a callback after that ad is dismissed.
 * showTypeOnUi is separate; it labels a TextView and shows or hides a Group according to the
 * bean's type. Callers drive the theme helper's lifecycle through resumeThemeWallpaper and
 * releaseThemeWallpaper. Ad display and UI updates are skipped once the activity is finishing.
 */
package com.dalritro.pipi.wallpaper.assorted

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.assorted.bean.AssortedWallpaperBean
import com.dalritro.pipi.wallpaper.assorted.decorate.AssortedDecorate
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.ChargeWallpaperHelper
import unnamed.StringDecoder
import unnamed.ThemeWallpaperHelper
import unnamed.UserSessionManager

class AssortedWallpaperManage(val activity: BaseActivity, val wallpaper: WallPaperBean?) {
    /**
     * All three helpers are built from the same activity; the charge and decorate helpers receive
     * the constructor's wallpaper, while the theme helper is applied without it.
     */
    private val chargeWallpaperHelper: ChargeWallpaperHelper = ChargeWallpaperHelper(activity)
    private val decorate: AssortedDecorate = AssortedDecorate(activity)
    private val themeWallpaperHelper: ThemeWallpaperHelper = ThemeWallpaperHelper(activity)

    private val isActivityFinishing: Boolean
        get() = activity.isFinishing

    /**
     * Dispatches on the bean's type only; the wallpaper applied always comes from the constructor,
     * not from the bean, and unmatched types do nothing.
     */
    private fun applyWallpaper(bean: AssortedWallpaperBean) {
        when (val wallpaperType = bean.wallpaperType) {
            WallpaperEnumType.ChargeWallpaper -> chargeWallpaperHelper.setWallpaper(wallpaper)
            WallpaperEnumType.DecorateWallpaper -> decorate.decorate(wallpaper)
            WallpaperEnumType.ThemeWallpaper -> themeWallpaperHelper.applyTheme()
            else -> {
            }
        }
    }

    /**
     * Shows a forced ad for the given tag and runs function after it closes, but only if the ad
     * loaded or rewarded first.
     */
    private fun loadAdThen(tag: AdTag, function: () -> Unit) {
        if (isActivityFinishing) {
            return
        }

        AdShowController.Builder(tag)
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(object : AdListener3() {
                // Set by onAdLoaded or onAdRewarded, so a dismissal with neither event before it
                // runs nothing.
                private var flag = false

                override fun onAdStarted(builder: AdShowController) {
                }

                override fun onAdDismissed(builder: AdShowController) {
                    if (flag) {
                        function()
                    }
                }

                override fun onAdFailed(builder: AdShowController) {
                    // On failure only a toast appears; function is not called, so the wallpaper
                    // stays unapplied.
                    ToastUtils.showLong(StringDecoder.decode(""), *emptyArray<Any>())
                }

                override fun onAdLoaded(builder: AdShowController) {
                    flag = true
                }

                override fun onAdRewarded(builder: AdShowController) {
                    flag = true
                }
            })
            .build()
            .show(activity)
    }

    fun applyOrLoadAd(bean: AssortedWallpaperBean) {
        if (UserSessionManager.hasVipLevel1()) {
            applyWallpaper(bean)
        } else {
            // Non-VIP users need bean.ad set, because !! throws NullPointerException when it is
            // null.
            loadAdThen(bean.ad!!) { applyWallpaper(bean) }
        }
    }

    fun resumeThemeWallpaper() {
        themeWallpaperHelper.resume()
    }

    fun releaseThemeWallpaper() {
        themeWallpaperHelper.release()
    }

    fun showTypeOnUi(view: TextView, group: Group, bean: AssortedWallpaperBean) {
        if (isActivityFinishing) {
            return
        }
        // The UI changes are posted to the main thread, so this method may be called from any
        // thread.
        activity.runOnUiThread {
            when (val wallpaperType = bean.wallpaperType) {
                WallpaperEnumType.ChargeWallpaper -> {
                    view.text = StringDecoder.decode("")
                    // The Group is visible for charge and theme types and gone for decorate;
                    // unmatched types leave both views untouched.
                    group.visibility = View.VISIBLE
                }
                WallpaperEnumType.DecorateWallpaper -> {
                    view.text = StringDecoder.decode("")
                    group.visibility = View.GONE
                }
                WallpaperEnumType.ThemeWallpaper -> {
                    view.text = StringDecoder.decode("")
                    group.visibility = View.VISIBLE
                }
                else -> {}
            }
            // The tag is set after the switch, so it holds the bean for every type, including
            // unmatched ones.
            view.tag = bean
        }
    }
}
