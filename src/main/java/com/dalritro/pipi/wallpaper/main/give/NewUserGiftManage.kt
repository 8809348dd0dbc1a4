/*
 * Runs the new-user gift feature: a floating entry view, its dialogs, a rewarded-ad flow, and
 * cached task and user data fetched from the server. showRewardEntry must run first, because it
 * stores the entry view that binding, hiding, animating and attachScrollListener all depend on.
 * The object also acts as a RecyclerView scroll listener. Scrolling animates the entry, and a
 * scroll coming to rest schedules onDismiss after a delay. The gift-shown flag is persisted in
 * SPUtils, while giftBean and giftUserInfo live only in memory and are replaced on each successful
 * fetch.
 */
package com.dalritro.pipi.wallpaper.main.give

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.main.give.bean.GiftUserInfo
import com.dalritro.pipi.wallpaper.main.give.bean.NewUserGiftBean
import com.dalritro.pipi.wallpaper.main.give.bean.UserInfo
import com.dalritro.pipi.wallpaper.main.give.dialog.NewUserDoubleRewardDialog
import com.dalritro.pipi.wallpaper.main.give.dialog.NewUserGiftDialog
import com.dalritro.pipi.wallpaper.main.give.dialog.NewUserRewardDialog
import com.dalritro.pipi.wallpaper.main.give.dialog.RewardType
import com.dalritro.pipi.wallpaper.main.give.dialog.TriggerSource
import org.json.JSONObject
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.CustomToast
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.FloatViewAnimator
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * The singleton keeps a View in rewardView, so the leak lint is suppressed here; that reference is
 * released only in hideRewardView.
 */
@SuppressLint("StaticFieldLeak")
object NewUserGiftManage : RecyclerView.OnScrollListener() {

    /**
     * This is the floating entry view. It is set by showRewardEntry and set back to null by
     * hideRewardView, and every use of it goes through a null check except animateRewardView.
     */
    private var rewardView: View? = null

    // 新人礼物弹窗是否已经展示过
    private val giftShownKey = StringDecoder.decode("")
    // 礼物信息数据
    private var giftBean: NewUserGiftBean? = null
    // 用户礼物信息数据
    private var giftUserInfo: GiftUserInfo? = null
    // 用户礼物信息获取时间
    private var lastFetchTime: Long = 0

    /**
     * The handler binds to the looper of the thread that first touches this object, so that first
     * access must happen on a looper thread or the !! throws.
     */
    private val handler = Handler(Looper.myLooper()!!)

    // 显示新人奖励弹窗
    public fun showRewardDialog(activity: Activity, rewardType: RewardType) {
        // Touching outside cannot dismiss the dialog, so it closes only through the dialog's own
        // controls, and the same holds for the other dialogs built here.
        DialogBuilder.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(NewUserRewardDialog(activity, rewardType))
            .show()
    }

    /**
     * 判断新人礼物弹窗是否已经展示过
     */
    public fun isGiftShown(): Boolean = SPUtils.getInstance().getBoolean(giftShownKey, false)

    /**
     * 标记新人礼物弹窗已经展示过
     */
    public fun markGiftShown() {
        // No method in this object ever writes false back, so once set, the flag stays true until
        // the preferences are cleared.
        SPUtils.getInstance().put(giftShownKey, true)
    }

    /**
     * 显示新人礼物弹窗
     */
    public fun showNewUserGiftDialog(activity: Activity, triggerSource: TriggerSource, closeCallBack: () -> Unit = {}) {
        DialogBuilder.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(NewUserGiftDialog(activity, triggerSource) { closeCallBack() })
            .show()
    }

