/*
 * Gathers the wallpaper module's shared business steps in one singleton: the VIP and ad gate that
 * reports through a BeanCallback whether an action may go ahead; the after-set flow that counts
 * sets, spends a trial, sends stats and shows a success dialog; builders for cache and files
 * paths; and wrappers around WallpaperManager and VideoWallpaperService for static and live
 * wallpapers. Counters, the cached wallpaper JSON and a switch live in SPUtils under keys from
 * StringDecoder. savedPath, pendingSetFlag, popupViewRef and the session id are in-memory state of
 * this object and are lost with the process. callBySetSuccessful must run its steps in order,
 * because the success dialog later reads the set counts it has just raised.
 */
package com.dalritro.pipi.wallpaper.detail

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.AssortedWallpaperActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.decorate.DecorateDetailActivity
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.elment.SetSuccessRecommendDialog
import com.dalritro.pipi.wallpaper.detail.elment.SettingSuccessful4DecorateDialog
import com.dalritro.pipi.wallpaper.detail.elment.SettingSuccessfulDialog
import com.dalritro.pipi.wallpaper.detail.elment.ShareDialog
import com.dalritro.pipi.wallpaper.detail.elment.SupportAuthorDialog
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.LocalPathBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.ThemeDetailAct
import com.dalritro.pipi.wallpaper.video_community.VideoCommunityBean
import com.dalritro.pipi.wallpaper.vip.FreeVipHelper
import com.dalritro.pipi.wallpaper.vip.dialog.NewOpenVipDialog
import com.dalritro.pipi.wallpaper.vip.dialog.SinglePayDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AdContainer
import unnamed.AdDisplayHelper
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AnalyticsReporter
import unnamed.BeanCallback
import unnamed.BeanListHolder
import unnamed.CompletionEvent
import unnamed.DialogBuilder
import unnamed.DownloadCallback
import unnamed.EventTracker
import unnamed.ExecInfo
import unnamed.ForegroundAdTracker
import unnamed.OnActionCallback
import unnamed.SetVideoEvent
import unnamed.SetSuccessRecommendClickCallback
import unnamed.StatsCallback
import unnamed.StringDecoder
import unnamed.TrialCounter
import unnamed.UserSessionManager
import unnamed.WallpaperSetEvent
import unnamed.WallpaperTypeUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 壁纸模块帮助类 — 封装壁纸模块公共业务方法
 */
object WallPaperModuleHelper {

    /**
     * Process-wide flag written by setWallpaperWithFlag just before each live-wallpaper request;
     * it keeps the last value until the next such call.
     */
    var pendingSetFlag: Boolean = false

    /**
     * Held weakly so this singleton does not keep a popup, and the activity behind it, in memory;
     * clearTrial dismisses it and drops the reference.
     */
    private var popupViewRef: WeakReference<BasePopupView>? = null

    /**
     * Only in memory: starts empty, is written and read through setSavedPath and getSavedPath, and
     * is never stored in SPUtils.
     */
    private var savedPath: String = ""

    /**
     * 执行操作前的会员与广告校验，结果通过 callBackListener 回调
     * @param activity 当前 Activity 上下文
     * @param helper 统一事件参数载体
     * @param callBackListener 校验结果回调
     */
    fun checkVipAndAdGate(activity: Activity, helper: EventHelper, callBackListener: BeanCallback<Int, Int>) {
        // Gate order decides the result: an account with any VIP level passes with 0; a
        // free-unlocked BaseBean passes; a level-1 user fails with 0 whenever
        // AdManager.shouldShowAd() is true; an IAA-mode guest whose bean can be bought alone gets
        // the single-pay dialog; everyone else goes to popOpenVipDialog. Each path either reports
        // at once or hands callBackListener to a dialog.
        val bean = helper.bean
        helper.actionType

        // 已是有效会员，直接通过
        if (UserSessionManager.hasAnyVipLevel()) {
            // 0 is the only code this method reports by itself; any other code comes from a
            // dialog.
            callBackListener.onSuccess(0)
            return
        }

        // 限免内容直接通过
        if (bean != null && bean is BaseBean && FreeVipHelper.isUnlockedBean(bean)) {
            callBackListener.onSuccess(0)
            return
        }

        // Reached only when hasAnyVipLevel() was false; the level-1 state then decides between
        // passing and failing on AdManager.shouldShowAd().
        if (UserSessionManager.hasVipLevel1()) {
            if (AdManager.shouldShowAd()) {
                callBackListener.onFailure(0)
            } else {
                callBackListener.onSuccess(0)
            }
            return
        }

        // 未登录且内容支持单独购买时展示单次支付弹窗
        if (UserSessionManager.isIaaMode() && !UserSessionManager.isLoggedIn() && bean != null &&
            bean.getExecVipFeatures() == 1 && bean is BaseBean && FreeVipHelper.hasPayProduct(bean)
        ) {
            // All five conditions must hold; if any fails, a logged-in user included, the regular
            // popOpenVipDialog flow runs instead.
            showSinglePayDialog(activity, helper, callBackListener)
        } else {
            popOpenVipDialog(activity, helper, callBackListener)
        }
    }

