/*
 * Full-screen popup that offers a follow-up reward through three buttons, which onCreate wires
 * after filling the hint with the remaining count. Close counts one save through
 * WallPaperModuleHelper and dismisses. The other two buttons report an event and play a rewarded
 * ad via NewUserGiftManage. When the ad listener fires, they open a reward dialog whose type may
 * depend on the ad result, then dismiss. Every dismissal reports an event before the base popup
 * closes.
 */
package com.dalritro.pipi.wallpaper.main.give.dialog

import android.app.Activity
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.main.give.NewUserGiftManage
import kotlinx.android.synthetic.main.dialog_new_user_double_reward.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 新人双倍奖励
 */
class NewUserDoubleRewardDialog(
    var mContext: Activity
) : BaseFullScreenPopupView(mContext) {

    /**
     * Counts one save before dismissing; the dismiss override then reports its own event.
     */
    private fun onCloseClick(view: View) {
        WallPaperModuleHelper.addSavedCount(1)
        dismiss()
    }


    /**
     * Sends one tracking event built from fixed decoded strings plus the given pdId and eventType;
     * eventType falls back to a decoded default.
     */
    private fun reportEvent(pdId: String, eventType: String = StringDecoder.decode("")) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pdId,
                eventType
            )
        )
    }


    private fun onOnceMoreClick(view: View) {
        reportEvent(StringDecoder.decode(""))
        // With isVip = true, the ad result picks the reward: a completed ad opens weekVip and any
        // other outcome opens freeSetup. Either way one save is counted and the popup closes.
        NewUserGiftManage.showMotivationalAd(
            mContext = mContext as Activity,
            ftPosition = StringDecoder.decode(""),
            btPosition = StringDecoder.decode(""),
            showLoad = loadAdMasks,
            isVip = true,
            adListener = { isCompleted ->
                if (isCompleted) {
                    NewUserGiftManage.showRewardDialog(mContext as Activity, RewardType.weekVip)
                } else {
                    NewUserGiftManage.showRewardDialog(mContext as Activity, RewardType.freeSetup)
                }
                WallPaperModuleHelper.addSavedCount(1)
                dismiss()
            }
        )
    }

    private fun onDoubleReceiveClick(view: View) {

        reportEvent(StringDecoder.decode(""))
        // The listener ignores isCompleted and isVip keeps its default, so freeDoubleSetup opens
        // whether or not the ad finished, and no save is counted on this path.
        NewUserGiftManage.showMotivationalAd(
            mContext = mContext as Activity,
            ftPosition = StringDecoder.decode(""),
            btPosition = StringDecoder.decode(""),
            showLoad = loadAdMasks,
            adListener = { isCompleted ->
                NewUserGiftManage.showRewardDialog(mContext as Activity, RewardType.freeDoubleSetup)
                dismiss()
            }
        )
    }

    private fun initViewEvent() {
        close.setOnClickListener {
            onCloseClick(it)
        }

        onceMore.setOnClickListener {
            onOnceMoreClick(it)
        }
        doubleReceive.setOnClickListener {
            onDoubleReceiveClick(it)
        }
    }

    /**
     * Close and both ad callbacks end here, so each of those paths reports this event before the
     * popup closes.
     */
    override fun dismiss() {
        reportEvent(StringDecoder.decode(""))
        super.dismiss()
    }

    override fun onCreate() {
        // A value of -1 leaves the layout's own hint text; otherwise the count is read a second
        // time and placed between two decoded strings.
        if (NewUserGiftManage.getRemainingNum() != -1) {
            vipHint.text = StringDecoder.decode("") + NewUserGiftManage.getRemainingNum() + StringDecoder.decode("")
        }
        initViewEvent()
        // Reports with an empty pdId and an explicit event type once the buttons are wired.
        reportEvent("", StringDecoder.decode(""))
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_user_double_reward
    }
}
