/*
 * Shared base adapter for wallpaper detail pages that runs each row action: applying a wallpaper,
 * saving it to the gallery, setting a charge animation, liking, collecting, tag chips and
 * counters. Most public entry points first log the action through EventTracker, and several also
 * report it through EventReporter2. They then either continue directly or go through
 * WallPaperModuleHelper.checkVipAndAdGate. A gate success continues the action at once, while a
 * gate failure opens the support-author dialog, and closing its rewarded ad resumes the same
 * action. wallpaperType (0 dynamic, 1 static) picks the branch in almost every step, and
 * `activity` supplies dialogs, file paths and a download overlay (clDetailDownloadProgress).
 * showDownloadProgress and hideDownloadProgress bracket every download, and progress callbacks
 * write a percentage into that overlay between them.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.dialog.PermissionHintDialog
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.core.WallpaperMode
import com.dalritro.pipi.wallpaper.decorate.DecorateDetailActivity
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.MulticlassWallpaperSetHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.elment.RequestFloatPermissionDialog
import com.dalritro.pipi.wallpaper.detail.elment.RequestPermissionDialog
import com.dalritro.pipi.wallpaper.detail.elment.SetMultiWallpaperDialog
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.AdListener3
import unnamed.AppConfig2
import unnamed.BeanCallback
import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.DownloadCallback
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.ImageLoader2
import unnamed.MediaSaver2
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.PlaybackEvent
import unnamed.ReportScene
import unnamed.StringDecoder
import unnamed.TokenValue
import unnamed.UserSessionManager
import java.io.File

/**
 * Subclasses pass the row layout and bind rows themselves; the host activity's layout must contain
 * the clDetailDownloadProgress overlay, and row layouts that reach an ad path must contain
 * flDetailVideoAd.
 */