    /**
     * 根据登录状态与内容的会员属性决定是否展示开通会员弹窗。
     * @param activity 当前 Activity 上下文
     * @param helper 事件帮助类
     * @param callBackListener 校验结果回调
     */
    private fun popOpenVipDialog(activity: Activity, helper: EventHelper, callBackListener: BeanCallback<Int, Int>) {
        // A supported action type whose bean id can still play a free video passes first, before
        // login is checked. Logged-in users: a bean with getExecVipFeatures() == 1 gets the
        // open-VIP dialog and its code goes to onFailure; any other bean fails with 0. Guests get
        // the same dialog for such a bean; otherwise free-trial mode may show the dialog once with
        // its code going to onSuccess.
        val bean = helper.bean
        val actionType = helper.actionType

        if (bean != null && FreeVipHelper.isSupportedType(actionType) && FreeVipHelper.canPlayVideo(bean.getExecId())) {
            callBackListener.onSuccess(0)
            return
        }

        if (UserSessionManager.isLoggedIn()) {
            if (bean != null && bean.getExecVipFeatures() == 1) {
                showOpenVipDialog(activity, helper) { code: Int ->
                    callBackListener.onFailure(code)
                }
            } else {
                callBackListener.onFailure(0)
            }
        } else if (bean != null && bean.getExecVipFeatures() == 1) {
            showOpenVipDialog(activity, helper) { code: Int ->
                callBackListener.onFailure(code)
            }
        } else {
            if (UserSessionManager.isFreeTrialMode()) {
                // A TrialCounter count below 1 lets the dialog show; recordShown runs right after
                // show(), before the user answers, so the showing is counted even when the dialog
                // closes without a choice.
                if (TrialCounter.getCount(StringDecoder.decode("")) < 1) {
                    // Clears the detain flag on the helper before the dialog is built with it.
                    helper.isDetain4DetailVip = false
                    showOpenVipDialog(activity, helper) { code: Int ->
                        callBackListener.onSuccess(code)
                    }
                    // 记录已展示过一次
                    TrialCounter.recordShown(StringDecoder.decode(""))
                    return
                }
            }
            // Reached by guests with a bean whose getExecVipFeatures() is not 1, outside
            // free-trial mode or once the trial dialog's counter is 1 or more.
            callBackListener.onFailure(0)
        }
    }

    /**
     * 单次支付弹窗。
     * @param activity 当前 Activity 上下文
     * @param helper 事件帮助类
     * @param callBackListener 校验结果回调
     */
    private fun showSinglePayDialog(activity: Activity, helper: EventHelper, callBackListener: BeanCallback<Int, Int>) {
        // Not cancelable, so the user must act inside the dialog; the dialog gets callBackListener
        // itself, and its setCallback hook sends the flow on to popOpenVipDialog with the same
        // listener.
        val builder = DialogBuilder.Builder(activity).setCancelable(false)
        val dialog = SinglePayDialog(activity, SinglePayDialog.Scene.WALLPAPER, helper, callBackListener)
        dialog.setCallback {
            popOpenVipDialog(activity, helper, callBackListener)
        }
        builder.asCustom(dialog).show()
    }

    /**
     * 试用次数是否还有剩余
     */
    fun hasTrialRemaining(): Boolean {
        // Default when nothing is stored: 1 in IAA mode, otherwise 0. Any stored value other than
        // 0, negatives included, counts as remaining; e.g. nothing stored in IAA mode gives 1 and
        // true, while a stored 0 gives false in every mode.
        val defaultCount = if (UserSessionManager.isIaaMode()) 1 else if (UserSessionManager.isFreeTrialMode()) 0 else 0
        val remaining = SPUtils.getInstance().getInt(StringDecoder.decode(""), defaultCount)
        return remaining != 0
    }

    /**
     * 递减试用次数
     */
    fun decrementTrialCount() {
        // Exempt users never spend a trial, so the stored count is left untouched.
        if (UserSessionManager.isTrialCountExempt()) {
            return
        }
        // Reads with a default of 1 and writes only while the value is above 0: stored 2 becomes
        // 1, nothing stored becomes 0, and 0 or less stays as it is, so this method never lowers a
        // value below zero.
        val remaining = SPUtils.getInstance().getInt(StringDecoder.decode(""), 1)
        if (remaining > 0) {
            SPUtils.getInstance().put(StringDecoder.decode(""), remaining - 1)
        }
    }

    /**
     * 会员直接通过，否则走开通会员流程
     */
    fun isShowPayDialog(activity: Activity, helper: EventHelper, callBackListener: BeanCallback<Int, Int>) {
        // Unlike checkVipAndAdGate, skips the free-unlock, level-1 ad and single-pay checks and
        // goes straight to popOpenVipDialog.
        if (UserSessionManager.hasAnyVipLevel()) {
            callBackListener.onSuccess(0)
            return
        }
        popOpenVipDialog(activity, helper, callBackListener)
    }

    /**
     * 展示开通会员弹窗。
     * @param activity 当前 Activity 上下文
     * @param helper 事件帮助类
     * @param callBackListener 弹窗结果回调
     */
    private fun showOpenVipDialog(activity: Activity, helper: EventHelper, callBackListener: (Int) -> Unit) {
        // The outer builder is not cancelable; the NewOpenVipDialog result code goes unchanged to
        // callBackListener, and each caller decides whether that code means success or failure.
        val builder = DialogBuilder.Builder(activity).setCancelable(false)
        val openVipDialogBuilder = NewOpenVipDialog.Builder(activity)
        openVipDialogBuilder.setHelper(helper)
        openVipDialogBuilder.setCallback { result: Int ->
            callBackListener(result)
        }
        builder.asCustom(openVipDialogBuilder.build()).show()
    }

    /**
     * 展示设置成功弹窗
     * @param activity 当前 Activity 上下文
     * @param setSuccessfulType 设置成功场景
     * @param baseBean 壁纸数据对象
     * @param pageTag 页面标签
     * @param callBack 弹窗结果回调
     */
    fun showSettingSuccessfulDialog(activity: Activity, setSuccessfulType: SetSuccessScene, baseBean: ExecInfo?,
        pageTag: PageTag = PageTag.UNKNOWN, callBack: (Int) -> Unit = {}
    ) {
        // 上报设置成功日志
        reportSetSuccess(setSuccessfulType, baseBean, pageTag)
        // The report is sent before any branch, so it also covers the assorted path that returns
        // without a dialog. For a dynamic wallpaper accepted by
        // AssortedWallpaperActivity.isAssortedAd, that activity replaces the dialog and callBack
        // is not invoked here.
        if (setSuccessfulType == SetSuccessScene.DYNAMIC_WALLPAPER) {
            if (AssortedWallpaperActivity.isAssortedAd(baseBean)) {
                AssortedWallpaperActivity.start(activity, baseBean)
                return
            }
        }
        // Decorate sets get their own dialog, the only one given callBack; every other scene gets
        // SettingSuccessfulDialog, whose action hook runs routeSetSuccessScene for the follow-up
        // events.
        if (setSuccessfulType == SetSuccessScene.DECORATE_WALLPAPER) {
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(
                    SettingSuccessful4DecorateDialog(
                        activity,
                        setSuccessfulType,
                        baseBean,
                        callBack
                    )
                )
                .show()
        } else {
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(
                    SettingSuccessfulDialog(
                        activity, setSuccessfulType,
                        { routeSetSuccessScene(activity, setSuccessfulType, baseBean) },
                        baseBean
                    )
                )
                .show()
        }
    }

