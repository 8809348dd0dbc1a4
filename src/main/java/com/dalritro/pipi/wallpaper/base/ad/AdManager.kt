/*
 * Holds the app-wide ad state in one singleton: a local on/off switch, inner ad config and
 * platform info fetched from the server. loadAds asks the server for the ad switch, flips
 * adEnabled and posts a MessageEvent through EventBus. After startRefreshTimer is called,
 * refreshHandler repeats loadAds on the main looper. tryConsumeChance keeps a per-day chance count
 * as JSON in SPUtils. showAdView lays an inflated layer over the top activity's decor view.
 * isSpecialChannelPromoted returns false until loadAdWithCallback or setPlatformInfo has supplied
 * platformInfo.
 */
package com.dalritro.pipi.wallpaper.base.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.bean.AdBean
import com.dalritro.pipi.wallpaper.base.ad.bean.InnerAdConfigBean
import com.dalritro.pipi.wallpaper.base.constants.Tag
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AdShowController
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.AppConfig
import unnamed.MessageEvent
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 广告管理类
 * 负责广告相关的所有功能
 */
object AdManager {
    /**
     * Local switch read by shouldShowAd; enableAds and disableAds change it, and loadAds calls
     * them from the server response.
     */
    var adEnabled = true
    private var platformInfo: PlatformInfo? = null
    /**
     * Message code for the repeating refresh; both startRefreshTimer and handleMessage remove
     * pending messages with this code before posting, so only one stays queued.
     */
    const val REFRESH_WHAT = 4096
    /**
     * The accessors are renamed on the JVM so they do not clash with the explicit getInnerAdConfig
     * and setInnerAdConfig functions below, which have the same JVM signatures.
     */
    @get:JvmName("innerAdConfig") @set:JvmName("innerAdConfig")
    var innerAdConfig: InnerAdConfigBean? = null
    fun getInnerAdConfig() = innerAdConfig
    fun setInnerAdConfig(config: InnerAdConfigBean?) { innerAdConfig = config }
    var adCallback: AdShowController? = null
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; it is read each time a message is posted, so a new
     * value applies from the next scheduling.
     */
    var refreshIntervalMillis: Long = 60 * 60 * 1000L

