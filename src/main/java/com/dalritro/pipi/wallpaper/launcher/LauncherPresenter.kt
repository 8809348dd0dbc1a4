/*
 * Runs the launch screen's startup as a chain of steps, one at a time, on the main thread, then
 * either shows a splash ad and navigates onward or opens the launch VIP grant page. start() posts
 * the first message. Each step's callback posts the message for the next step, so init,
 * permission, AB config, main tab, ad switch, inner ad config, ad platform, VIP info and ringtone
 * config run strictly in that order. Most network steps post the next message on both success and
 * failure, so one failed request does not stall the chain. The final step picks the destination,
 * and the isHandledJump flag keeps the activity from navigating more than once.
 */
package com.dalritro.pipi.wallpaper.launcher

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABEnum
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABManager
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.ad.bean.AdBean
import com.dalritro.pipi.wallpaper.base.ad.bean.InnerAdConfigBean
import com.dalritro.pipi.wallpaper.base.appconfig.VideoRingtoneConfig
import com.dalritro.pipi.wallpaper.base.bean.MainTabBean
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.main.ad.MainActivityAdManage
import com.dalritro.pipi.wallpaper.push.PushNotificationCustomManager
import com.dalritro.pipi.wallpaper.recommend.day.DayRecommendActivity
import com.dalritro.pipi.wallpaper.vip.GrantVipAct
import com.dalritro.pipi.wallpaper.vip.GrantVipForLaunchAct
import com.dalritro.pipi.wallpaper.widget.Widget4DynamicWallpaperManager
import com.dalritro.pipi.wallpaper.widget.WidgetPopHelper
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager

import org.json.JSONObject

import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AnalyticsManager
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.AppInitializer
import unnamed.Callback2
import unnamed.ConfigLoader
import unnamed.DeepLinkChecker
import unnamed.InterstitialAdHelper
import unnamed.LaunchGate
import unnamed.LaunchIntentRecorder
import unnamed.LogCallback
import unnamed.PageIntentFactory
import unnamed.PermissionCallback
import unnamed.SdkCore
import unnamed.SessionManager
import unnamed.SourceTracker
import unnamed.StringDecoder
import unnamed.TypeNameMapper
import unnamed.UmengInitializer
import unnamed.UserSessionManager
import unnamed.VideoRingtoneManager
import unnamed.WallpaperScheduler
import unnamed.WidgetIntentHelper
import unnamed.WidgetRegistry

/**
 * desc   : 启动页面逻辑处理的代码都放到这里
 */

class LauncherPresenter(activity: MyLauncherActivity) {

    /**
     * Set by the first call of launchTargetScreen or showLaunchVipGrant. Later calls from other ad
     * callbacks then start nothing and do not finish the activity a second time.
     */
    private var isHandledJump = false
    var activity: MyLauncherActivity = activity

    /**
     * Bound to the main looper, so every step runs on the UI thread, one message at a time, in the
     * order it was posted. Each step usually posts the next code from an async callback, so only
     * one step of the chain is pending at a time.
     */
    private val myHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == LaunchMessage.INIT.code -> {
                    initManagers()
                }

                msg.what == LaunchMessage.REQUEST_AB_CODE.code -> {
                    loadConfig()
                }

                msg.what == LaunchMessage.REQUEST_MAIN_TAB.code -> {
                    initWidgetPop()
                    requestMainTab()
                }

                msg.what == LaunchMessage.REQUEST_AD_SWITCH.code -> {
                    requestAdOpenState()
                }

                msg.what == LaunchMessage.REQUEST_APP_CONFIG.code -> {//请求内接广告配置
                    requestBXInfo()
                }

                msg.what == LaunchMessage.REQUEST_PLATFORM_INFO.code -> {
                    initAd()
                }

                msg.what == LaunchMessage.REQUEST_USER_INFO.code -> {
                    getUserVipInfo()

                }