    /**
     * 请求获取新人礼物信息
     */
    private fun requestGiftBean() {
        // The request body is built with one string field and then one field set to 0 before it is
        // sent.
        JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
        }.let {
            it.put(StringDecoder.decode(""), 0)
            AnalyticsReporter().fetchTaskInfo(it, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                }

                override fun onSuccess(json: JSONObject?) {
                    // A null response makes giftBean null, so getRemainingNum returns -1 and
                    // isTaskCompleted returns false. A failure leaves the previous giftBean
                    // untouched.
                    giftBean = json?.let {
                        GsonUtils.fromJson(it.optString(StringDecoder.decode("")), NewUserGiftBean::class.java)
                    }
                    // VIP info is refreshed only after the task data has arrived successfully.
                    UserSessionManager.requestVipInfo()
                }
            })
        }
    }

    /**
     * 请求获取用户礼物信息，数据为空或超过10秒时重新获取
     */
    public fun requestGiftUserInfo() {
        // The data is refetched when none is cached or it is older than 10000 ms. For example, if
        // the last success was at t, a call at t+9s is skipped and a call at t+11s fetches again.
        if (giftUserInfo == null || System.currentTimeMillis() - lastFetchTime > 10000L) {
            AnalyticsReporter().fetchGiftUserInfo(object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                }

                override fun onSuccess(json: JSONObject?) {
                    // The timestamp is updated only on success, so after a failure the next call
                    // tries again right away.
                    lastFetchTime = System.currentTimeMillis()
                    giftUserInfo = json?.let {
                        GsonUtils.fromJson(
                            it.optString(StringDecoder.decode("")),
                            GiftUserInfo::class.java)
                    }
                }
            })
        }
    }

    /**
     * 获取活动用户总数
     */
    public fun getActivityUserCount(): Int {
        // Returns a fixed 5600 until user info has been fetched successfully.
        return giftUserInfo?.activityUserCount ?: 5600
    }

    /**
     * 获取活动用户列表
     */
    public fun getActivityUserList(): ArrayList<UserInfo> {
        // Returns an empty list when no data is cached, so callers can iterate over the result
        // without a null check.
        return giftUserInfo?.activityUserList ?: arrayListOf()
    }

    /**
     * 显示新人礼物浮标
     * @param view 浮标view
     */
    public fun showRewardEntry(view: View) {
        // vip用户、不允许看广告的用户以及配置关闭时不显示
        if (UserSessionManager.hasVipLevel1() ||
            !AdManager.shouldShowAd() ||
            AdManager.getInnerAdConfig()?.showNewUserGift == 0) return
        // The view is stored before binding, since bindRewardView and later hide and animate calls
        // all read rewardView.
        this.rewardView = view
        bindRewardView()
        // This method itself never marks the gift as shown, so the dialog keeps opening on each
        // call until markGiftShown is called elsewhere.
        if (!isGiftShown()) {
            showNewUserGiftDialog(ActivityUtils.getTopActivity(), TriggerSource.NewUserHome)
        } else {
            onDismiss()
        }
    }

    private fun bindRewardView() {
        rewardView?.apply {
            findViewById<TextView>(R.id.freeRewardsText)?.text = StringDecoder.decode("")
            findViewById<ImageView>(R.id.videoImageView)?.setBackgroundResource(R.mipmap.ic_give_free_chance_vip_steer)
            // Method references stand in for the click listeners. The close button hides the
            // entry, and a tap on the body reopens the gift dialog.
            findViewById<ImageView>(R.id.freeRewardsClose)?.setOnClickListener(::onCloseClicked) //关闭按钮
            setOnClickListener(::onFloatViewClick)
        }
    }

    /**
     * 是否需要新人礼物入口展示, 为true的时候需要展示
     */
    public fun needsGiftPrompt(): Boolean {
        // When the inner ad config is null, null != 0 is true, so a missing config does not block
        // the prompt. The same happens in canShowNewUserGift, and in showRewardEntry the == 0
        // check does not return early.
        return !UserSessionManager.hasVipLevel1() &&
               AdManager.shouldShowAd() &&
               AdManager.getInnerAdConfig()?.showNewUserGift != 0 &&
               !NewUserGiftManage.isGiftShown()
    }

    /**
     * 是否可以展示新人礼物
     */
    public fun canShowNewUserGift(): Boolean {
        return !UserSessionManager.hasVipLevel1() &&
                AdManager.shouldShowAd() &&
                AdManager.getInnerAdConfig()?.showNewUserGift != 0 &&
                WallPaperModuleHelper.getSetCount(WallpaperEnumType.AllWallpaper) == 1
    }

    /**
     * 获取剩余需要观看多少次
     */
    public fun getRemainingNum(): Int {
        // For example, needNum 3 and completeNum 1 give 2. The result is -1 when no task data has
        // been loaded.
        return giftBean?.let { (it.needNum - it.completeNum) } ?: -1
    }

    // 任务是否已完成
    private fun isTaskCompleted(): Boolean {
        // Only taskStatus 2 counts as completed, and a null giftBean counts as not completed.
        return giftBean?.taskStatus == 2
    }

    /**
     * 浮标关闭按钮点击处理
     */
    private fun onCloseClicked(closeView: View) {
        dismissRewardView()
    }

    /**
     * 展示激励视频广告，广告关闭后回调任务是否已完成
     */
    public fun showMotivationalAd(
        mContext: Activity,
        ftPosition: String,
        btPosition: String,
        showLoad: View? = null,
        isVip: Boolean = false,
        adListener: (isResultOk: Boolean) -> Unit
    ) {
        // 加载中动画显示
        showLoad?.visibility = View.VISIBLE
        // The rewarded ad is forced to show. The caller's adListener receives isTaskCompleted only
        // after the ad has closed.
        AdShowController.Builder(ftPosition, btPosition, AdType.MOTIVATIONAL)
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(object : AdListener3() {
                // Both onAdShown and onAdFinished set this flag, so the result is reported on
                // close for any ad that actually appeared.
                private var hadClick = false

                override fun onAdClosed(adController: AdShowController) {
                    EventTracker.reportAdClick(StringDecoder.decode(""),
                        EventTracker.getAdClickProperties(StringDecoder.decode(""), btPosition,
                            StringDecoder.decode(""), StringDecoder.decode("")))
                    if (hadClick) {
                        // isTaskCompleted reads giftBean as it is at close time, which for VIP
                        // callers depends on whether the requestGiftBean started in onAdShown has
                        // already returned.
                        adListener(isTaskCompleted())
                    }
                }

                override fun onAdFinished(adController: AdShowController) {
                    hadClick = true
                }

                override fun onAdFailed(adController: AdShowController) {
                    // On failure the loading view is hidden and a toast is shown, but adListener
                    // is never called.
                    showLoad?.visibility = View.GONE
                    ToastUtils.showLong(StringDecoder.decode(""), *emptyArray<Any>())
                }

                override fun onAdShown(adController: AdShowController) {
                    // While ads are allowed, three more tagged ads are auto-shown and force-shown
                    // on the current top activity.
                    if (AdManager.shouldShowAd()) {
                        val topActivity = ActivityUtils.getTopActivity()
                        AdShowController.Builder(AdTag.AD_22020)
                            .withAutoShow()
                            .withForceShow()
                            .build()
                            .show(topActivity)
                        AdShowController.Builder(AdTag.AD_11006).withAutoShow().withForceShow().build().show(topActivity)
                        AdShowController.Builder(AdTag.AD_20004)
                            .withAutoShow()
                            .withForceShow()
                            .build()
                            .show(topActivity)
                    }
                    EventTracker.reportAdClick(StringDecoder.decode(""),
                        EventTracker.getAdClickProperties(StringDecoder.decode(""), btPosition,
                            adStyle = StringDecoder.decode("")))

                    // The loading view is hidden only once the ad is on screen, not when it
                    // finishes loading.
                    showLoad?.visibility = View.GONE
                    hadClick = true
                    CustomToast(mContext, R.layout.toast_customize_ui_layout).show()
                    if (isVip) {
                        // The task data is refreshed here only for VIP callers, so other callers
                        // keep whatever giftBean was cached before.
                        requestGiftBean()
                    }
                }

                override fun onAdLoaded(adController: AdShowController) {}
            })
            .build()
            .show(mContext)
    }

    /**
     * 隐藏浮标
     */
    public fun dismissRewardView() {
        // Hiding is posted to the view's queue so it runs on the UI thread after work already
        // pending there.
        rewardView?.post(::hideRewardView)
    }

    /**
     * 浮动View 点击事件处理
     */
    private fun onFloatViewClick(view: View) {
        EventTracker.reportAdClick(StringDecoder.decode(""),
            EventTracker.getAdClickProperties(StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")))
        showNewUserGiftDialog(ActivityUtils.getTopActivity(), TriggerSource.FloatView)
    }

    public fun attachScrollListener(recyclerView: RecyclerView) {
        // Without a bound entry view, no listener is registered.
        if (rewardView == null) return
        recyclerView.addOnScrollListener(this)
    }

    private fun hideRewardView() {
        rewardView?.visibility = View.GONE
        // The view is set to null after it is hidden, so later dismiss and animate calls do
        // nothing until showRewardEntry binds a view again.
        rewardView = null
    }

    private fun onDismissDelayed() {
        onDismiss()
    }

    public fun animateRewardIfShown() {
        if (!isGiftShown()) return
        // The animation runs only once the gift has been shown, and it is posted through the view
        // itself.
        rewardView?.post(::animateRewardView)
    }

    public fun showDoubleRewardDialog(activity: Activity) {
        DialogBuilder.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(NewUserDoubleRewardDialog(activity))
            .show()
    }


    private fun animateRewardView() {
        FloatViewAnimator.animate(rewardView!!, 200L)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // When scrolling stops, onDismiss is scheduled for 1500 ms later, and any scroll state
            // before then cancels it.
            handler.postDelayed({ onDismissDelayed() }, 1500L)
        } else {
            animateRewardIfShown()
            // Only this handler's callbacks are removed, so the animation already posted to
            // rewardView still runs.
            handler.removeCallbacksAndMessages(null)
        }
    }

    public fun onDismiss() {

    }
}