    // 用于管理内部倒计时的 Handler
    private val refreshHandler = object : Handler(Looper.getMainLooper()) {
        // loadAds only starts an asynchronous request, so the next tick is scheduled whether or
        // not that request succeeds.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 加载广告
            loadAds()
            // 防止多次调用
            removeMessages(REFRESH_WHAT)
            // 使用 sendEmptyMessageDelayed 循环执行
            sendEmptyMessageDelayed(REFRESH_WHAT, refreshIntervalMillis)
        }
    }

    /**
     * 判断是否应该显示广告
     */
    fun shouldShowAd(): Boolean {
        // 检查广告本地开关
        if (!adEnabled) {
            return false
        }
        if (canShowAd()) {
            return true
        }
        return false
    }

    /**
     * 启用广告
     */
    fun enableAds() {
        adEnabled = true
    }

    /**
     * 禁用广告
     */
    fun disableAds() {
        adEnabled = false
    }

    /**
     * 尝试消费广告机会
     */
    fun tryConsumeChance(): Boolean {
        // Stays false when there is no user info or user.firstDay is true, so those users never
        // consume a chance.
        var isCanPlayAd = false
        // 检查当前用户是否可以播放广告
        UserSessionManager.getUserInfo()?.let { user ->
            Tag.log("${StringDecoder.decode("")}${user.firstDay} ")
            if (!user.firstDay) {
                isCanPlayAd = false
                val adRecord =
                    SPUtils.getInstance().getString(StringDecoder.decode(""))
                // 读取广告次数
                if (!TextUtils.isEmpty(adRecord)) {
                    val chanceRecord = GsonUtils.fromJson(adRecord, ChanceRecord::class.java)
                    val curDate = getCurrentDate()
                    // The saved record carries today's date after any consumption, so every later
                    // call on the same day returns here; at most one chance is taken per calendar
                    // day.
                    if (chanceRecord.curDate == curDate) {
                        // 当天已记录，不播广告
                        Tag.log(StringDecoder.decode(""))
                        return false
                    }

                    // 不是同一天
                    var chanceNum = chanceRecord.chanceNum
                    Tag.log(StringDecoder.decode("") + chanceNum)
                    if (chanceNum > 0) {
                        isCanPlayAd = true
                    }

                    // 减1
                    chanceNum--
                    if (chanceNum <= 0) {
                        chanceNum = 0
                    }
                    saveChance(chanceNum)
                } else {
                    // 首次记录，可以播广告
                    Tag.log(StringDecoder.decode(""))
                    // The first record allows ads now and stores 2 with today's date, so further
                    // calls on the same day return false.
                    saveChance(2)
                    isCanPlayAd = true
                }
            }
        }
        return isCanPlayAd
    }

    /**
     * 保存广告次数
     */
    private fun saveChance(num: Int) {
        val curDate = getCurrentDate()
        val adRecord = ChanceRecord(num, curDate)
        SPUtils.getInstance().put(
            StringDecoder.decode(""),
            GsonUtils.toJson(adRecord))
    }

    /**
     * 获取当前日期
     */
    private fun getCurrentDate(): String {
        // The date is formatted in the device's default time zone, so the day boundary follows
        // local time.
        val sdf = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA)
        return sdf.format(Date())
    }

    /**
     * 广告开关设置
     */
    private fun canShowAd(): Boolean {
        return true
    }

    /**
     * 显示广告视图
     */
    fun showAdView() {
        // Without a top activity there is nowhere to attach the layer.
        val topActivity: Activity? = ActivityUtils.getTopActivity()
        topActivity ?: return

        val decorView = topActivity.window.decorView as ViewGroup
        // Removes any earlier view with this id from the decor view before adding a new layer.
        decorView.findViewById<ViewGroup>(R.id.clProgressRoot)?.let {
            decorView.removeView(it)
        }

        // 创建分层进度广告图层
        val clProgressRoot = LayoutInflater.from(topActivity).inflate(R.layout.layout_ad_view, null)
        // Clicks on the VIP entry go to onVipEntryClick.
        clProgressRoot.findViewById<ConstraintLayout>(R.id.adVipEntry)
            .setOnClickListener { onVipEntryClick(it) }
        // 添加广告图层
        decorView.addView(clProgressRoot)
    }

    /**
     * VIP入口点击，暂无处理
     */
    private fun onVipEntryClick(v: View?) {
    }

    /**
     * 加载广告
     */
    fun loadAds() {
        AnalyticsReporter().requestAdSwitch(object : ApiCallback.JsonCallback {
            override fun onFailure(response: JSONObject?) {
                Tag.logMessage(StringDecoder.decode(""))
            }

            override fun onSuccess(response: JSONObject?) {
                //解析数据
                val bean = response?.let {
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")),
                        AdBean::class.java)
                }
                // A missing response or bean falls back to 1, which enables ads; values other than
                // 0 or 1 leave the switch unchanged.
                val adOpenState = bean?.adOpenState ?: 1
                Tag.logMessage(StringDecoder.decode("") + adOpenState)
                //数据处理
                when (adOpenState) {
                    0 -> {
                        // 关闭广告
                        AdManager.disableAds()

                        // 通知主设置页面更新UI
                        EventBus.getDefault().post(MessageEvent(false))
                    }
                    1 -> {
                        // 开启广告
                        AdManager.enableAds()

                        // 通知主设置页面更新UI
                        EventBus.getDefault().post(MessageEvent(true))
                    }
                }
            }
        })
    }

    /**
     * 加载广告后回调
     */
    fun loadAdWithCallback(onComplete: () -> Unit) {
        // onComplete runs on both failure and success, so callers always continue; on failure
        // platformInfo keeps its previous value.
        AnalyticsReporter().requestPlatformInfo(object : ApiCallback.JsonCallback {
            override fun onFailure(response: JSONObject?) {
                onComplete()
            }

            override fun onSuccess(response: JSONObject?) {
                Tag.log(StringDecoder.decode("") + response?.toString())
                // A null response clears platformInfo.
                platformInfo = response?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), PlatformInfo::class.java) }
                onComplete()
            }
        })
    }

    /**
     * 获取平台信息
     */
    fun getPlatformInfo(): PlatformInfo? {
        return platformInfo
    }

    /**
     * 设置平台信息
     */
    fun setPlatformInfo(info: PlatformInfo?) {
        platformInfo = info
    }

    /**
     * 启动刷新定时器
     */
    fun startRefreshTimer() {
        // Clearing the pending message first means a restart delays the next load by a full
        // interval instead of starting a second chain.
        refreshHandler.removeMessages(REFRESH_WHAT)
        // 使用 sendEmptyMessageDelayed 实现间隔执行
        refreshHandler.sendEmptyMessageDelayed(REFRESH_WHAT, refreshIntervalMillis)

        Tag.logMessage(StringDecoder.decode("") + refreshIntervalMillis + StringDecoder.decode(""))
    }

    /**
     * 判断当前渠道是否被推广
     * @return true-被推广特殊渠道，false-正常渠道
     */
    fun isSpecialChannelPromoted(): Boolean {
        val defaultChannel = unnamed.AppConfig2.getChannel()
        // A null platformInfo means no channel is promoted.
        val specialChannels = platformInfo?.specialChannelPromotionPlatform ?: return false

        // 空值校验
        if (defaultChannel.isNullOrEmpty() || specialChannels.isNullOrEmpty()) {
            return false
        }

        // 分割特殊渠道
        return specialChannels.split(StringDecoder.decode(""))
            .any { it == defaultChannel }
    }

    // 广告机会记录实体类
    data class ChanceRecord(
        var chanceNum: Int = 0,
        var curDate: String = ""
    )

    /**
     * Keeps the class and its field name from being shrunk, because Gson fills it by reflection
     * using the JSON key.
     */
    @Keep
    data class PlatformInfo(
        var specialChannelPromotionPlatform: String
    )
}
