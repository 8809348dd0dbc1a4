/*
 * Shows a centered popup after the island setup succeeds, reporting tracking events and loading an
 * ad into the flAd container. onCreate reports an opening event, wires the two close controls and
 * then starts the ad. Both controls report their own event and then call dismiss, and each call to
 * dismiss runs the closListeners callback afterwards.
 */
package com.dalritro.pipi.wallpaper.desktop.dialog

import android.annotation.SuppressLint
import android.app.Activity

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdTag

import kotlinx.android.synthetic.main.layout_dialog_island_setting_success.view.*

import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 状态弹窗（灵动岛设置成功）
 */
@SuppressLint("ViewConstructor")
class DesktopIslandSettingSuccessfulDialog constructor(
    var activity: Activity,
    private val activityEnter: String = "",
    private val orderId: String = "",
    private val objectState: String = "",
    val closListeners: () -> Unit,
) : BaseCenterPopupView(activity) {

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // Both controls send their event before dismissing, so the event is reported even though
        // the popup closes right after.
        imgSettingClose.setOnClickListener {
            showAd(StringDecoder.decode(""))
            dismiss()
        }
        tvSetCallSure.setOnClickListener {
            showAd(StringDecoder.decode(""))
            dismiss()
        }
    }

    /**
     * 加载完成态广告
     */
    private fun loadAd() {
        // The ad uses the AD_33033 tag with the force-show option and is rendered into flAd
        // through an AdContainer bound to that view.
        val builder = AdShowController.Builder(AdTag.AD_33033)
            .withForceShow()

        val adContainer = AdContainer().apply {
            bindView(flAd)
        }

        builder.withAdContainer(adContainer).build().show(activity)
    }

    /**
     * Sends one EventTracker event; only settingState and objectTitle change per call, the
     * constructor strings fill the rest.
     */
    private fun showAd(settingState: String, objectTitle: String = StringDecoder.decode("")) {
        EventTracker.track(
            StringDecoder.decode(""), EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                settingState = settingState,
                objectTitle = objectTitle,
                objectState = objectState,
                activityEnter = activityEnter,
                orderId = orderId
            )
        )
    }

    /**
     * The callback runs after the base dismiss, so the caller is notified once the popup has
     * started closing.
     */
    override fun dismiss() {
        super.dismiss()
        closListeners.invoke()
    }

    override fun onCreate() {
        showAd("", StringDecoder.decode(""))
        // 设置点击事件
        setupClickListeners()
        // 加载广告
        loadAd()
    }

    override fun getImplLayoutId(): Int = R.layout.layout_dialog_island_setting_success

}
