/*
 * Tracks whether the app is in the foreground by counting started activities, and decides whether
 * to show a full-screen ad when the user comes back. When the last visible activity stops, a
 * delayed message is posted on the main looper. If that message fires before the app returns,
 * `showAdOnResume` is set. On the next activity start after going to the background,
 * `handleActivityForeground` cancels the timer and runs a chain of checks. It then either overlays
 * a full-screen ad on the window or posts a `MainPageEvent`. All state lives in this singleton and
 * is read and written on the main thread.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.jpush.android.api.JPushInterface
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.main.ad.MainActivityAdManage
import com.dalritro.pipi.wallpaper.recommend.popular.PopularRecommendActivity
import org.greenrobot.eventbus.EventBus

/**
 * A single instance, so the counters and flags are shared by every activity; lifecycle callbacks
 * and the main-looper handler all run on the main thread.
 */
object ForegroundAdTracker : Application.ActivityLifecycleCallbacks {

    // --- 私有属性 ---

    /**
     * 为 true 时，回到前台不展示广告，只重置状态。
     */
    private var adEnabled = false

    /**
     * 是否在回到前台时展示全屏广告。
     */
    private var showAdOnResume = false

    /**
     * 进入后台后等待的毫秒数，默认为5秒 (5000L)。
     */
    private var adDelayMillis = 5000L

    /**
     * 后台计时到期的消息常量。
     */
    private const val MSG_SHOW_AD = 65537

    /**
     * 统计处于可见状态（onStart到onStop之间）的 Activity 数量。
     */
    private var startedActivityCount = 0

    /**
     * 标记应用是否在后台。
     */
    private var inBackground = false