                msg.what == LaunchMessage.REQUEST_VIDEO_RINGTONE_INFO.code -> {
                    requestVideoRingtoneInfo()
                }
                // Last step of the chain. Support info is initialised just before the destination
                // is chosen, and all earlier config and VIP state has been stored by this point.
                msg.what == LaunchMessage.EXECUTE_AD_AND_GO.code -> {
                    PayManager.initSupportInfo()
                    dealWithJump()
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserVipInfo() {
        // The error code is only logged and never checked, so the chain goes on to the ringtone
        // request whatever the VIP request returned. The next message is posted only when the
        // ringtone manager reports it has finished.
        UserSessionManager.requestVipInfo(object : UserSessionManager.ResultCallback{
            override fun onResult(errorcode: Int) {
                Tag.logTag(StringDecoder.decode("") + errorcode)
                VideoRingtoneManager.requestVideoRingtone(
                    object : VideoRingtoneManager.OnFinishCallback {
                        override fun onFinish() {
                            postMessage(LaunchMessage.REQUEST_VIDEO_RINGTONE_INFO)
                        }
                    },
                )
            }
        } )

    }

    /**
     * Turns off the main activity's ad check and registers widgets, analytics and the app
     * initializer before anything is requested. The launch intent is recorded and its source extra
     * stored (empty string if absent) so later steps can read them.
     */
    private fun initManagers() {
        MainActivityAdManage.setAdCheckEnabled(false)
        Widget4DynamicWallpaperManager.initWidgets(activity)

        WidgetRegistry.clearRegistry()
        AnalyticsManager.init(activity.application)
        UmengInitializer.init()

        AppInitializer.getInstance().initialize(activity.applicationContext)

        LaunchIntentRecorder.record(activity.intent)
        //获取渠道信息
        SourceTracker.setSource((activity.intent.getStringExtra(StringDecoder.decode("")) ?: ""))

        // The chain only continues from this callback. The session is refreshed first, then
        // permissions are requested, and only after that is the AB/config step posted. The type
        // argument is not used.
        SessionManager.refresh(object : Callback2<Int> {
            override fun call(type: Int) {
                checkPermissionThen {
                    PayManager.getVipProduct4SinglePay()
                    //这里就是等待权限返回的
                    postMessage(LaunchMessage.REQUEST_AB_CODE)

                }
            }
        })


        // 设置日志回调
        TypeNameMapper.setLogCallback(object : LogCallback {
            override fun onLog(level: Int, message: String?) {
                Tag.logTag(StringDecoder.decode("") + level + StringDecoder.decode("") + message)
            }
        })
        //初始化
        PiPiABManager.postAB(PiPiABEnum.All)
        NewAppWidgetManager.initial(activity.applicationContext)
    }

    /**
     * Runs the block when the permission callback reports a grant, or a result that is not a
     * cancel. On a cancel the block is not run from onResult, so in initManagers nothing posts
     * REQUEST_AB_CODE and the launch chain stops there.
     */
    fun checkPermissionThen(function:()->Unit)
    {

        SdkCore.requestPermission(activity, object : PermissionCallback {
            override fun onResult(
                isCancel: Boolean,
            ) {
                if (!isCancel)
                    function.invoke()
            }

            override fun onGranted()
            {
                function.invoke()
            }



        })
    }

    /**
     * Fetches the video ringtone config and stores it on the session. Both outcomes post
     * EXECUTE_AD_AND_GO, so a failed or empty response only means the stored config is left as it
     * was.
     */
    private fun requestVideoRingtoneInfo() {
        AnalyticsReporter().sendReportRingtone(
            object : ApiCallback.JsonCallback {
                override fun onSuccess(resultJson: JSONObject?) {
                    // A null JSON gives a null config, and the let below then skips the assignment
                    // rather than clearing an earlier value.
                    val config: VideoRingtoneConfig? = resultJson?.let {
                        return@let GsonUtils.fromJson(
                            it.optString(StringDecoder.decode("")),
                            VideoRingtoneConfig::class.java
                        )
                    }
                    config?.let {
                        UserSessionManager.ringtoneConfig = it
                    }
                    postMessage(LaunchMessage.EXECUTE_AD_AND_GO)
                }

                override fun onFailure(resultJson: JSONObject?) {
                    Tag.logInfo(StringDecoder.decode(""))
                    postMessage(LaunchMessage.EXECUTE_AD_AND_GO)
                }
            }
        )
    }

    /**
     * The loaded config is not passed on here. The callback only advances the chain to the main
     * tab request, whatever type it receives.
     */
    private fun loadConfig() {
        ConfigLoader.loadConfig(
            object : Callback2<Int> {
                override fun call(type: Int) {
                    postMessage(LaunchMessage.REQUEST_MAIN_TAB)
                }
            }
        )
    }

    /**
     * The schedulers are refreshed on every launch. The widget pop-up is shown only for a plain
     * launch, so launches from a push, the daily recommendation, a widget or a ready ringtone skip
     * it unless the intent is a deep link.
     */
    private fun initWidgetPop() {
        WallpaperScheduler.refreshAll()
        if (isPlainLaunch()) {
            WidgetPopHelper.show(activity)
        }
    }

    private fun requestAdOpenState() {

        //广告开量接口
        AnalyticsReporter().sendReportAN(object :
            ApiCallback.JsonCallback {
            override fun onSuccess(it: JSONObject?) {
                val adInfo = it?.run {
                    return@run GsonUtils.fromJson(
                        this.optString(StringDecoder.decode("")),
                        AdBean::class.java
                    )
                }
                Tag.logInfo(StringDecoder.decode("") + adInfo?.adOpenState)
                // A missing response body or field counts as 1, so ads stay enabled by default.
                // Any value other than 0 or 1, say 2, matches no branch and leaves the ad state
                // unchanged.
                val adOpenState = adInfo?.adOpenState ?: 1

                when (adOpenState) {
                    1 -> AdManager.enableAds()
                    0 -> AdManager.disableAds()
                }
                postMessage(LaunchMessage.REQUEST_APP_CONFIG)
            }

            override fun onFailure(it: JSONObject?) {
                Tag.logInfo(StringDecoder.decode(""))
                postMessage(LaunchMessage.REQUEST_APP_CONFIG)

            }
        })

        // Started at once, not from the callback, so the refresh timer runs even while the ad
        // switch request is still pending or if it fails.
        AdManager.startRefreshTimer()

    }

    /**
     * The parsed tab bean, possibly null, is stored on the session even when parsing yields
     * nothing. Failure leaves the stored tab untouched, and both paths go on to the ad switch
     * step.
     */
    private fun requestMainTab() {
        AnalyticsReporter().sendReportAP(object :
            ApiCallback.JsonCallback {
            override fun onSuccess(it: JSONObject?) {
                val mainTabBean = it?.run {
                    return@run GsonUtils.fromJson(
                        this.optString(StringDecoder.decode("")),
                        MainTabBean::class.java
                    )
                }
                Tag.logTag(StringDecoder.decode(""))
                UserSessionManager.mainTab = mainTabBean
                postMessage(LaunchMessage.REQUEST_AD_SWITCH)
            }

            override fun onFailure(it: JSONObject?) {
                Tag.logTag(StringDecoder.decode(""))
                postMessage(LaunchMessage.REQUEST_AD_SWITCH)
            }
        })
    }


    /**
     * 开屏广告
     */
    private fun showLaunchAd(jumpBlock: () -> Unit) {
        // Builds a splash ad for slot AD_11001. The listener may invoke jumpBlock from several
        // callbacks (loaded, shown, failed, skipped), but launchTargetScreen's isHandledJump flag
        // makes only the first call navigate.
        AdShowController.Builder(
            AdTag.AD_11001,
        ).withListener(object : AdListener3() {
            // Checked before jumping on load and on show. Failure and skip jump without looking at
            // it, so the user always leaves the splash when the ad cannot be shown.
            var canJump: Boolean = true
            override fun onAdLoaded(adShowController: AdShowController) {
                if (canJump)
                    jumpBlock.invoke()
            }

            override fun onAdShown(adShowController: AdShowController) {
                if (canJump)
                    jumpBlock.invoke()
            }

            override fun onAdFailed(adShowController: AdShowController) {
                jumpBlock.invoke()
                //直接进入首页
            }

            // The launch ad layout is made visible and the frame is bound to the container before
            // load is called, so the ad has a view to draw into.
            override fun onAdPrepared(adShowController: AdShowController) {
                val adContainer = AdContainer()
                adContainer.bindView(
                    activity.findViewById<FrameLayout>(R.id.flLaunch4Ad))
                (activity.findViewById(R.id.llLaunchAd) as ConstraintLayout).visibility =
                    View.VISIBLE
                adShowController.load(activity, adContainer)

            }

            override fun onAdSkipped(adShowController: AdShowController) {
                jumpBlock.invoke()
            }

            override fun onAdClicked(adShowController: AdShowController) {
                super.onAdClicked(adShowController)
            }
        }).build().show(activity)
    }


    /**
     * Stores the inner ad config, which may be null, on the ad manager. Success and failure both
     * continue to the platform step, so a missing config does not block the launch.
     */
    fun requestBXInfo() {

        AnalyticsReporter().sendReportBX(object :
            ApiCallback.JsonCallback {
            override fun onSuccess(it: JSONObject?) {
                Tag.logTag(StringDecoder.decode("") + it)
                val innerAdBean = it?.run {
                    return@run GsonUtils.fromJson(
                        this.optString(StringDecoder.decode("")),
                        InnerAdConfigBean::class.java
                    )
                }
                // Passed on even when the body was null or failed to parse, so a response without
                // a config sets a null config rather than keeping an old one.
                AdManager.setInnerAdConfig(innerAdBean)
                postMessage(LaunchMessage.REQUEST_PLATFORM_INFO)
            }

            override fun onFailure(it: JSONObject?) {
                Tag.logTag(StringDecoder.decode("") + it)
                postMessage(LaunchMessage.REQUEST_PLATFORM_INFO)
            }
        })
    }

    /**
     * The user info step is posted only from the load callback, so the VIP request waits until the
     * ad SDK load has finished.
     */
    fun initAd() {
        AdManager.loadAdWithCallback {
            postMessage(LaunchMessage.REQUEST_USER_INFO)
        }

    }



    /**
     * 开屏广告展示完成或者不展示去处理跳转
     */

    private fun dealWithJump() {
        // 加载插屏广告
        InterstitialAdHelper.loadAd(activity)
        //需要跳转到首页了
        when {
            //为一级会员
            UserSessionManager.hasVipLevel1() -> {
                // First-level VIP users skip the splash ad entirely and navigate right away. The
                // interstitial above is still loaded for them.
                launchTargetScreen()
            }
            //如果用户登陆了,则展示开屏广告
            UserSessionManager.isLoggedIn() -> {
                showLaunchAd(
                    jumpBlock = {
                        launchTargetScreen()
                    },
                )
            }

            // 无人引导期不展示“权益：无广告”
            //还处于无人引导期间，就是展示广告
            LaunchGate.isBlocked() -> {
                showLaunchAd(
                    jumpBlock = {
                        launchTargetScreen()
                    },
                )
            }
            !isPlainLaunch() -> {
                showLaunchAd(
                    jumpBlock = {
                        launchTargetScreen()
                    },
                )
            }

            // Reached only for users who are not first-level VIP, not logged in, not gated and on
            // a plain launch. Holders of any VIP level see the ad here before the grant checks
            // below are tried.
            UserSessionManager.hasAnyVipLevel()->{
                showLaunchAd(
                    jumpBlock = {
                        launchTargetScreen()
                    },
                )
            }

            // The grant page is offered only on a plain launch, and only after every earlier
            // branch has been ruled out. If neither grant condition holds, the else branch shows
            // the ad.
            UserSessionManager.shouldOfferLaunchGrant()
                    || (UserSessionManager.isLaunchGrantEnabled() && !UserSessionManager.hasUsedLaunchGrant()) -> {
                showLaunchVipGrant()
            }

            else-> {
                showLaunchAd(
                    jumpBlock = {
                        launchTargetScreen()
                    },
                )
            }
        }
    }

    private fun showLaunchVipGrant() {
        // Shares isHandledJump with launchTargetScreen, so at most one of the two ever opens a
        // page and finishes the activity. The gate is marked as launched before the activity is
        // finished.
        if (!isHandledJump) {
            isHandledJump = true
            val eventHelper = EventHelper().apply {
                fromPage = PageTag.LAUNCH.des
            }
            GrantVipForLaunchAct.Launcher.launch(activity, eventHelper)
            LaunchGate.markLaunched()
            activity.finish()

        }
    }

    /**
     * 未命中视频铃声、每日推荐、推送与微件入口，或为深链入口时返回 true
     */
    private fun isPlainLaunch(): Boolean {
        // The OR means a deep link always counts as plain. For example, an intent that came from a
        // widget but is also a deep link returns true, because the left side is false and the
        // right side is true.
        return (!VideoRingtoneManager.isReady()
                && !DayRecommendActivity.isFromPush(activity.intent)
                && !PushNotificationCustomManager.isPushIntent(activity.intent)
                && !WidgetIntentHelper.isOpenedFromWidget(activity.intent))
                || DeepLinkChecker.isDeepLink(activity.intent)
    }

    private fun launchTargetScreen() {
        if (!isHandledJump) {
            isHandledJump = true
            // The checks below run in priority order, so an intent matching several sources goes
            // to the first one only. The video ringtone wins only on a first launch with the
            // ringtone ready; otherwise push, widget and deep link sources are tried before the
            // main screen.
            if (UserSessionManager.isFirstLaunch() && VideoRingtoneManager.isReady()) {
                // 优先处理视频铃声
                VideoRingtoneManager.launch(activity)
            } else if (DayRecommendActivity.isFromPush(activity.intent)) {
                DayRecommendActivity.start(activity, true)
            } else if (PushNotificationCustomManager.isPushIntent(activity.intent)) {
                PushNotificationCustomManager.handleIntent(activity, activity.intent)
            } else if (WidgetIntentHelper.isOpenedFromWidget(activity.intent)) {
                WidgetIntentHelper.openPageFromIntent(activity, activity.intent)
            } else if (DeepLinkChecker.isDeepLink(activity.intent)) {
                // A deep link with no page extra passes 0 to the factory, and the resulting intent
                // is started as returned.
                val targetIntent =
                    PageIntentFactory.createIntent(
                        activity,
                        activity.intent.getIntExtra(StringDecoder.decode(""), 0),
                    )
                activity.startActivity(targetIntent)
            } else {
                // The wallpaper flag from the launch intent (false if missing) is carried over to
                // the main activity's intent.
                val isFromWallpaper =
                    activity.intent.getBooleanExtra(StringDecoder.decode(""), false)

                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra(StringDecoder.decode(""), isFromWallpaper)
                activity.startActivity(intent)
            }

            // Finished on every branch, so going back from the target does not return to the
            // launch screen. It is skipped only when navigation was already handled.
            activity.finish()
        }

    }


    /**
     * Stores the event helper in BaseVipActivity's static field before starting GrantVipAct, so
     * the VIP page can read where it was opened from. If an exception is thrown, it is only
     * printed and the activity is not finished.
     */
    private fun launchGrantVip(activity: MyLauncherActivity) {
        try {
            val eventHelper = EventHelper()
            eventHelper.fromPage = StringDecoder.decode("")
            BaseVipActivity.eventHelper = eventHelper
            val intent = Intent(activity, GrantVipAct::class.java)
            intent.putExtra(StringDecoder.decode(""), true)
            activity.startActivity(intent)
            activity.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Sends only the message code. Every step takes its data from shared managers rather than from
     * the message.
     */
    private fun postMessage(launchMessage: LaunchMessage) {
        myHandler.sendEmptyMessage(launchMessage.code)
    }

    /**
     * Removes every pending step with a null token. A chain step whose request is still in flight
     * can post again when its callback fires.
     */
    fun clearMessages() {
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Entry point of the chain. Call it once: a second call would run initManagers again and start
     * a second chain alongside the first.
     */
    fun start() {
        postMessage(LaunchMessage.INIT)
    }
}
