/*
 * Full-screen new-user gift popup that leads into a rewarded ad and then a follow-up reward
 * dialog. onCreate reports an event, sets up the close button and tip text, and wires the clicks.
 * For users who are not logged in, it may also schedule the ad to start on its own. grantReward
 * turns the ad result into the next dialog, and dismiss marks the gift as shown on the first call
 * and always runs closeCallBack. The auto-ad timer lives on a main-thread handler that manual
 * clicks clear.
 */
package com.dalritro.pipi.wallpaper.main.give.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.give.NewUserGiftManage
import kotlinx.android.synthetic.main.dialog_new_user_gift.view.*
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 新人礼包
 */
class NewUserGiftDialog(var mContext: Activity,
                        val source: TriggerSource,
                        var closeCallBack: () -> Unit) : BaseFullScreenPopupView(mContext) {

    /**
     * Holds only the delayed auto-ad callback; close and extract clear everything pending on it,
     * so the timed ad cannot start after a manual action.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun showCloseButton() {
        close?.visibility = View.VISIBLE
    }

    /**
     * isVip is only logged: the ad call always passes isVip = true. The first slot id depends on
     * whether the trigger was FirstSetUpWallpaper.
     */
    private fun showAd(isVip: Boolean) {
        Tag.logTag(StringDecoder.decode("") + isVip + " ")

        val adPosId = if (source == TriggerSource.FirstSetUpWallpaper) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }

        NewUserGiftManage.showMotivationalAd(
            mContext = mContext as Activity,
            ftPosition = adPosId, // 第一个激励视频广告位id
            btPosition = StringDecoder.decode(""), // 第二个激励视频广告位id
            showLoad = loadAdMasks,
            isVip = true,
            adListener = { isCompleted ->
                Tag.logTag(StringDecoder.decode("") + isCompleted)
                grantReward(isCompleted)
                dismiss()
            }
        )
    }

    /**
     * isVip here is the ad's completion flag. A completed ad gives weekVip. A not-completed ad
     * gives the double reward dialog when the gift was already marked shown, and firstReward
     * otherwise.
     */
    private fun grantReward(isVip: Boolean) {
        if (isVip) {
            // 对于7天VIP，直接显示奖励弹框
            NewUserGiftManage.showRewardDialog(mContext as Activity, RewardType.weekVip)
        } else {
            // 否则检查是否需要显示双倍奖励弹框
            if (NewUserGiftManage.isGiftShown()) {
                // 已显示过礼包，显示双倍奖励弹框
                NewUserGiftManage.showDoubleRewardDialog(mContext as Activity)
            } else {
                // 第一次触发，正常显示奖励弹框
                NewUserGiftManage.showRewardDialog(mContext as Activity, RewardType.firstReward)
            }
        }
    }

    /**
     * Like the event in NewUserDoubleRewardDialog, but it also attaches the trigger source name as
     * viewParam.
     */
    private fun reportEvent(pdId: String, eventType: String = StringDecoder.decode("")) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pdId,
                eventType,
                viewParam = source.sourceName.toString(),
            )
        )

    }

    private fun onCloseClick(view: View) {
        handler.removeCallbacksAndMessages(null)
        dismiss()
    }

    private fun onExtractClick(view: View) {
        handler.removeCallbacksAndMessages(null)
        reportEvent(StringDecoder.decode(""))
        showAd(false)
    }

    /**
     * Schedules only for logged-out users whose ad config has a positive newUserGiftShowAdTime.
     * For example, 5 posts onAutoShowAdTimeout after 5 × 1000 = 5000 ms, while 0 or a missing
     * config schedules nothing.
     */
    private fun scheduleShowAd() {
        if (!UserSessionManager.isLoggedIn()) {
            if (AdManager.getInnerAdConfig() != null) {
                val showAdTime = AdManager.getInnerAdConfig()?.newUserGiftShowAdTime ?: 0
                if (showAdTime > 0) {
                    handler.postDelayed({ onAutoShowAdTimeout() }, showAdTime * 1000L)
                }
            }
        }
    }

    private fun onAutoShowAdTimeout() {
        // 到达时间后自动触发激励视频广告
        reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        showAd(true)
    }

    /**
     * On the first dismissal the gift is marked shown and onDismiss runs; later dismissals skip
     * that, so later grantReward calls take the double-reward branch. closeCallBack runs on every
     * dismissal, before the base popup closes.
     */
    override fun dismiss() {
        reportEvent(StringDecoder.decode(""))
        // 如果没有显示过礼包，就标记为已显示并通知关闭
        NewUserGiftManage.let { giftManager ->
            if (!giftManager.isGiftShown()) {
                giftManager.markGiftShown()
                giftManager.onDismiss()
            }
        }
        closeCallBack()
        super.dismiss()
    }

    override fun onCreate() {
        reportEvent("", StringDecoder.decode(""))

        initCloseView()
        initClickListeners()

        scheduleShowAd()
    }

    fun initClickListeners() {
        close.setOnClickListener(::onCloseClick)

        extract.setOnClickListener(::onExtractClick)
    }

    /**
     * Logged-in users see the tip text and the close button at once. Everyone else gets the button
     * after newUserGiftCloseViewTime seconds (3 → 3000 ms), or with no delay when the config is
     * missing.
     */
    fun initCloseView() {
        tvInfo.visibility =
            if (UserSessionManager.isLoggedIn()) View.VISIBLE else View.GONE

        val delay = AdManager.getInnerAdConfig()?.newUserGiftCloseViewTime ?: 0
        if (UserSessionManager.isLoggedIn()) {
            close?.visibility = View.VISIBLE
        } else {
            // This delay is posted on the view, not on handler, so clearing handler does not
            // cancel it.
            close?.postDelayed({ showCloseButton() }, delay * 1000L)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_user_gift
    }
}