    /**
     * 获取指定壁纸类型的设置次数
     */
    fun getSetCount(wpType: WallpaperEnumType): Int {
        // A missing key reads as 0, so a type never set reports 0.
        return SPUtils.getInstance().getInt(getTypeKey(wpType), 0)
    }

    /**
     * 获取已保存壁纸的总数量
     */
    fun getSavedCount(): Int {
        // Reads the stored total with a default of 0 when nothing has been saved.
        return SPUtils.getInstance().getInt(StringDecoder.decode(""), 0)
    }

    /**
     * 记录保存操作
     * @param count 本次保存的数量
     */
    fun addSavedCount(count: Int) {
        // Adds count to the stored total and logs old, added and new values: stored 3 plus count 2
        // writes 5. No range check is made on count.
        val savedCount = SPUtils.getInstance().getInt(StringDecoder.decode(""), 0)
        val totalCount = savedCount + count
        Tag.logMessage(
            StringDecoder.decode("") + savedCount + StringDecoder.decode("") + count + StringDecoder.decode("") + totalCount
        )
        SPUtils.getInstance().put(StringDecoder.decode(""), totalCount)
    }

    /**
     * SPUtils 中壁纸类型对应的 key
     */
    private fun getTypeKey(wpType: WallpaperEnumType): String {
        // Each WallpaperEnumType gets its own key, a fixed decoded prefix plus typeName, so types
        // with distinct typeNames keep separate counts.
        return StringDecoder.decode("") + wpType.typeName
    }

    /**
     * 设置成功后的操作
     * @param activity 当前 Activity 上下文
     * @param setSuccessfulType 设置成功场景
     * @param baseBean 壁纸数据对象（可为 null）
     * @param pageTag 页面标签
     * @param callBack 弹窗结果回调
     */
    fun callBySetSuccessful(activity: Activity, setSuccessfulType: SetSuccessScene, baseBean: ExecInfo? = null,
        pageTag: PageTag = PageTag.UNKNOWN, callBack: (Int) -> Unit = {}) {
        // Order matters: the set count is raised first, so when the success dialog later calls
        // routeSetSuccessScene the video count already includes this set; then one trial is spent
        // (touch wallpapers excepted), stats are sent, and the dialog is shown last.
        recordSetCount(setSuccessfulType.code)
        decrementTrialUnlessTouch(setSuccessfulType)
        applySceneWallpaper(setSuccessfulType, baseBean)
        showSettingSuccessfulDialog(activity, setSuccessfulType, baseBean, pageTag, callBack)
    }

    private fun recordSetCount(typeCode: Int) {
        // Raises the count of the type WallpaperTypeUtil maps typeCode to and, unless that type is
        // AllWallpaper itself, the AllWallpaper total too; e.g. a video count of 1 and a total of
        // 4 become 2 and 5, while an AllWallpaper code raises the total once, not twice.
        val wpType = WallpaperTypeUtil.typeOf(typeCode)
        var count = getSetCount(wpType)
        count++
        SPUtils.getInstance().put(getTypeKey(wpType), count)

        if (wpType != WallpaperEnumType.AllWallpaper) {
            var allCount = getSetCount(WallpaperEnumType.AllWallpaper)
            allCount++
            SPUtils.getInstance().put(getTypeKey(WallpaperEnumType.AllWallpaper), allCount)
        }
    }

    @Suppress("unused")
    fun getCacheRootPath(): String {
        // Cache root under the application's external cache dir, ending with a separator so a
        // caller can append a file name.
        return MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath +
            File.separator + StringDecoder.decode("") + File.separator
    }

    private fun routeSetSuccessScene(
        activity: Activity,
        scene: SetSuccessScene,
        execInfo: ExecInfo?
    ) {
        // Multiclass scenes post nothing and are not logged.
        if (scene == SetSuccessScene.MULTICLASS_WALLPAPER) return

        Tag.logTag(StringDecoder.decode("") + scene.info)
        when (scene) {
            SetSuccessScene.DYNAMIC_WALLPAPER -> {
                // Guests get special events on their first and second video set: with the count at
                // 1 and no login, SetVideoEvent is posted; at 2, CompletionEvent; from 3 on, or
                // whenever logged in, the usual WallpaperSetEvent.
                val videoCount = getSetCount(WallpaperEnumType.VideoWallpaper)
                if (videoCount == 1 && !UserSessionManager.isLoggedIn()) {
                    postSetVideoEvent(activity)
                } else if (videoCount == 2 && !UserSessionManager.isLoggedIn()) {
                    postCompletionEvent()
                } else {
                    EventBus.getDefault().post(WallpaperSetEvent())
                }
            }

            // These four scenes share the plain WallpaperSetEvent with no argument.
            SetSuccessScene.STATIC_WALLPAPER,
            SetSuccessScene.CHARGE_ANIM,
            SetSuccessScene.WALLPAPER_3D,
            SetSuccessScene.GRAVITY_WALLPAPER -> {
                EventBus.getDefault().post(WallpaperSetEvent())
            }

            SetSuccessScene.TEXT_LOCK -> {
                // Text-lock sets post WallpaperSetEvent with argument 2, unlike the argument-free
                // event of the other scenes.
                EventBus.getDefault().post(WallpaperSetEvent(2))
            }

            else -> {}
        }
    }