    /**
     * Handler 用于后台计时。
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Because `handleActivityForeground` removes all pending messages, this runs only if the
        // app stayed in the background for the whole `adDelayMillis`. For example, with the
        // default 5000 ms, a 3 s absence leaves `showAdOnResume` false and a 6 s absence sets it.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_SHOW_AD) {
                if (!adEnabled) {
                    // 设置在回前台时展示广告
                    this@ForegroundAdTracker.showAdOnResume = true
                    Tag.logMessage(StringDecoder.decode(""))
                }
            }
        }
    }

    // --- Application.ActivityLifecycleCallbacks 实现 ---

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 通常用于初始化操作，这里不需要特殊处理
    }

    /**
     * `inBackground` is set only by `startBackgroundTimer`, so the first launch never reaches
     * foreground handling; only the first start after a background period does.
     */
    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        Tag.logMessage(StringDecoder.decode("") + activity.localClassName)
        // 如果之前在后台，现在回到前台，则处理前台事件
        if (inBackground) {
            handleActivityForeground(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // 当前 Activity 已处于可交互状态
    }

    override fun onActivityPaused(activity: Activity) {
        // 当前 Activity 即将被暂停，可能很快会停止
    }

    /**
     * Within the app, the next activity normally starts before the previous one stops, so the
     * count reaches zero only when nothing is visible. The `<=` also starts the timer if the count
     * was driven below zero via `setStartedActivityCount`.
     */
    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        Tag.logMessage(StringDecoder.decode("") + activity.localClassName)
        // 当最后一个可见 Activity 停止时，应用进入后台
        if (startedActivityCount <= 0) {
            startBackgroundTimer(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 用于保存 Activity 状态，这里不需要特殊处理
    }

    /**
     * Notifies only when the class name matches in `isLaunchActivity` and `LaunchConfig` reports
     * enabled.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 如果是启动 Activity 被销毁，通知 UserSessionManager
        if (isLaunchActivity(activity)) {
            UserSessionManager.notifyAppTerminated()
        }
    }

    // --- 公开方法 ---

    /**
     * 检查 adEnabled 标记。
     * @return 如果已置位，则返回 true；否则返回 false。
     */
    @JvmStatic
    fun isAdEnabled(): Boolean = adEnabled

    /**
     * 设置进入后台后等待的毫秒数。
     * @param delayMillis 延迟毫秒数。
     */
    fun setAdDelayMillis(delayMillis: Long) {
        // Read only when `startBackgroundTimer` posts its message, so a message already queued
        // keeps the old delay.
        adDelayMillis = delayMillis
    }

    fun getAdDelayMillis(): Long = adDelayMillis

    fun getStartedActivityCount(): Int = startedActivityCount

    /**
     * These setters overwrite tracking state directly. For example, setting `inBackground` to true
     * makes the next `onActivityStarted` run foreground handling with no timer having run.
     */
    fun setStartedActivityCount(count: Int) {
        startedActivityCount = count
    }

    fun isInBackground(): Boolean = inBackground

    fun setInBackground(value: Boolean) {
        inBackground = value
    }

    fun isShowAdOnResume(): Boolean = showAdOnResume

    fun setShowAdOnResume(value: Boolean) {
        showAdOnResume = value
    }

    /**
     * 置位 adEnabled 标记。
     */
    fun enableAds() {
        // While set, the handler will not mark an ad as due, and the next foreground return only
        // calls `resetAdState`. The flag therefore covers one return.
        adEnabled = true
    }

    // --- 私有辅助方法 ---

    /**
     * 检查 Activity 是否是应用的启动 Activity。
     * @param activity 要检查的 Activity。
     * @return 如果是启动 Activity，则返回 true；否则返回 false。
     */
    private fun isLaunchActivity(activity: Activity?): Boolean {
        // `LaunchConfig` is consulted only when the class name matches; any other activity gives
        // false.
        return if (activity?.javaClass?.name == StringDecoder.decode("")) {
            LaunchConfig.getInstance().isEnabled()
        } else {
            false
        }
    }

    /**
     * 启动应用在后台的延迟计时器。
     * 当应用进入后台，会发送一个延迟消息。如果在指定时间内没有回到前台，则会在回到前台时展示广告。
     * @param activity 触发 onStop 的 Activity。
     */
    private fun startBackgroundTimer(activity: Activity) {
        inBackground = true
        Tag.logMessage(StringDecoder.decode(""))
        // Clearing first keeps at most one `MSG_SHOW_AD` pending, so the delay always counts from
        // the most recent time the app was backgrounded.
        handler.removeCallbacksAndMessages(null) // 移除所有待处理消息
        handler.sendEmptyMessageDelayed(MSG_SHOW_AD, adDelayMillis) // 发送延迟消息
    }

    /**
     * 处理应用从后台回到前台的逻辑。
     * 这包括停止后台计时器，并根据条件决定是否展示广告或处理其他前台事件。
     * @param activity 回到前台时正在进行生命周期启动的 Activity。
     */
    private fun handleActivityForeground(activity: Activity) {
        // Clearing the flag and the timer before any check ensures a message that has not fired
        // yet cannot mark an ad as due after the user is back.
        inBackground = false
        Tag.logMessage(StringDecoder.decode("") + activity.localClassName)
        handler.removeCallbacksAndMessages(null) // 停止后台计时器

        // 如果已置位，直接重置状态并退出
        if (adEnabled) {
            resetAdState() // 重置广告状态
            return
        }

        // 仅处理由 BaseActivity 管理的 Activity
        if (!isTrackedActivity(activity)) return

        // 检查当前 Activity 是否允许展示广告
        if (!isAdAllowedActivity(activity)) {
            resetAdState()
            return // 当前 Activity 不允许展示广告
        }

        // 特殊处理 MainActivity
        if (isMainActivity(activity)) {
            Tag.logMessage(StringDecoder.decode(""))
            MainActivityAdManage.setAdCheckEnabled(false)
        }

        // 特殊处理 PopularRecommendActivity
        if (PopularRecommendActivity.popularFlag){
            if (PopularRecommendActivity.hasLoadedFlag) {
                resetAdState()
                return
            }
        }

        // 清除通知角标
        JPushInterface.setBadgeNumber(activity.applicationContext, 0)

        // 根据 `showAdOnResume` 标记决定是否展示广告
        if (showAdOnResume) {
            // Resetting before showing means the next ad needs another full background delay.
            resetAdState() // 重置状态，因为广告即将展示
            Tag.logMessage(StringDecoder.decode(""))
            showFullScreenAd(activity)
        } else {
            postMainActivityEvent() // 否则，发布 MainPageEvent
        }
    }

    /**
     * 检查给定的 Activity 是否已被 BaseActivity 管理。
     * @param activity 要检查的 Activity。
     * @return 如果已被管理，则返回 true；否则返回 false。
     */
    private fun isTrackedActivity(activity: Activity): Boolean {
        return BaseActivity.activities.any { it.localClassName == activity.localClassName }
    }

    /**
     * 检查当前 Activity 是否被允许展示广告。
     * 此规则由 BaseActivity 的 `isAdAllowed()` 方法定义。
     * @param activity 要检查的 Activity。
     * @return 如果允许展示广告，则返回 true；否则返回 false。
     */
    private fun isAdAllowedActivity(activity: Activity): Boolean {
        return if (activity is BaseActivity) {
            activity.isAdAllowed()
        } else {
            false // 非 BaseActivity 不允许展示广告
        }
    }

    /**
     * 检查给定的 Activity 是否是主应用 Activity。
     * @param activity 要检查的 Activity。
     * @return 如果是主应用 Activity，则返回 true；否则返回 false。
     */
    private fun isMainActivity(activity: Activity): Boolean {
        return activity.javaClass.name == MainActivity::class.java.name
    }

    /**
     * 发布 MainPageEvent 事件（如果栈顶 Activity 是 MainActivity）。
     */
    private fun postMainActivityEvent() {
        // The event is posted only when the top activity is a `MainActivity`; otherwise nothing
        // happens.
        if (BaseActivity.topActivity is MainActivity) {
            EventBus.getDefault().post(MainPageEvent())
        }
    }

    /**
     * 重置广告状态标记。
     */
    private fun resetAdState() {
        adEnabled = false
        showAdOnResume = false
    }

    /**
     * 展示全屏广告。
     * @param activity 用于展示广告的当前 Activity。
     */
    private fun showFullScreenAd(activity: Activity) {
        // The listener callbacks capture these, so the view removed later is the one added in
        // `onAdLoaded`. While `rootView` is still null, the `?.` calls skip removal.
        var adView: View? = null
        var rootView: ViewGroup? = null

        // The outer `load(activity)` starts loading. `onAdLoaded` then builds the overlay and
        // calls `controller.load` again with a container bound to `flAdRoot`.
        AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.FULL)
            .withListener(object : AdListener3() {
                override fun onAdLoaded(controller: AdShowController) {
                    try {
                        // Adding to the decor view with `MATCH_PARENT` makes the overlay cover the
                        // whole window above the activity's content.
                        rootView = activity.window.decorView as ViewGroup
                        val inflater = LayoutInflater.from(activity)
                        adView = inflater.inflate(R.layout.layout_ad_full_screen, null)
                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        rootView?.addView(adView, layoutParams)

                        val flAdRoot = adView?.findViewById<FrameLayout>(com.dalritro.pipi.wallpaper.R.id.flAdRoot)
                        val container = AdContainer()
                        container.bindView(flAdRoot)
                        controller.load(activity, container)
                    } catch (_: Exception) {
                        // 忽略展示过程中的异常
                    }
                }

                // Removes the overlay, posts `AdClosedEvent` only if the app is still in the
                // foreground, then applies the `MainPageEvent` rule.
                override fun onAdClosed(controller: AdShowController) {
                    rootView?.removeView(adView)
                    if (!inBackground) {
                        EventBus.getDefault().post(AdClosedEvent())
                    }
                    postMainActivityEvent()
                }

                // Posts the same events as `onAdClosed` but does not touch the overlay.
                override fun onAdFinished(controller: AdShowController) {
                    if (!inBackground) {
                        EventBus.getDefault().post(AdClosedEvent())
                    }
                    postMainActivityEvent()
                }

                // Both failure callbacks remove the overlay and post `AdClosedEvent` in the
                // foreground, but never post `MainPageEvent`.
                override fun onAdShowFailed(controller: AdShowController) {
                    rootView?.removeView(adView)
                    if (!inBackground) {
                        EventBus.getDefault().post(AdClosedEvent())
                    }
                }

                override fun onAdClicked(controller: AdShowController) {
                    AdClickRecorder.record()
                }

                override fun onAdFailed(controller: AdShowController) {
                    rootView?.removeView(adView)
                    if (!inBackground) {
                        EventBus.getDefault().post(AdClosedEvent())
                    }
                }
            })
            .build()
            .load(activity)
    }
}