abstract class BaseDetailAdapter(
    activity: AppCompatActivity,
    wallpaperType: Int = 0, // 0 动态，1 静态
    fromPage: String? = "",
    layoutResId: Int
) : BaseQuickAdapter<WallPaperBean, BaseViewHolder>(layoutResId) {

    /**
     * Host screen used for dialogs, permission prompts, file paths and the findViewById lookups of
     * the download overlay.
     */
    open var activity: AppCompatActivity = activity

    /**
     * 0 sends set and download actions down the dynamic (video) branches and 1 down the static
     * ones; any other value falls into the else branches, where performSetWallpaper and
     * executeDownload do nothing.
     */
    open var wallpaperType: Int = wallpaperType

    var fromPage: String? = fromPage

    /**
     * Only stored here through updateAdapterMode; the base class never reads it.
     */
    var adapterMode: AdapterMode = AdapterMode.COMMON

    /**
     * Starts at construction time, so the first getClickInterval result measures from adapter
     * creation rather than from an earlier click.
     */
    var lastClickTime: Long = System.currentTimeMillis()

    /**
     * Computed once on first access and cached, so reassigning `activity` later does not change
     * the page info sent with events.
     */
    val fromPageInfo: String by lazy {
        PageTagHelper.getPageTag(this.activity).info
    }

    /**
     * Open so subclasses can react to a mode switch; the base only records the new mode.
     */
    open fun updateAdapterMode(mode: AdapterMode) {
        adapterMode = mode
    }

    /**
     * Hook for subclasses when a page becomes selected; empty in the base.
     */
    open fun onSelectedIndex(index: Int) {
    }

    /**
     * Hook for subclasses when the detail screen is shown; empty in the base.
     */
    open fun onDetailShown() {
    }

    /**
     * Entry point for the "set wallpaper" button. It logs the click with the time since the
     * previous click, reports a set-scene playback event, then applies the wallpaper directly or
     * through the ad gate. isSet only changes the actionType sent to the gate and to the support
     * dialog (7 when true, 0 when false).
     */
    open fun setWallpaperFromList(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean,
        isSet: Boolean = false
    ) {
        // 上报用户行为
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                categoryId = DetailPresenter.getCategoryBean()?.name.toString(),
                dressingId = bean.id.toString(),
                phoneNum = UserSessionManager.getSex(),
                fromPage = fromPageInfo,
                source = if (wallpaperType == 0) StringDecoder.decode("") else StringDecoder.decode(""),
                duration = getClickInterval(),
            )
        )
        // The token is the first variant for dynamic wallpapers and the second for every other
        // type.
        EventReporter2.reportPlayback(
            PlaybackEvent(
                bean.id.toString(),
                if (wallpaperType == 0) TokenValue.ofFirst() else TokenValue.ofSecond(),
                ReportScene.ofSet()
            ).apply {
                // With no current category bean the safe call yields null, whose toString gives
                // the text "null", so the report always carries a string.
                categoryId = DetailPresenter.getCategoryBean()?.id.toString()
                firstDayFlag = UserSessionManager.getFirstDayFlag().toString()
                sex = UserSessionManager.getSex().toString()
            }
        )
        // 详情页给出的动作列表包含 0 时不走广告闸门
        val setUnlocked =
            (activity as? DetailActivity)?.getUnlockedActions()?.contains(0) == true
        // The gate runs only when isSetAdAllowed is true and the set action is not unlocked; in
        // every other case the wallpaper is applied at once.
        if (isSetAdAllowed() && !setUnlocked) {
            // The gate decides between the two callbacks below: success applies the wallpaper
            // immediately, failure routes through the support-author dialog and rewarded ad first.
            WallPaperModuleHelper.checkVipAndAdGate(
                activity,
                EventHelper().apply {
                    // Inside apply a bare `bean` still means the method parameter, so this writes
                    // the enum onto the WallPaperBean itself, keyed by the bean's own
                    // wallpaperType; the string fields below are keyed by the adapter's
                    // wallpaperType instead.
                    bean.beanType = when (bean.wallpaperType) {
                        0 -> BeanType.WALLPAPER_DYNAMIC
                        1 -> BeanType.WALLPAPER_STATIC
                        else -> BeanType.NONE
                    }
                    this.bean = bean
                    // 7 marks a set request raised with isSet, 0 a plain set; the same code is
                    // reused in showAdForSetAction.
                    actionType = if (isSet) 7 else 0
                    beanType = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                    fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                },
                object : BeanCallback<Int, Int> {
                    override fun onSuccess(result: Int) {
                        performSetWallpaper(viewHolder, bean)
                    }

                    override fun onFailure(result: Int) {
                        showAdForSetAction(viewHolder, bean, isSet)
                    }
                },
            )
        } else {
            performSetWallpaper(viewHolder, bean)
        }
    }

    /**
     * Opens the multi-wallpaper screen for this bean with no logging or gating.
     */
    fun openMulticlassWallpaper(bean: WallPaperBean) {
        MulticlassWallpaperAct.launchWithBean(activity, bean)
    }

    /**
     * Final step of every set path. For dynamic wallpapers it follows the live wallpaper service
     * mode: SINGLE applies this bean alone; MULTICLASS asks the user, where tagId 1 applies it
     * alone and any other tag adds it to the multi-wallpaper set; any other mode does nothing.
     * Static wallpapers open the static setup dialog instead.
     */
    private fun performSetWallpaper(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        when (wallpaperType) {
            0 -> {
                //动态壁纸
                when (VideoWallpaperService.getMode()) {
                    WallpaperMode.SINGLE -> {
                        setSingleWallpaper(bean)
                    }

                    // Uses the adapter's own context here rather than `activity`.
                    WallpaperMode.MULTICLASS ->
                        DialogBuilder.Builder(context)
                            .asCustom(SetMultiWallpaperDialog(context) { _, tagId ->
                                if (tagId == 1) {
                                    setSingleWallpaper(bean)
                                } else {
                                    MulticlassWallpaperSetHelper.addWallpaperAndSet(activity, bean)
                                }
                            })
                            .show()

                    else -> {
                    }
                }
            }

            1 -> {
                //静态壁纸
                WallPaperModuleHelper.showSetupStaticDialog(activity, bean)
            }
        }
    }

    /**
     * 充电动画
     */
    private fun setChargeWallpaper(bean: WallPaperBean) {
        // If the file is already on disk the charge animation is applied and the success callback
        // fired with CHARGE_ANIM. Otherwise a download with type 1 starts, and its success
        // callback runs the same two calls once the file exists.
        val filePath = WallPaperModuleHelper.getWallpaperFilePath(activity, bean)
        if (File(filePath).exists()) {
            ChargeManager.setWallPaper(activity, bean)
            WallPaperModuleHelper.callBySetSuccessful(
                activity,
                SetSuccessScene.CHARGE_ANIM,
                bean,
                PageTagHelper.getPageTag(activity)
            )
        } else {
            //静默下载
            downloadWallpaper(bean, 1)
        }
    }

    /**
     * 单个动态壁纸
     */
    private fun setSingleWallpaper(bean: WallPaperBean) {
        // Applies directly when the video is already cached; otherwise downloads with type 0, and
        // the download callback applies it when done.
        val filePath = WallPaperModuleHelper.getWallpaperFilePath(activity, bean)
        if (File(filePath).exists()) {
            WallPaperModuleHelper.setWallpaperWithFlag(bean, activity, 1, false)
        } else {
            //静默下载
            downloadWallpaper(bean, 0)
        }
    }

    /**
     * @param wallPaperBean 壁纸实例
     * @param downloadType 0动态 1静态 2装扮
     */
    private fun downloadWallpaper(wallPaperBean: WallPaperBean, downloadType: Int) {
        // Shows the overlay with hint type 0, then downloads. On success it applies the file
        // according to downloadType: 0 sets the dynamic wallpaper, 1 sets the charge animation, 2
        // saves it as a decorate wallpaper. Each case re-checks that the file exists first.
        showDownloadProgress(0)
        DownloadHelper.download(activity, wallPaperBean, object : DownloadCallback<WallPaperBean> {
            override fun onProgress(progress: Int, total: Int) {
                // Writes the percentage into the overlay on every progress tick, for example 50 of
                // 200 shows "25%".
                activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
                    .findViewById<TextView>(R.id.tvDownloadProgress).text =
                    formatProgressPercent(progress, total)
            }

            override fun onSuccess(result: WallPaperBean) {
                hideDownloadProgress()
                // Requires a LinearLayoutManager; the cast throws for any other layout manager.
                val position =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // When no item is fully visible the position is -1, getOrNull returns null, and
                // the id comparison below drops the result.
                val currentBean = data.getOrNull(position)
                // Drops the result if the user has paged to another wallpaper or the activity is
                // gone, so a late download never overrides what is on screen.
                if (result.id != currentBean?.id || activity.isDestroyed) {
                    //已经切换了就丢弃 或者页面已经关闭了就丢弃
                    return
                }
                val targetFilePath =
                    WallPaperModuleHelper.getWallpaperFilePath(activity, result)
                val file = File(targetFilePath)
                // If the file is still missing nothing is applied and no message is shown; the
                // overlay is already hidden.
                if (file.exists()) {//判断文件路径是否存在
                    when (downloadType) {
                        0 -> WallPaperModuleHelper.setWallpaperWithFlag(
                            result, activity, 1, false
                        )

                        1 -> {
                            ChargeManager.setWallPaper(activity, result)
                            WallPaperModuleHelper.callBySetSuccessful(
                                activity,
                                SetSuccessScene.CHARGE_ANIM,
                                result,
                                PageTagHelper.getPageTag(activity)
                            )
                        }

                        2 -> {
                            DecorateManager.saveWallpaper(activity, result)
                            WallPaperModuleHelper.callBySetSuccessful(
                                activity,
                                SetSuccessScene.DECORATE_WALLPAPER,
                                result,
                                PageTagHelper.getPageTag(activity)
                            )
                        }
                    }
                }
            }

            // Only hides the overlay; the user gets no error message from this path.
            override fun onError() {
                hideDownloadProgress()
            }
        })
    }

    /**
     * Gate check for the set and download flows. It is false when ads are off or the user holds
     * any of the three VIP levels. Otherwise it is true when the user type equals 288 or no trial
     * remains. For example, a non-VIP user of another type who still has a trial gets false, so
     * the action runs without the gate.
     */
    private fun isSetAdAllowed(): Boolean {
        val needShow = AdManager.shouldShowAd()
        if (!needShow) {
            return false
        }
        if (UserSessionManager.hasVipLevel1() || UserSessionManager.hasVipLevel2() || UserSessionManager.hasVipLevel3()) {
            return false
        }
        return UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining()
    }

    /**
     * Null or empty URLs are skipped, leaving whatever the view already shows.
     */
    fun loadImage(context: Context, imageView: ImageView, imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.with(context).load(imageUrl).into(imageView)
        }
    }

    /**
     * Loads only the first image of a non-empty group; a null first entry gives a null URL, which
     * loadImage skips.
     */
    fun loadFirstBigImage(view: ImageView, bean: WallPaperBean) {
        if(bean.imageGroup != null && !bean.imageGroup.isNullOrEmpty()) {
            loadImage(context, view, bean.imageGroup!![0]?.img_url)
        }
    }

    /**
     * 加载标签列表
     */
    fun setTagList(view: RecyclerView, tagListJson: String?) {
        view.visibility = View.INVISIBLE
        if (tagListJson != null) {
            val jsonStr = tagListJson.let {
                it.replace(StringDecoder.decode(""), "")
            }.let {
                it.replace(StringDecoder.decode(""), "")
            }

            try {
                val tagNames = mutableListOf<String>()
                // split always returns at least one piece, so any input that gets through the loop
                // yields at least one tag.
                val split = jsonStr.split(StringDecoder.decode(""))
                for (tagName in split) {
                    // A piece shorter than two characters makes substring throw; the catch below
                    // then leaves the list hidden. A piece of exactly two characters yields an
                    // empty tag.
                    val tag = tagName.substring(1, tagName.length - 1)
                    tagNames.add(tag)
                }
                if (tagNames.size > 0) {
                    view.visibility = View.VISIBLE

                    // A new adapter and flexbox manager are installed on every call, so chips wrap
                    // onto new rows, left-aligned, and earlier tags are replaced.
                    val mAdapter = TagAdapter()
                    val flexboxLayoutManager = FlexboxLayoutManager(activity)
                    flexboxLayoutManager.flexDirection = FlexDirection.ROW
                    flexboxLayoutManager.flexWrap = FlexWrap.WRAP
                    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                    view.layoutManager = flexboxLayoutManager
                    view.adapter = mAdapter
                    mAdapter.setNewData(tagNames)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 静态壁纸
     */
    private fun downLoad4Static(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean,
        callBack: MediaSaver2.SaveCallback
    ) {
        // The local name is the bean id plus a decoded suffix. If the gallery already has that
        // image, a toast is shown and the overlay closed on the main thread; otherwise the save
        // starts and the callback closes the overlay.
        val localWallpaperName = "${bean.id}${StringDecoder.decode("")}"
        showDownloadProgress(1)
        if (MediaSaver2.hasMedia(activity, localWallpaperName, 1)) {
            executeOnMain {
                ToastUtils.showShort(StringDecoder.decode(""))
                hideDownloadProgress()
            }
        } else {
            MediaSaver2.saveWallpaper(activity, bean, callBack)
        }
    }

    /**
     * 单个动态壁纸
     */
    private fun downLoad4Dynamic(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean,
        callBack: MediaSaver2.SaveCallback
    ) {
        // Same flow as downLoad4Static, but it checks media type 0 and saves a video instead of an
        // image.
        val localWallpaperName = "${bean.id}${StringDecoder.decode("")}"
        showDownloadProgress(1)
        if (MediaSaver2.hasMedia(activity, localWallpaperName, 0)) {
            executeOnMain {
                ToastUtils.showShort(StringDecoder.decode(""))
                hideDownloadProgress()
            }
        } else {
            MediaSaver2.saveVideo(activity, bean, callBack)
        }
    }

    /**
     * Builds the shared save callback, then dispatches by wallpaperType. Completion and error
     * close the overlay through executeOnMain. Progress writes the percentage straight into the
     * overlay text.
     */
    private fun executeDownload(bean: WallPaperBean, viewHolder: BaseViewHolder) {
        val callBack = object : MediaSaver2.SaveCallback {
            override fun onComplete() {
                executeOnMain {
                    hideDownloadProgress()
                }
            }

            override fun onError() {
                executeOnMain {
                    hideDownloadProgress()
                }
            }

            override fun onProgress(progress: Int, total: Int) {
                activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
                    .findViewById<TextView>(R.id.tvDownloadProgress).text =
                    formatProgressPercent(progress, total)
            }
        }
        // Any wallpaperType other than 0 or 1 starts no save and shows no overlay.
        when (wallpaperType) {
            0 -> downLoad4Dynamic(viewHolder, bean, callBack)
            1 -> downLoad4Static(viewHolder, bean, callBack)
        }
    }

    /**
     * The cached wallpaper setting is compared with a decoded token: a match picks the fingertip
     * icon pair, anything else the default pair, and collectStatus picks filled or empty within
     * that pair.
     */
    fun setCollectIcon(
        collectIconView: ImageView,
        collectStatus: Boolean,
    ) {
        val image = AppConfig2.getWallpaperCache()
        collectIconView.setImageResource(
            if (image == StringDecoder.decode(""))
                if (collectStatus) R.mipmap.fingertip_ic_collect_yes else R.mipmap.fingertip_ic_collect_no
            else if (collectStatus) R.mipmap.ic_collect_yes else R.mipmap.ic_collect_no
        )
    }

    /**
     * Counts of 10000 and above are divided by 10000, formatted to two decimals and given a
     * decoded unit suffix. For example, 12000 becomes 1.2 formatted to two places plus the suffix,
     * while 9999 is shown as "9999".
     */
    fun setCollectText(collectTextView: TextView, textText: Int) {
        val likeText = if (textText >= 10000) {
            NumberUtils.format(textText / 10000F, 2) + StringDecoder.decode("")
        } else {
            textText.toString()
        }
        collectTextView.text = likeText
    }

    /**
     * Same abbreviation rule as setCollectText, for any counter view.
     */
    fun setCountText(textView: TextView, textText: Int) {
        val likeText = if (textText >= 10000) {
            NumberUtils.format(textText / 10000F, 2) + StringDecoder.decode("")
        } else {
            textText.toString()
        }
        textView.text = likeText
    }

    /**
     * Filled icon when liked, outline when not.
     */
    fun setLikeIcon(
        likeIcon: ImageView,
        likeStatus: Boolean,
    ) {
        likeIcon.setImageResource(
            if (likeStatus) R.mipmap.ic_like_yes else R.mipmap.ic_like_no
        )
    }

    /**
     * Returns milliseconds since the previous call, or since adapter creation, and moves
     * lastClickTime forward only when the gap is positive. For example, last 1000 and now 1500
     * gives 500 and stores 1500; a second call in the same millisecond gives -1 and keeps 1500.
     */
    fun getClickInterval(): Long {
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - lastClickTime
        if (interval > 0) {
            lastClickTime = currentTime // 更新最后点击时间
            return interval
        }
        return -1
    }

    /**
     * Logs the tap and opens the share dialog for the bean with the adapter's wallpaperType.
     */
    fun logAndOpenWallpaperDetail(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        // 上报用户行为
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                dressingId = bean.id.toString(),
            )
        )

        WallPaperModuleHelper.showShareDialog(activity, bean, wallpaperType)
    }

    /**
     * Same as isSetAdAllowed without the user-type 288 clause; only the charge animation flow uses
     * it.
     */
    private fun canShowSetAd(): Boolean {
        val needShow = AdManager.shouldShowAd()
        if (!needShow) {
            return false
        }
        if (UserSessionManager.hasVipLevel1() || UserSessionManager.hasVipLevel2() || UserSessionManager.hasVipLevel3()) {
            return false
        }
        return !WallPaperModuleHelper.hasTrialRemaining()
    }

    /**
     * Logs and reports a like-scene event before the login check, so those records are sent even
     * when login stops the action. Without cached config, a non-cancelable login dialog appears
     * and nothing else happens. Otherwise code 1 is sent: reportUsageStats when already liked,
     * requestWallpaperStats when not. bean.likeStatus is not changed here.
     */
    fun toggleLike(bean: WallPaperBean) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                categoryId = DetailPresenter.getCategoryBean()?.name.toString(),
                dressingId = bean.id.toString(),
                fromPage = fromPageInfo,
            )
        )
        EventReporter2.reportPlayback(
            PlaybackEvent(
                bean.id.toString(),
                if (wallpaperType == 0) TokenValue.ofFirst() else TokenValue.ofSecond(),
                ReportScene.ofLike()
            ).apply {
                categoryId = DetailPresenter.getCategoryBean()?.id.toString()
                firstDayFlag = UserSessionManager.getFirstDayFlag().toString()
                sex = UserSessionManager.getSex().toString()
            }
        )
        if (!UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(LoginDialog(activity))
                .show()
            return
        }
        if (bean.likeStatus) {
            //取消点赞
            WallPaperModuleHelper.reportUsageStats(1, bean.id)
        } else {
            //添加点赞
            WallPaperModuleHelper.requestWallpaperStats(1, bean.id)
        }
    }

    /**
     * Same flow as toggleLike with code 0 for collecting, but with no EventReporter2 report;
     * bean.collectStatus is not changed here.
     */
    fun toggleLikeCollect(bean: WallPaperBean) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                categoryId = DetailPresenter.getCategoryBean()?.name.toString(),
                dressingId = bean.id.toString(),
                fromPage = fromPageInfo,
                source = StringDecoder.decode(if (wallpaperType == 0) "" else ""),
            )
        )
        if (!UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(LoginDialog(activity))
                .show()
            return
        }
        if (bean.collectStatus) {
            //取消收藏
            WallPaperModuleHelper.reportUsageStats(0, bean.id)
        } else {
            //添加收藏
            WallPaperModuleHelper.requestWallpaperStats(0, bean.id)
        }
    }

    /**
     * Download-to-gallery entry point: logs and reports a download-scene event, then gates with
     * actionType 1. Unlike setWallpaperFromList, it does not consult the activity's unlocked
     * actions. Gate success or no gate asks for storage permission and saves. Gate failure goes
     * through the support dialog and rewarded ad first.
     */
    fun setWallpaperWithAdLogged(
        viewHolder: BaseViewHolder, bean: WallPaperBean
    ) {
        // 添加点位上报
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                categoryId = DetailPresenter.getCategoryBean()?.name.toString(),
                dressingId = bean.id.toString(),
                phoneNum = UserSessionManager.getSex(),
                fromPage = fromPageInfo,
                source = if (wallpaperType == 0) StringDecoder.decode("") else StringDecoder.decode(""),
            )
        )
        EventReporter2.reportPlayback(
            PlaybackEvent(
                bean.id.toString(),
                if (wallpaperType == 0) TokenValue.ofFirst() else TokenValue.ofSecond(),
                ReportScene.ofDownload()
            ).apply {
                categoryId = DetailPresenter.getCategoryBean()?.id.toString()
                firstDayFlag = UserSessionManager.getFirstDayFlag().toString()
                sex = UserSessionManager.getSex().toString()
            }
        )
        if (isSetAdAllowed()) {
            WallPaperModuleHelper.checkVipAndAdGate(
                activity,
                EventHelper().apply {
                    bean.beanType = when (bean.wallpaperType) {
                        0 -> BeanType.WALLPAPER_DYNAMIC
                        1 -> BeanType.WALLPAPER_STATIC
                        else -> BeanType.NONE
                    }
                    this.bean = bean
                    actionType = 1
                    beanType = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                    fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                },
                object : BeanCallback<Int, Int> {
                    override fun onSuccess(result: Int) {
                        requestStoragePermissionAndDownload(viewHolder, bean)
                    }

                    override fun onFailure(result: Int) {
                        downloadStaticWallpaperOrShow(viewHolder, bean)
                    }
                },
            )
        } else {
            requestStoragePermissionAndDownload(viewHolder, bean)
        }
    }

    /**
     * Charge animation entry point. It gates with canShowSetAd and actionType 2. Success, or no
     * gate, checks the overlay permission and applies; failure shows the support dialog and
     * rewarded ad first.
     */
    fun setChargeWallpaperWithAd(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                categoryId = DetailPresenter.getCategoryBean()?.name.toString(),
                dressingId = bean.id.toString(),
                phoneNum = UserSessionManager.getSex(),
                fromPage = fromPageInfo,
            )
        )
        if (canShowSetAd()) {
            WallPaperModuleHelper.checkVipAndAdGate(
                activity,
                EventHelper().apply {
                    bean.beanType = when (bean.wallpaperType) {
                        0 -> BeanType.WALLPAPER_DYNAMIC
                        1 -> BeanType.WALLPAPER_STATIC
                        else -> BeanType.NONE
                    }
                    this.bean = bean
                    actionType = 2
                    beanType = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                    fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                        0 -> StringDecoder.decode("")
                        1 -> StringDecoder.decode("")
                        else -> ""
                    }
                },
                object : BeanCallback<Int, Int> {
                    override fun onSuccess(result: Int) {
                        requestFloatPermissionAndSet(viewHolder, bean)
                    }

                    override fun onFailure(result: Int) {
                        setWallpaperWithAdHelper(viewHolder, bean)
                    }
                },
            )
        } else {
            requestFloatPermissionAndSet(viewHolder, bean)
        }
    }

    /**
     * When the two decoded permissions are missing, a hint dialog stays up during the system
     * request and is dismissed on either outcome. Granting starts the save; denial offers a dialog
     * that opens the app settings page. If already granted, the save starts at once.
     */
    private fun requestStoragePermissionAndDownload(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean
    ) {
        if (!PermissionUtils.isGranted(StringDecoder.decode(""), StringDecoder.decode(""))) {
            PermissionHintDialog.show(context, StringDecoder.decode(""))
            val permissionUtils =
                PermissionUtils.permission(StringDecoder.decode(""), StringDecoder.decode(""))
            permissionUtils.callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    PermissionHintDialog.dismissInstance()
                    executeDownload(bean, viewHolder)
                }

                override fun onDenied() {
                    PermissionHintDialog.dismissInstance()
                    DialogBuilder.Builder(activity)
                        .asCustom(RequestPermissionDialog(activity).withCallback {
                            PermissionUtils.launchAppDetailsSettings()
                        })
                        .show()
                }
            })
            permissionUtils.request()
        } else {
            executeDownload(bean, viewHolder)
        }
    }

    /**
     * Before Android M, draw-over-other-apps is granted at install, so the animation is applied
     * directly. On M and later, a missing permission first shows an explanation dialog. Confirming
     * calls ForegroundAdTracker.enableAds before opening the system overlay-permission request. A
     * later grant applies the animation, and a denial does nothing.
     */
    private fun requestFloatPermissionAndSet(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isGrantedDrawOverlays()) {
                setChargeWallpaper(bean)
            } else {
                DialogBuilder.Builder(activity)
                    .asCustom(
                        RequestFloatPermissionDialog(
                            activity,
                            object : RequestFloatPermissionDialog.Callback2 {
                                override fun onConfirm() {
                                    ForegroundAdTracker.enableAds()
                                    PermissionUtils.requestDrawOverlays(object :
                                        PermissionUtils.SimpleCallback {
                                        override fun onGranted() {
                                            setChargeWallpaper(bean)
                                        }

                                        override fun onDenied() {
                                        }
                                    })
                                }
                            })
                    )
                    .show()
            }
        } else {
            setChargeWallpaper(bean)
        }
    }

    /**
     * Support dialog for the charge flow with actionType 2 and the page tag of the current type.
     * Its action shows progress and force-shows a rewarded ad inside this row's flDetailVideoAd
     * container. Only onAdClosed is handled, and it resumes the overlay permission check and
     * apply.
     */
    private fun setWallpaperWithAdHelper(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        WallPaperModuleHelper.showSupportAuthorDialog(activity,
            EventHelper().apply {
                this.bean = bean
                actionType = 2
                fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                    0 -> PageTag.DYNAMIC_DETAIL.des
                    1 -> PageTag.STATIC_DETAIL.des
                    else -> ""
                }
            },
            object : OnActionCallback {
                override fun onAction() {
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    val builder = AdShowController.Builder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL
                    )
                        .withForceShow()
                    val adContainer = AdContainer()
                    adContainer.bindView(
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.flDetailVideoAd)
                    )
                    builder
                        .withAdContainer(adContainer)
                        .withListener(object : AdListener3() {
                            override fun onAdClosed(controller: AdShowController) {
                                requestFloatPermissionAndSet(viewHolder, bean)
                            }
                        })
                        .build().show(activity)
                }
            })
    }

    /**
     * Shows the overlay, clears any old percentage and picks the hint by type: 0 for the wallpaper
     * download, 1 for gallery saves, empty for anything else.
     */
    private fun showDownloadProgress(type: Int = 0) {
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress).visibility =
            View.VISIBLE
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
            .findViewById<TextView>(R.id.tvDownloadProgress).text = ""
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
            .findViewById<TextView>(R.id.tvDownLoadProgressHint).text = when (type) {
            0 -> {
                StringDecoder.decode("")
            }

            1 -> {
                StringDecoder.decode("")
            }

            else -> {
                ""
            }
        }
    }

    /**
     * 进度百分比
     * @param progress 已完成的量
     * @param total 总量
     */
    private fun formatProgressPercent(progress: Int, total: Int): String {
        // The ratio is formatted to two decimals, parsed back and scaled to a whole percent. For
        // example, 50 of 200 gives 0.25, then 25, then "25%". A total of 0 gives an infinite or
        // NaN ratio, and any exception in formatting or parsing returns an empty string.
        val ratio = progress.toFloat() / total
        //下载的百分比
        var progressPercent = ""
        try {
            val percent = NumberUtils.format(ratio, 2)
            val progressValue = (percent.toFloat() * 100).toInt()
            progressPercent = "${progressValue}%"
        } catch (e: Exception) {
        }
        return progressPercent
    }

    /**
     * Hides the overlay and clears both texts, so the next showDownloadProgress starts blank.
     */
    private fun hideDownloadProgress() {
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress).visibility =
            View.GONE
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
            .findViewById<TextView>(R.id.tvDownloadProgress).text = ""
        activity.findViewById<ConstraintLayout>(R.id.clDetailDownloadProgress)
            .findViewById<TextView>(R.id.tvDownLoadProgressHint).text = ""
    }

    /**
     * Logs the tap and opens the decorate detail screen for the bean.
     */
    fun openDecorate(viewHolder: BaseViewHolder, bean: WallPaperBean) {
        // 上报用户行为
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                eventKey = StringDecoder.decode(""),
                eventAction = StringDecoder.decode(""),
                offerId = StringDecoder.decode(""),
                remark = StringDecoder.decode(""),
                dressingId = bean.id.toString(),
                fromPage = fromPageInfo,
            )
        )
        DecorateDetailActivity.start(activity, bean)
    }

    /**
     * Support dialog for the download flow, actionType 1. Its action force-shows a rewarded ad in
     * this row's flDetailVideoAd. Closing the ad continues to the storage permission request and
     * save, which follows wallpaperType, so both dynamic and static beans pass through here.
     */
    private fun downloadStaticWallpaperOrShow(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean
    ) {
        // 互相激励
        WallPaperModuleHelper.showSupportAuthorDialog(activity,
            EventHelper().apply {
                this.bean = bean
                actionType = 1
                fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                    0 -> PageTag.DYNAMIC_DETAIL.des
                    1 -> PageTag.STATIC_DETAIL.des
                    else -> ""
                }
            },
            object : OnActionCallback {
                override fun onAction() {
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    val builder = AdShowController.Builder(
                        StringDecoder.decode(if (wallpaperType == 0) "" else ""),
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL
                    )
                        .withForceShow()
                    val adContainer = AdContainer()
                    adContainer.bindView(
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.flDetailVideoAd)
                    )
                    builder
                        .withAdContainer(adContainer)
                        .withListener(object : AdListener3() {
                            override fun onAdClosed(controller: AdShowController) {
                                requestStoragePermissionAndDownload(viewHolder, bean)
                            }
                        })
                        .build().show(activity)
                }
            })
    }

    /**
     * Support dialog for the set flow, with actionType 7 when isSet is true and 0 otherwise. Its
     * action force-shows a rewarded ad in this row's flDetailVideoAd, and closing the ad calls
     * performSetWallpaper.
     */
    private fun showAdForSetAction(
        viewHolder: BaseViewHolder,
        bean: WallPaperBean,
        isSet: Boolean
    ) {
        // 互相激励
        WallPaperModuleHelper.showSupportAuthorDialog(activity,
            EventHelper().apply {
                this.bean = bean
                actionType = if (isSet) 7 else 0
                fromPage = when (this@BaseDetailAdapter.wallpaperType) {
                    0 -> PageTag.DYNAMIC_DETAIL.des
                    1 -> PageTag.STATIC_DETAIL.des
                    else -> ""
                }
            },
            object : OnActionCallback {
                override fun onAction() {
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    val builder = AdShowController.Builder(
                        StringDecoder.decode(if (wallpaperType == 0) "" else ""),
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL
                    )
                        .withForceShow()
                    val adContainer = AdContainer()
                    adContainer.bindView(
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.flDetailVideoAd)
                    )
                    builder
                        .withAdContainer(adContainer)
                        .withListener(object : AdListener3() {
                            override fun onAdClosed(controller: AdShowController) {
                                performSetWallpaper(viewHolder, bean)
                            }
                        })
                        .build().show(activity)
                }
            })
    }
}