    /**
     * Logs a decoded tag, then posts SetVideoEvent on the default EventBus.
     */
    private fun postSetVideoEvent(activity: Activity) {
        Tag.logTag(StringDecoder.decode(""))
        EventBus.getDefault().post(SetVideoEvent())
    }

    /**
     * Logs a decoded tag, then posts CompletionEvent on the default EventBus.
     */
    private fun postCompletionEvent() {
        Tag.logTag(StringDecoder.decode(""))
        EventBus.getDefault().post(CompletionEvent())
    }

    private fun openDetailForScene(
        activity: FragmentActivity,
        bean: BaseBean,
        scene: SetSuccessScene,
        pageTag: String
    ) {
        // pageTag is matched against decoded strings in order, and Kotlin's when takes the first
        // matching branch. Each branch checks the bean's concrete type first and returns silently
        // on a mismatch, then closes open detail screens before opening a new one.
        when (pageTag) {
            StringDecoder.decode(""), StringDecoder.decode("") -> {
                if (bean !is WallPaperBean) return
                val pageTag2 =
                    if (pageTag == StringDecoder.decode("")) PageTag.TEXT_LOCK_LIST_VIEW else PageTag.UNKNOWN
                finishDetailActivities()
                // The detail screen takes a list holder, so the single bean is wrapped in a
                // one-item list and opened at index 0.
                val dataList = ArrayList<WallPaperBean>().apply { add(bean) }
                val safeBean = BeanListHolder(dataList, 0)
                // Lock-screen tab choice: intArrayOf(0) for one tag, intArrayOf(1) for another,
                // and null for any other value; DetailPresenter gets it as is.
                val isLockScreenTabArray =
                    if (pageTag == StringDecoder.decode("")) intArrayOf(0) else if (pageTag == StringDecoder.decode(
                            ""
                        )
                    ) intArrayOf(
                        1
                    ) else null
                val scene2 =
                    if (pageTag == StringDecoder.decode("")) DetailPresenter.TargetScene.SET_TEXT_LOCK else DetailPresenter.TargetScene.COMMON
                DetailPresenter.showDetail(
                    activity,
                    safeBean,
                    0,
                    pageTag2,
                    null,
                    0,
                    isLockScreenTabArray,
                    scene2
                )
            }

            StringDecoder.decode("") -> {
                if (bean !is WallPaperBean) return
                finishDetailActivities()
                // Opens the decorate detail for the bean with the flag set to true.
                DecorateDetailActivity.start(activity, bean, true)
            }

            StringDecoder.decode("") -> {
                if (bean !is ThemeBean) return
                finishDetailActivities()
                // The theme detail is opened by id only; the bean itself is not passed on.
                ThemeDetailAct.start(activity, bean.getExecId(), true)
            }

            else -> {}
        }
    }

    /**
     * ActivityUtils.finishActivity finishes open instances of each class, so the new detail page
     * is not stacked over an older detail, decorate or theme page.
     */
    private fun finishDetailActivities() {
        ActivityUtils.finishActivity(DetailActivity::class.java)
        ActivityUtils.finishActivity(DecorateDetailActivity::class.java)
        ActivityUtils.finishActivity(ThemeDetailAct::class.java)
    }

    fun incrementSetCount() {
        // The counter starts at 0 when absent; each call adds one, e.g. stored 4 becomes 5.
        val count = SPUtils.getInstance().getInt(StringDecoder.decode(""), 0) + 1
        SPUtils.getInstance().put(StringDecoder.decode(""), count)
    }

    private fun applySceneWallpaper(scene: SetSuccessScene, execInfo: ExecInfo? = null) {
        // Nothing is sent without an ExecInfo. Dynamic and static sets call requestWallpaperStats
        // with type code 3 and the numeric id; 3D sets call requestWithId; other scenes send
        // nothing. Both callbacks are empty, so the response is ignored.
        if (execInfo == null) return
        when (scene) {
            SetSuccessScene.DYNAMIC_WALLPAPER,
            SetSuccessScene.STATIC_WALLPAPER -> requestWallpaperStats(
                3,
                execInfo.getExecId().toInt(),
                callback = object : StatsCallback {
                    override fun onCallback() {
                    }
                }
            )

            SetSuccessScene.WALLPAPER_3D -> requestWithId(
                execInfo.getExecId().toInt(),
                object : StatsCallback {
                    override fun onCallback() {
                    }
                }
            )

            else -> {

            }
        }
    }

    /**
     * Touch wallpaper sets leave the trial count alone; every other scene goes through
     * decrementTrialCount, which itself skips exempt users.
     */
    private fun decrementTrialUnlessTouch(scene: SetSuccessScene) {
        when (scene) {
            SetSuccessScene.TOUCH_WALLPAPER -> Unit
            else -> decrementTrialCount()
        }
    }

    private fun showSetSuccessRecommendDialog(
        activity: Activity,
        scene: SetSuccessScene,
        execInfo: ExecInfo?
    ) {
        // Precondition: activity must be a FragmentActivity and execInfo a non-null BaseBean, or
        // the casts throw. A tapped recommendation first goes through showAdThenCallback and only
        // then opens the detail page for that bean and page tag.
        val builder = DialogBuilder.Builder(activity).setCancelable(false)
        val fragmentActivity = activity as FragmentActivity
        val dialog = SetSuccessRecommendDialog(fragmentActivity, scene, execInfo as BaseBean)
            .apply {
                setSuccessRecommendClickCallback = SetSuccessRecommendClickCallback { bean: BaseBean, pageTag: String ->
                    // 先按入口展示广告，再打开对应详情页
                    showAdThenCallback(activity, scene, pageTag) {
                        openDetailForScene(fragmentActivity, bean, scene, pageTag)
                    }
                }
            }
        builder.asCustom(dialog).show()
    }

