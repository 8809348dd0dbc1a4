/*
 * Receives events for the ad shown before a download and reports tracking events for them. It
 * resumes the download through the adapter's static downloadAfterAd, using the holder and bean
 * captured at construction. Both the rewarded and the closed callbacks call downloadAfterAd. The
 * shown callback only tracks, and the failed callback starts no download.
 */
package com.dalritro.pipi.wallpaper.detail.view

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AdListener
import unnamed.AdShowController
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 下载广告的回调：上报事件，并在广告结束后继续下载
 */
class BaseDetailAdapterDownloadAdListener(
    private val adapter: BaseDetailAdapter,
    private val holder: BaseViewHolder,
    private val bean: WallPaperBean
) : AdListener() {
    override fun onAdRewarded(adShowController: AdShowController) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildProperties(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                // 按壁纸类型区分上报内容
                when (adapter.wallpaperType) {
                    // Types 0 and 1 each get their own decoded label, and any other type reports
                    // an empty string, so this argument is always supplied.
                    0 -> StringDecoder.decode("")
                    1 -> StringDecoder.decode("")
                    else -> ""
                }
            )
        )
        // Called after tracking, so the reward event is recorded before the download resumes.
        BaseDetailAdapter.downloadAfterAd(adapter, holder, bean)
    }

    override fun onAdFailed(adShowController: AdShowController) {
        UserSessionManager.cachedConfig
    }

    override fun onAdClosed(adShowController: AdShowController) {
        UserSessionManager.cachedConfig
        // 关闭广告之后开始下载
        BaseDetailAdapter.downloadAfterAd(adapter, holder, bean)
    }

    override fun onAdShown(adShowController: AdShowController) {
        // Passes two values by position, then element, state and contentType by name; any other
        // parameters of buildProperties keep their defaults.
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
                }
            )
        )
    }
}
