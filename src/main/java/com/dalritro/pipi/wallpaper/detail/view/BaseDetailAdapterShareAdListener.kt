/*
 * Receives events for the ad shown before a share, reports tracking events for them, and continues
 * the share through the adapter's static shareAfterAd. Its tracking adds the current category name
 * and the page tag info of the adapter's activity to the fields the download and set listeners
 * send. Both the rewarded and the closed callbacks call shareAfterAd. When the shown callback
 * fires, it can also show a second ad, built from AdTag.AD_22020.
 */
package com.dalritro.pipi.wallpaper.detail.view

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AdListener
import unnamed.AdShowController
import unnamed.EventTracker
import unnamed.ShareHelper
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 分享广告的回调：上报事件，并在广告结束后继续分享
 */
class BaseDetailAdapterShareAdListener(
    private val adapter: BaseDetailAdapter,
    private val holder: BaseViewHolder,
    private val bean: WallPaperBean
) : AdListener() {
    override fun onAdRewarded(adShowController: AdShowController) {
        // Besides the shared fields, adds the category name, or an empty string when
        // currentCategory returns null, and the page tag info for the adapter's activity.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildProperties(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                when (adapter.wallpaperType) {
                    0 -> StringDecoder.decode("")
                    1 -> StringDecoder.decode("")
                    else -> ""
                },
                category = DetailPresenter.currentCategory()?.run { this.name } ?: "",
                source = ShareHelper.getPageTag(adapter.activity).info
            )
        )
        // Runs only after the reward event has been tracked.
        BaseDetailAdapter.shareAfterAd(adapter, holder, bean)
    }

    override fun onAdFailed(adShowController: AdShowController) {
        UserSessionManager.cachedConfig
    }

    override fun onAdClosed(adShowController: AdShowController) {
        UserSessionManager.cachedConfig
        // 关闭广告之后开始分享
        BaseDetailAdapter.shareAfterAd(adapter, holder, bean)
    }

    override fun onAdShown(adShowController: AdShowController) {
        // Sends the same category and source values as the reward event, so both events for one
        // share carry matching context.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildProperties(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                element = StringDecoder.decode(""),
                state = StringDecoder.decode(""),
                contentType = when (adapter.wallpaperType) {
                    0 -> StringDecoder.decode("")
                    1 -> StringDecoder.decode("")
                    else -> ""
                },
                category = DetailPresenter.currentCategory()?.run { this.name } ?: "",
                source = ShareHelper.getPageTag(adapter.activity).info
            )
        )
        // 满足条件时再展示一个广告
        if (AdManager.isSpecialChannelPromoted()) {
            // Both checks must pass: the promotion check from AdManager and wallpaper type 0. Type
            // 1 or any other type never gets the second ad.
            if(adapter.wallpaperType == 0) {
                // Built with auto-show and force-show, and shown on the top activity from
                // ActivityUtils rather than on the adapter's activity. No listener is attached in
                // this chain.
                AdShowController.Builder(AdTag.AD_22020).withAutoShow().withForceShow().build()
                    .show(ActivityUtils.getTopActivity())
            }
        }
    }
}