    /**
     * 上报设置成功事件。
     * @param scene 设置成功场景
     * @param execInfo 壁纸数据对象（可为 null）
     * @param tag 页面标签
     */
    private fun reportSetSuccess(
        scene: SetSuccessScene,
        execInfo: ExecInfo?,
        tag: PageTag
    ) {
        // Fixed decoded event name and fields, then the scene info, the bean id or an empty string
        // when execInfo is null, a constant 0 and the page tag's info.
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildReport(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                scene.info,
                execInfo?.getExecId() ?: "",
                0,
                tag.info
            )
        )
    }

    /**
     * 非会员按入口展示插屏广告，由广告回调执行 callBackListener；会员直接执行。
     * @param activity 当前 Activity
     * @param setSuccessfulType 设置成功场景
     * @param pageTag 入口标识
     * @param callBackListener 回调函数
     */
    private fun showAdThenCallback(
        activity: Activity,
        setSuccessfulType: SetSuccessScene,
        pageTag: String,
        callBackListener: () -> Unit
    ) {
        // VIP users skip the ad and the progress indicator entirely.
        if (UserSessionManager.hasAnyVipLevel()) {
            callBackListener()
            return
        }

        // Maps the entry tag to an ad slot; any unmatched tag falls back to AD_44033.
        val ad = when (pageTag) {
            StringDecoder.decode("") -> AdTag.AD_44033
            StringDecoder.decode("") -> AdTag.AD_44031
            StringDecoder.decode("") -> AdTag.AD_44032
            StringDecoder.decode("") -> AdTag.AD_44034
            else -> AdTag.AD_44033
        }
        // Progress is shown before loading, and the ad is forced to show; only the onAdShown
        // override here runs callBackListener, so the next page opens once the ad is shown.
        UserSessionManager.showProgress()
        AdShowController.Builder(ad)
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(object : AdListener3() {
                override fun onAdShown(controller: AdShowController) {
                    callBackListener()
                }
            })
            .build()
            .show(activity)
    }

    // region 文件路径方法

    @Suppress("unused")
    fun getCacheTempPath(context: Context): String {
        // Cache dir, a decoded folder, a separator and a decoded name, with no trailing separator.
        val path = StringBuilder()
        path.append(context.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        return path.toString()
    }

    @Suppress("unused")
    fun getCacheDirPath(): String {
        // Same shape as getCacheFolderPath and getCacheStoragePath: the application's external
        // cache dir, a decoded folder name and a trailing separator; no Context is needed because
        // it goes through MainApplication.currentApplication.
        val path = StringBuilder()
        path.append(MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        return path.toString()
    }

    @Suppress("unused")
    fun getCacheFolderPath(): String {
        val path = StringBuilder()
        path.append(MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        return path.toString()
    }

    @Suppress("unused")
    fun getCacheStoragePath(): String {
        val path = StringBuilder()
        path.append(MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        return path.toString()
    }

    /**
     * 拼接制作壁纸的缓存文件路径。
     * @param wallId  壁纸 ID
     * @param format  文件名中的格式部分
     * @return 目标文件路径
     */
    @Suppress("unused")
    fun getMakeWallpaperPath(context: Context, wallId: String, format: String): String {
        // Layout: cache dir / folder / prefix + wallId / prefix + format + suffix, with all fixed
        // parts decoded; e.g. wallId "42" and format "mp4" put 42 in the directory name and mp4
        // inside the file name.
        val destPath = StringBuilder()
        destPath.append(context.externalCacheDir?.absolutePath)
        destPath.append(File.separator)
        destPath.append(StringDecoder.decode(""))
        destPath.append(File.separator)
        destPath.append(StringDecoder.decode(""))
        destPath.append(wallId)
        destPath.append(File.separator)
        destPath.append(StringDecoder.decode(""))
        destPath.append(format)
        destPath.append(StringDecoder.decode(""))
        return destPath.toString()
    }

    /**
     * 获取壁纸缓存子目录路径。
     */
    @Suppress("unused")
    fun getCacheSubDirPath(context: Context): String {
        // No trailing separator, so getBeanFilePath adds one before the id.
        val path = StringBuilder()
        path.append(context.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        return path.toString()
    }

    /**
     * 根据壁纸 ID 获取缓存子目录下的文件路径。
     */
    @Suppress("unused")
    fun getBeanFilePath(context: Context, bean: WallPaperBean): String {
        // Cache subdirectory, then the bean id with a decoded suffix.
        return getCacheSubDirPath(context) + File.separator + bean.id + StringDecoder.decode("")
    }

    /**
     * 获取视频社区壁纸的缓存文件路径。
     */
    @Suppress("unused")
    fun getVideoCommunityPath(context: Context, bean: VideoCommunityBean): String {
        // File named by videoId plus a decoded suffix inside a decoded cache folder.
        val path = StringBuilder()
        path.append(context.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        path.append(bean.videoId)
        path.append(StringDecoder.decode(""))
        return path.toString()
    }

    /**
     * 获取壁纸文件路径。
     * 根据 bean 类型（用户制作 / 普通壁纸）返回对应的完整文件路径。
     */
    fun getWallpaperFilePath(context: Context, bean: WallPaperBean): String =
        if (bean.userMakeWallpaper) {
            // userMakeWallpaper wins over make: a user-made wallpaper is found by
            // userMakeWallpaperId with nothing appended, while made and plain wallpapers use id
            // plus a decoded suffix, all under the app's external files folder.
            getExternalFilesDirPath(context) + File.separator + bean.userMakeWallpaperId
        } else if (bean.make) {
            getExternalFilesDirPath(context) + File.separator + bean.id + StringDecoder.decode("")
        } else {
            getExternalFilesDirPath(context) + File.separator + bean.id + StringDecoder.decode("")
        }

    /**
     * 根据指定后缀获取壁纸文件路径。
     * @param extension 文件后缀
     */
    @Suppress("unused")
    fun getWallpaperPathWithSuffix(context: Context, bean: WallPaperBean, extension: String): String {
        // Made wallpapers join id and extension with a decoded segment; others with a dot, e.g. id
        // 7 and "jpg" give base/7.jpg.
        if (bean.make) {
            return getExternalFilesBasePath(context) + File.separator + bean.id + StringDecoder.decode("") + extension
        }
        return getExternalFilesBasePath(context) + File.separator + bean.id + "." + extension
    }

    // endregion

    // region WallpaperManager 封装

    private fun getExternalFilesDirPath(context: Context): String {
        // Base folder for getWallpaperFilePath, from getExternalFilesDir with a decoded type name;
        // getExternalFilesBasePath and getExternalFilesPath below are built the same way.
        return context.getExternalFilesDir(StringDecoder.decode(""))?.absolutePath + ""
    }

    /**
     * 判断当前壁纸是否为本 App 设置的动态壁纸。
     */
    @Suppress("unused")
    fun isLiveWallpaperActive(context: Context?): Boolean {
        // True only when a live wallpaper is active (wallpaperInfo is null for a static one), its
        // service is VideoWallpaperService and its package is this app's, both names compared
        // ignoring case.
        val wallpaperManager = WallpaperManager.getInstance(context)
        val wallpaperInfo = wallpaperManager?.wallpaperInfo
        return wallpaperInfo != null && context != null &&
                VideoWallpaperService::class.java.name.equals(wallpaperInfo.serviceName, true) &&
                context.packageName.equals(wallpaperInfo.packageName, true)
    }

    // endregion

    // region 壁纸设置封装
    /**
     * 从文件路径设置桌面壁纸。
     * @param type 0=File路径, 1=Uri
     * @return true 表示文件存在并进入设置流程
     */
    @Suppress("unused")
    fun setWallpaperFromPath(activity: Activity, path: String, type: Int = 0): Boolean {
        // type 1 treats path as a Uri string and 0 as a file path; any other type gives File(""),
        // which does not exist, so the method returns false.
        val file = when (type) {
            1 -> UriUtils.uri2File(android.net.Uri.parse(path))
            0 -> File(path)
            else -> File("")
        }
        if (file.exists()) {
            val wallpaperManager = WallpaperManager.getInstance(activity)
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // Suggests the screen size before setting; from Android N the stream goes to the home
            // screen only (FLAG_SYSTEM) with a full-screen crop and allowBackup false, while older
            // versions use the one-argument setStream. Returns true once the stream is handed
            // over.
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
            val inputStream = FileInputStream(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val rect = Rect(0, 0, screenWidth, screenHeight)
                wallpaperManager.setStream(inputStream, rect, false, WallpaperManager.FLAG_SYSTEM)
            } else {
                wallpaperManager.setStream(inputStream)
            }
            return true
        }
        return false
    }

    /**
     * 校验本地文件并缓存壁纸数据，文件不存在时返回 false。
     */
    private fun cacheLocalWallpaper(context: Context, bean: WallPaperBean): Boolean {
        // A missing localPathBean is built from getWallpaperFilePath. Type 0 is checked as a file
        // path and type 1 as a Uri; other types skip the check. On success the bean is changed in
        // place to hold the path and then stored as JSON in SPUtils; on failure nothing is stored.
        var localPathBean = bean.localPathBean
        if (localPathBean == null) {
            localPathBean = LocalPathBean(getWallpaperFilePath(context, bean))
        }
        if (localPathBean.type == 0) {
            if (!File(localPathBean.path).exists()) {
                return false
            }
        } else if (localPathBean.type == 1 && !UriUtils.uri2File(Uri.parse(localPathBean.path)).exists()) {
            return false
        }
        bean.localPathBean = localPathBean
        val json = GsonUtils.toJson(bean)
        SPUtils.getInstance().put(StringDecoder.decode(""), json)
        return true
    }

    /**
     * 启动或恢复本 App 的动态壁纸。
     * 如果当前壁纸已是本服务，则 resume；否则启动壁纸设置页。
     */
    @Suppress("unused")
    fun setLiveWallpaper(bean: WallPaperBean, activity: Activity, requestCode: Int) {
        // Nothing happens if the local file is missing; setSingleMode is called before either of
        // the two paths below.
        if (!cacheLocalWallpaper(activity, bean)) {
            return
        }
        VideoWallpaperService.setSingleMode()
        val isActive = isLiveWallpaperActive(activity)
        // When the app's service is already the live wallpaper, a refresh is sent and no screen
        // opens; otherwise an intent carrying VideoWallpaperService as a component extra is
        // started for result with requestCode.
        if (isActive) {
            VideoWallpaperService.sendRefresh(activity)
        } else {
            val intent = Intent(StringDecoder.decode(""))
            intent.putExtra(
                StringDecoder.decode(""),
                ComponentName(activity, VideoWallpaperService::class.java)
            )
            try {
                // Ad tracking is prepared before the other screen opens; if starting it throws,
                // the error is printed and RESULT_OK is set on the calling activity instead.
                ForegroundAdTracker.enableAds()
                AdDisplayHelper.prepareForActivity(activity)
                activity.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
                activity.setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * 设置用户制作的动态壁纸。
     */
    @Suppress("unused")
    fun setUserMakeWallpaper(activity: Activity, wallpaperId: String, requestCode: Int) {
        // A fresh bean flagged as user-made, so getWallpaperFilePath inside setLiveWallpaper finds
        // the file by wallpaperId.
        val wallpaperBean = WallPaperBean()
        wallpaperBean.userMakeWallpaper = true
        wallpaperBean.userMakeWallpaperId = wallpaperId
        setLiveWallpaper(wallpaperBean, activity, requestCode)
    }

    @Suppress("unused")
    fun startVideoService(context: Context) {
        // Starts VideoWallpaperService with one decoded extra pair; restartVideoService builds the
        // same kind of intent.
        val intent = Intent(context, VideoWallpaperService::class.java)
        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        context.startService(intent)
    }

    @Suppress("unused")
    fun restartVideoService(context: Context) {
        val intent = Intent(context, VideoWallpaperService::class.java)
        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        context.startService(intent)
    }

    /**
     * 设置静态壁纸。
     * @param type 壁纸类型：ALL=全部, LOCK=锁屏, DESKTOP=桌面
     * @return true 表示文件存在并进入设置流程
     */
    @Suppress("unused")
    @RequiresApi(24)
    fun setStaticWallpaper(context: Context, path: String, type: SetupStaticWallpaperDialog.StaticWallpaperType): Boolean {
        // Returns true whenever the file exists, also when a preview screen opens instead of the
        // wallpaper being set here; false otherwise.
        val file = File(path)
        if (file.exists()) {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
            val inputStream = FileInputStream(file)
            when (type) {
                SetupStaticWallpaperDialog.StaticWallpaperType.LOCK -> {
                    // On Xiaomi the lock-screen image goes to a preview activity instead of
                    // WallpaperManager; elsewhere FLAG_LOCK is set with a full-screen crop.
                    if (RomUtils.isXiaomi()) {
                        openWallpaperPreview(context, path)
                    } else {
                        wallpaperManager.setStream(inputStream, Rect(0, 0, screenWidth, screenHeight), false, WallpaperManager.FLAG_LOCK)
                    }
                }
                SetupStaticWallpaperDialog.StaticWallpaperType.DESKTOP -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setStream(inputStream, Rect(0, 0, screenWidth, screenHeight), false, WallpaperManager.FLAG_SYSTEM)
                    } else {
                        wallpaperManager.setStream(inputStream)
                    }
                }
                SetupStaticWallpaperDialog.StaticWallpaperType.ALL -> {
                    // ALL: Xiaomi opens the preview; Huawei, or a ROM whose name equals a decoded
                    // value, sets the lock screen first and then calls this method again for
                    // DESKTOP, which opens a new FileInputStream because the lock call has read
                    // the first one; other ROMs set both screens in one call with both flags.
                    if (RomUtils.isXiaomi()) {
                        openWallpaperPreview(context, path)
                    } else if (RomUtils.isHuawei()
                        || StringDecoder.decode("") == RomUtils.getRomInfo().getName()
                    ) {
                        // 先设置锁屏，再单独设置桌面
                        wallpaperManager.setStream(inputStream, Rect(0, 0, screenWidth, screenHeight), false, WallpaperManager.FLAG_LOCK)
                        setStaticWallpaper(context, path, SetupStaticWallpaperDialog.StaticWallpaperType.DESKTOP)
                    } else {
                        wallpaperManager.setStream(
                            inputStream, Rect(0, 0, screenWidth, screenHeight), false,
                            WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
                        )
                    }
                }
                else -> {}
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Opens the image in an explicit component with read permission on its Uri; from an Activity
     * it is started for result with request code 2 after ad preparation, otherwise with
     * startActivity. A missing file returns silently and any exception is only printed.
     */
    private fun openWallpaperPreview(context: Context, path: String) {
        try {
            val file = File(path)
            if (!file.exists()) return
            val uri = UriUtils.file2Uri(file)
            val cn = ComponentName(StringDecoder.decode(""), StringDecoder.decode(""))
            val i = Intent(StringDecoder.decode(""))
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            i.setDataAndType(uri, StringDecoder.decode(""))
            i.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            i.component = cn
            if (context is Activity) {
                AdDisplayHelper.prepareForActivity(context)
                context.startActivityForResult(i, 2)
            } else {
                context.startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 展示设置静态壁纸弹窗。
     */
    @Suppress("unused")
    fun showSetupStaticDialog(activity: Activity, wallpaperBean: WallPaperBean) {
        // Non-cancelable dialog that carries the bean.
        DialogBuilder.Builder(activity).setCancelable(false)
            .asCustom(SetupStaticWallpaperDialog(activity, wallpaperBean))
            .show()
    }

    /**
     * 将文件设置为桌面壁纸，并展示设置结果弹窗。
     */
    @Suppress("unused")
    @Throws(IOException::class)
    fun setMakeWallpaper(activity: Activity, path: String?) {
        // path must not be null, or the !! throws. An existing file is set on the home screen as
        // in setWallpaperFromPath and a success dialog follows; a missing file shows the failure
        // dialog and sets nothing. setStream can throw IOException to the caller.
        val file = File(path!!)
        if (file.exists()) {
            val wallpaperManager = WallpaperManager.getInstance(activity)
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
            val inputStream = FileInputStream(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setStream(inputStream, Rect(0, 0, screenWidth, screenHeight), false, WallpaperManager.FLAG_SYSTEM)
            } else {
                wallpaperManager.setStream(inputStream)
            }
            DialogBuilder.Builder(activity).setCancelable(false)
                .asCustom(MakeWallpaperSetUpDialog(activity, SetUpDialogType.success, null, StringDecoder.decode("")))
                .show()
        } else {
            DialogBuilder.Builder(activity).setCancelable(false)
                .asCustom(MakeWallpaperSetUpDialog(activity, SetUpDialogType.failure, null))
                .show()
        }
    }

    // ---- 以下为其他壁纸方法 ----

    /** 获取保存二维码的本地路径。 */
    @Suppress("unused")
    fun getQrCodeFilePath(context: Context, bean: QRCodeWpBean, fileType: String): String {
        // The millisecond timestamp keeps repeated saves apart, e.g. id 5, time 123456 and "png"
        // give 5_123456.png under getExternalFilesPath.
        val timeStamp = System.currentTimeMillis()
        return getExternalFilesPath(context) + File.separator + bean.id + "_" + timeStamp + "." + fileType
    }

    /** 获取二维码的缓存路径。 */
    @Suppress("unused")
    fun getQrCodeTempPath(context: Context, bean: QRCodeWpBean, fileType: String): String {
        val timeStamp = System.currentTimeMillis()
        // Same naming as getQrCodeFilePath, but inside getCacheRecordPath.
        return getCacheRecordPath(context) + File.separator + bean.id + "_" + timeStamp + "." + fileType
    }

    /**
     * Base for getWallpaperPathWithSuffix, built like getExternalFilesDirPath.
     */
    private fun getExternalFilesBasePath(context: Context): String {
        return context.getExternalFilesDir(StringDecoder.decode(""))?.absolutePath + ""
    }

    private fun getExternalFilesPath(context: Context): String {
        return context.getExternalFilesDir(StringDecoder.decode(""))?.absolutePath + ""
    }

    @Suppress("unused")
    fun getCacheRecordPath(context: Context): String {
        // No trailing separator; getQrCodeTempPath adds one before the file name.
        val path = StringBuilder()
        path.append(context.externalCacheDir?.absolutePath)
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        path.append(File.separator)
        path.append(StringDecoder.decode(""))
        return path.toString()
    }

    /** 从 SP 加载缓存的壁纸数据对象。 */
    @Suppress("unused")
    fun loadSavedWallpaper(): WallPaperBean? {
        // Any exception while reading or parsing gives null instead of throwing.
        return try {
            val json = SPUtils.getInstance().getString(StringDecoder.decode(""))
            GsonUtils.fromJson(json, WallPaperBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("unused")
    fun setSavedPath(path: String) {
        // Plain assignment; nothing is checked or stored.
        savedPath = path
    }

    @Suppress("unused")
    fun getSavedPath(): String {
        return savedPath
    }

    @Suppress("unused")
    fun isSwitchOn(): Boolean {
        // Defaults to true when never stored.
        return SPUtils.getInstance().getBoolean(StringDecoder.decode(""), true)
    }

    @Suppress("unused")
    fun setSwitchOn(on: Boolean) {
        SPUtils.getInstance().put(StringDecoder.decode(""), on)
    }

    // endregion

    // region Stats / Reporter wrappers

    @Suppress("unused")
    fun reportUsageStats(typeCode: Int, wallpaperId: Int, fromType: Int = 0) {
        // Three decoded fields, type code, wallpaper id and source type (default 0), sent with
        // sendReportAI and an empty callback.
        val params = JSONObject()
        params.put(StringDecoder.decode(""), typeCode)
        params.put(StringDecoder.decode(""), wallpaperId)
        params.put(StringDecoder.decode(""), fromType)
        AnalyticsReporter().sendReportAI(params,
            object : StatsCallback {
                override fun onCallback() {
                }
            })
    }

    @Suppress("unused")
    fun requestWallpaperStats(typeCode: Int, wallpaperId: Int, fromType: Int = 0, callback: StatsCallback? = null) {
        // Same fields as reportUsageStats but sent with sendReportCA; the optional callback is
        // forwarded, and with null the response is ignored.
        val params = JSONObject()
        params.put(StringDecoder.decode(""), typeCode)
        params.put(StringDecoder.decode(""), wallpaperId)
        params.put(StringDecoder.decode(""), fromType)
        AnalyticsReporter().sendReportCA(params,
            object : StatsCallback {
                override fun onCallback() {
                    if (null != callback) {
                        callback.onCallback()
                    }
                }
            })
    }

    /**
     * Sends only the id through sendReportAD, forwarding to the optional callback.
     */
    private fun requestWithId(wallpaperId: Int, callback: StatsCallback? = null) {
        val params = JSONObject()
        params.put(StringDecoder.decode(""), wallpaperId)
        AnalyticsReporter().sendReportAD(params,
            object : StatsCallback {
                override fun onCallback() {
                    if (null != callback) {
                        callback.onCallback()
                    }
                }
            })
    }

    @Suppress("unused")
    fun reportWallpaperStats(activity: Activity, code: Int, bean: WallPaperBean) {
        // Sends type code 2 with bean.id through requestWallpaperStats and ignores the response.
        requestWallpaperStats(2, bean.id, callback = object : StatsCallback {
            override fun onCallback() {
            }
        })
    }

    // endregion

    /** The detail page that is showing now (its session id); an older page's callbacks see theirs is stale. */
    private var currentSession: String = ""

    /**
     * The last registered id wins; before any call the key is empty.
     */
    fun registerSession(sessionId: String) {
        currentSession = sessionId
    }

    fun sessionKey(): String = currentSession

    fun getPopupViewRef(): WeakReference<BasePopupView>? = popupViewRef
    /**
     * Replaces the stored reference without dismissing the old popup; only clearTrial dismisses.
     */
    fun setPopupViewRef(ref: WeakReference<BasePopupView>?) { popupViewRef = ref }

    /** The trial popup shown for the wallpaper the user has scrolled away from goes. */
    fun clearTrial() {
        // get() returns null once the popup has been collected; dismiss is then skipped and the
        // reference is still cleared.
        popupViewRef?.get()?.dismiss()
        popupViewRef = null
    }

    fun startDownload(activity: Activity, bean: WallPaperBean, scene: Int = 0, holder: BaseViewHolder? = null) {
        // Shows the holder's rlProgress before the download and hides it only in onSuccess;
        // onProgress and onError do nothing here, and scene is passed through to DownloadHelper.
        holder?.itemView?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.VISIBLE
        DownloadHelper.downloadWallpaper(activity, bean, object : DownloadCallback<BaseBean> {
            override fun onProgress(progress: Int, totalSize: Int) {
            }

            override fun onError() {
            }

            override fun onSuccess(bean: BaseBean) {
                holder?.itemView?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.GONE
            }
        }, scene)
    }

    fun setWallpaperWithFlag(bean: WallPaperBean, activity: Activity, requestCode: Int, isSystem: Boolean = false) {
        // The flag is written before setLiveWallpaper and stays set even when that call returns
        // early because the file is missing.
        pendingSetFlag = isSystem
        setLiveWallpaper(bean, activity, requestCode)
    }

    fun showShareDialog(activity: Activity, bean: WallPaperBean?, page: Int) {
        // Unlike most dialogs here, the builder is left cancelable.
        DialogBuilder.Builder(activity).asCustom(ShareDialog(activity, page, bean)).show()
    }

    fun showSupportAuthorDialog(activity: Activity, helper: EventHelper, callback: OnActionCallback) {
        // Also left cancelable; callback and helper go straight to SupportAuthorDialog.
        DialogBuilder.Builder(activity).asCustom(SupportAuthorDialog(activity, callback, helper)).show()
    }

}
