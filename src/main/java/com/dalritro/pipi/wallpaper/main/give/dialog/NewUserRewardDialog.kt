/*
 * Shows a full-screen reward popup for a new user and fills its title, detail and image according
 * to the RewardType it is given. It reports analytics events through reportEvent when it opens, on
 * confirm and on dismiss. onCreate picks the display routine for the reward type, then binds the
 * close and confirm buttons, and both buttons end in dismiss. dismiss grants the reward: for
 * weekVip it calls NewUserGiftManage.dismissRewardView and logs an extra event, and for any other
 * type it adds rewardCount to the saved count. rewardCount stays 1 unless showRewardCount replaced
 * it during onCreate.
 */
package com.dalritro.pipi.wallpaper.main.give.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.main.give.NewUserGiftManage
import java.util.Random
import unnamed.EventTracker
import unnamed.StringDecoder

class NewUserRewardDialog(
    var mContext: Activity,
    var rewardType: RewardType
) : BaseFullScreenPopupView(mContext) {
    /**
     * Number of saves credited on dismiss for non-weekVip types; it is 1 by default and becomes 2
     * or 3 only for freeDoubleSetup.
     */
    private var rewardCount = 1

    /**
     * Every event sent from here carries rewardType.detail as its last field, so these events are
     * tagged with the reward type.
     */
    private fun reportEvent(eventName: String, eventParam: String = StringDecoder.decode("")) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.createEventData(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                eventName,
                eventParam,
                rewardType.detail.toString()
            )
        )
    }

    /**
     * Close and confirm both reach this method, so the reward is applied on each dismiss call
     * whichever button was used; confirm reports its own event first.
     */
    override fun dismiss() {
        reportEvent(StringDecoder.decode(""))
        if (rewardType == RewardType.weekVip) {
            NewUserGiftManage.dismissRewardView()
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.createEventData(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode("")
                )
            )
        } else {
            // Any type other than weekVip is credited here. For example, freeDoubleSetup with a
            // roll of 3 adds 3, while freeSetup and firstReward add 1.
            WallPaperModuleHelper.addSavedCount(rewardCount)
        }

        super.dismiss()
    }

    override fun onCreate() {
        reportEvent("", StringDecoder.decode(""))
        when(rewardType) {
            RewardType.weekVip -> {
                showWeekVipReward()
            }

            RewardType.freeSetup -> {
                showFreeSetupReward()
            }

            // firstReward uses the same display routine as freeSetup.
            RewardType.firstReward -> {
                showFreeSetupReward()
            }

            RewardType.freeDoubleSetup -> {
                showRewardCount()
            }
            else -> {

            }
        }

        // Listeners are bound after the views are filled, and for every type, including any the
        // when leaves unhandled.
        bindClickListeners()
    }

    private fun onConfirmClick(dialog: NewUserRewardDialog, view: View) {
        dialog.reportEvent(StringDecoder.decode(""))
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: NewUserRewardDialog, view: View) {
        dialog.dismiss()
    }

    private fun bindClickListeners() {
        (findCachedView(R.id.close) as ImageView).setOnClickListener { onCloseClick(this, it) }
        (findCachedView(R.id.confirm) as ConstraintLayout).setOnClickListener { onConfirmClick(this, it) }
    }

    /**
     * nextInt(2) returns 0 or 1, so the result is always 2 or 3.
     */
    private fun randomRewardCount(): Int {
        return Random().nextInt(2) + 2
    }

    @SuppressLint("SetTextI18n")
    private fun showRewardCount() {
        // The value is stored so that dismiss credits the same number the user was shown.
        rewardCount = randomRewardCount()
        (findCachedView(R.id.rewardTitle) as TextView).text = "${rewardCount}" + StringDecoder.decode("")
        (findCachedView(R.id.rewardDetail) as TextView).text = StringDecoder.decode("") + rewardCount
    }

    @SuppressLint("SetTextI18n")
    private fun showFreeSetupReward() {

    }

    /**
     * weekVip is the only type that swaps the reward image.
     */
    private fun showWeekVipReward() {
        (findCachedView(R.id.rewardTitle) as TextView).text = StringDecoder.decode("")
        (findCachedView(R.id.rewardDetail) as TextView).text = StringDecoder.decode("")
        (findCachedView(R.id.rewardImage) as ImageView).setBackgroundResource(R.mipmap.new_user_reward_week_vip)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_user_reward
    }
}
