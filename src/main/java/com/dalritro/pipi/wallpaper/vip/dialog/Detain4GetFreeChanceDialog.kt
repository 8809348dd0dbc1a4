/*
 * A popup that asks the user to watch rewarded ads to unlock something, and tracks how many ads
 * have been finished against the target in maxPercent. On creation it restores the saved count
 * from FreeVipHelper for the helper's bean and redraws the views. Each finished ad raises the
 * count, saves it and redraws again. When the count reaches the target, refreshViews sets
 * dialogState to 1, and the unlock button then calls onUnlock instead of playing another ad. Both
 * buttons report a tracking event before acting.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.BuildConfig
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.vip.FreeVipHelper

import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.DetainCallback
import unnamed.EventTracker
import unnamed.UserSessionManager
import unnamed.StringDecoder

class Detain4GetFreeChanceDialog(
    var activity: Activity,
    var eventHelper: EventHelper?,
    var callback: DetainCallback?
) : BaseCenterPopupView(activity) {
    /**
     * Target number of finished ads, read once from the build config. It is the divisor in
     * getPercent and the value matched by the full-progress branches.
     */
    val maxPercent: Int by lazy {
        BuildConfig.d4gfcDialogClickCount
    }
    /**
     * Only refreshViews ever sets this to 1, and nothing here sets it back to 0.
     */
    var dialogState = 0 // 0 - 未满进度，1 - 进度已满
    /**
     * Despite the name, this holds a count of finished ads, not a percentage. For example, 2 of a
     * target of 3 shows as 66%.
     */
    var curPercent = 0

    override fun onCreate() {
        super.onCreate()
        // The saved count is restored, and views redrawn, only when both the helper and its bean
        // exist. Otherwise the layout keeps its defaults and dialogState stays 0.
        eventHelper?.let { helper ->
            helper.bean?.let {
                // 恢复已观看视频次数
                val rd = FreeVipHelper.getRecord(it.execId, 1)
                curPercent = rd?.playVideoCount ?: 0
                refreshViews()
            }
        }
        findViewById<LinearLayout>(R.id.llUnlock).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.createParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getButtonStr(),
                    StringDecoder.decode(""),
                    getObjectId(),
                    getStateStr(),
                    maxPercent,
                    "${getPercent()}%",
                    eventHelper?.beanType ?: "",
                )
            )
            // State 0 plays another ad. State 1 means the target was reached, so the button
            // unlocks and closes.
            when (dialogState) {
                0 -> {
                    // 播放激励视频
                    playRewardAd()
                }
                1 -> {
                    // 关闭弹窗，触发解锁
                    callback?.onUnlock()
                    dismiss()
                }
            }
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.createParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getObjectId(),
                    getStateStr(),
                    maxPercent,
                    "${getPercent()}%",
                    eventHelper?.beanType ?: "",
                )
            )
            // 未满足条件时触发关闭回调
            if (dialogState != 1) {
                // Closing after the target is reached does not notify the callback, so only
                // onUnlock reports that case.
                callback?.onClose()
            }
            dismiss()
        }
    }


    private fun getButtonStr(): String {
        // The zero branch is checked first, so if maxPercent is 0, a count of 0 takes the first
        // label, not the full one.
        return when (curPercent) {
            0 -> {
                StringDecoder.decode("")
            }
            maxPercent -> {
                StringDecoder.decode("")
            }
            else -> {
                StringDecoder.decode("")
            }
        }
    }

    private fun getObjectId(): String {
        // Only actionType values 0, 1, 2 and 5 map to an id. Any other value, or a missing helper,
        // gives an empty string.
        return when (eventHelper?.actionType) {
            0 -> {
                StringDecoder.decode("")
            }
            1 -> {
                StringDecoder.decode("")
            }
            2 -> {
                StringDecoder.decode("")
            }
            5 -> {
                StringDecoder.decode("")
            }
            else -> ""
        }
    }

    private fun getPercent(): Int {
        // The result is truncated: 1 of 3 gives 33. It returns 100 when the target is 0 or the
        // count has gone past the target.
        return if (maxPercent > 0 && curPercent <= maxPercent) {
            (curPercent.toFloat() / maxPercent.toFloat() * 100).toInt()
        }else {
            100
        }
    }

    private fun getStateStr(): String {
        return when (curPercent) {
            0 -> {
                StringDecoder.decode("")
            }
            maxPercent -> {
                StringDecoder.decode("")
            }
            else -> {
                StringDecoder.decode("")
            }
        }
    }

    private fun playRewardAd() {
        // The progress indicator is removed in the failed, show-failed and closed callbacks.
        // onAdFinished does not remove it itself.
        UserSessionManager.showProgress()
        AdShowController.Builder(AdTag.AD_44030)
            .withForceShow()
            .withListener(object : AdListener3() {
                // Count, save, then redraw. Redrawing at the target count is what flips the dialog
                // into its unlock state.
                override fun onAdFinished(adShowController: AdShowController) {
                    // 计算进度
                    curPercent++
                    saveProgress(curPercent)
                    refreshViews()
                }

                override fun onAdFailed(adShowController: AdShowController) {
                    super.onAdFailed(adShowController)
                    UserSessionManager.removeProgress()
                    ToastUtils.showShort(StringDecoder.decode(""))
                }

                override fun onAdClosed(adShowController: AdShowController) {
                    super.onAdClosed(adShowController)
                    UserSessionManager.removeProgress()
                }

                override fun onAdShowFailed(adShowController: AdShowController) {
                    super.onAdShowFailed(adShowController)
                    UserSessionManager.removeProgress()
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
            .build()
            .show(activity)
    }

    private fun refreshViews() {
        // The count is matched exactly. A count above maxPercent falls into the else branch and
        // leaves dialogState unchanged.
        when (curPercent) {
            0 -> {
                findViewById<TextView>(R.id.tvTips).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvTips2).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvUnlock).text = "${StringDecoder.decode("")}$maxPercent)"
                findViewById<ImageView>(R.id.ivUnlock).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.ivIcon)
                    .setImageResource(R.mipmap.img_detain_4_get_free_chance_1)

            }
            maxPercent -> {
                findViewById<TextView>(R.id.tvTips).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvTips2).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvUnlock).text = StringDecoder.decode("")
                findViewById<ImageView>(R.id.ivUnlock).visibility = View.GONE

                findViewById<ImageView>(R.id.ivIcon)
                    .setImageResource(R.mipmap.img_detain_4_get_free_chance_3)

                dialogState = 1
            }
            else -> {
                findViewById<TextView>(R.id.tvTips).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvTips2).text = StringDecoder.decode("")
                findViewById<TextView>(R.id.tvUnlock).text = "${StringDecoder.decode("")}${curPercent}/$maxPercent)"
                findViewById<ImageView>(R.id.ivUnlock).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.ivIcon)
                    .setImageResource(R.mipmap.img_detain_4_get_free_chance_2)
            }
        }

        // The text and the progress bar use the same integer percent, so they always agree.
        val p = getPercent()
        findViewById<TextView>(R.id.tvPercent).text = "$p%"
        findViewById<ProgressBar>(R.id.progressBar).progress = p

        // Every redraw reports an event with a null button argument, including the first one in
        // onCreate.
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.createParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                getObjectId(),
                getStateStr(),
                maxPercent,
                "${getPercent()}%",
                eventHelper?.beanType ?: "",
            )
        )
    }

    private fun saveProgress(percent: Int) {
        // Progress is saved under the bean's execId. Without a bean nothing is saved, so the next
        // dialog starts again at 0.
        eventHelper?.let {
            it.bean?.let { bean ->
                FreeVipHelper.recordPlayVideo(bean.execId, percent)
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_detain_for_get_free_chance
    }
}
