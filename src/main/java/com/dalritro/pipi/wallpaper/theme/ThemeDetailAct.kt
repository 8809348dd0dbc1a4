/*
 * Shows the detail page for one theme: a source id taken from the launch intent is handed to a
 * presenter, and the ThemeBean it returns fills the header, wallpaper list, counts, author and VIP
 * tag. Tapping install runs a gate that opens the set-theme dialog directly, or first sends the
 * user through a VIP check or a rewarded ad. When that dialog reports 100 percent, the current
 * wallpaper is applied as a live or static wallpaper, downloading it first unless it is custom.
 * Success can arrive through activity results, EventBus events or a direct static set, and each of
 * these toasts, tracks and marks the dialog as set. EventBus and the two receivers registered in
 * initBundle are released in onDestroy.
 */
package com.dalritro.pipi.wallpaper.theme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LocalPathBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.theme.guide.ThemeDetailsHintDialog
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import com.dalritro.pipi.wallpaper.theme.v.ThemeBgView
import com.dalritro.pipi.wallpaper.theme.v.ThemeDetailHeaderView
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.OnActionCallback
import unnamed.AppPrefs
import unnamed.BeanCallback
import unnamed.ChangeResult
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.DownloadCallback
import unnamed.EventTracker
import unnamed.FilePathHelper
import unnamed.ImageLoader2
import unnamed.PageTagHelper
import unnamed.StatusEvent
import unnamed.StringDecoder
import unnamed.ThemeDetailPresenter
import unnamed.ThemeDetailView
import unnamed.ThemeGuideHelper
import unnamed.UserSessionManager
import unnamed.WallpaperSetEvent
import java.io.File

/**
 * Implements ThemeDetailView so the presenter can hand back the loaded theme through
 * onThemeDetailLoaded. Fields fill in stages: themeBean after the load, currentWallpaper after the
 * first preview or a tap in the background list.
 */
class ThemeDetailAct : BaseActivity(), ThemeDetailView {
    /**
     * Starts as "" and is replaced in initBundle by the intent extra, which is null when the extra
     * is absent. initData loads only when the value is non-null and non-empty.
     */
    private var sourceId: String? = ""
    /**
     * Built on first use, which is the getPresenter call in initData, so no presenter exists until
     * a load is requested. The instance comes back from attachView, which receives this activity
     * as the view.
     */
    private val presenterLazy: ThemeDetailPresenter by lazy {
        ThemeDetailPresenter().attachView(this)
    }

    private fun getPresenter(): ThemeDetailPresenter {
        return presenterLazy
    }

     private fun loadTutorial() {
         if (ThemeGuideHelper.shouldShowGuide()==true){
             DialogBuilder.Builder(this)
                 .dismissOnTouchOutside(false)
                 .asCustom(
                     ThemeDetailsHintDialog(this){
                         findViewById<LottieAnimationView>(R.id.guideEndAnimation).visibility= View.VISIBLE
                         findViewById<LottieAnimationView>(R.id.guideEndAnimation).addAnimatorUpdateListener {

                         }
                         findViewById<LottieAnimationView>(R.id.guideEndAnimation).playAnimation()
                     }
                 )
                 .show()
         }
    }
    /**
     * Reads the themeBean field, so it must run after onThemeDetailLoaded has stored it. With no
     * author nothing changes. Without headUrl the avatar is skipped, but the name is still
     * written.
     */
    private fun bindAuthor() {
        themeBean?.author?.let { author ->
            author.headUrl?.let {
                ImageLoader2.with(this)
                    .load(it)
                    .into(findViewById<CircleImageView>(R.id.imgAuthor))
            }
            findViewById<TextView>(R.id.tvAuthorName).text = author.name
        }
    }

    /**
     * Request 200 is the code that both branches of applyPrimaryWallpaper pass to
     * setLiveWallpaper. resultCode is not consulted: success is judged by whether a live wallpaper
     * is active and the current wallpaper is type 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 100 completes only for type 1 wallpapers, the type that
            // applySecondaryWallpaper handles.
            100 -> if (currentWallpaper?.wpType == 1) onThemeInstalled()
            200 -> {
                val actuallySet = WallPaperModuleHelper.isLiveWallpaperActive(this)
                if (actuallySet && currentWallpaper?.wpType == 0) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                    trackInstallSuccess()
                    dismissSetDialog()
                }
            }
        }
    }
    /**
     * Filled from an intent extra in initBundle. When true, the install gate skips the ad and VIP
     * steps and opens the set dialog directly.
     */
    var openedFromExternal = false
    /**
     * Registered in initBundle and unregistered in onDestroy. Because it is an inner class, it can
     * read sourceId for tracking.
     */
    private val addWidgetReceiver = AddWidgetBroadcastReceiver()
    /**
     * Stays null until the presenter delivers a theme. Every click handler and dialog entry point
     * wraps its work in let, so taps made before loading do nothing.
     */
    private var themeBean: ThemeBean? = null
    /**
     * The bean is stored first, because bindAuthor, loadCarousels and the later click handlers
     * read the field, not this parameter.
     */
    override fun onThemeDetailLoaded(themeBean: ThemeBean) {
        this.themeBean = themeBean
        // 壁纸预览
        val wps = themeBean.wps
        if (!wps.isNullOrEmpty()) {
            // apply changes the first bean inside the list itself, setting wpType to 1, so
            // installing before any other pick goes through applySecondaryWallpaper. For example,
            // wps = [A(type 0), B] makes A type 1 and current.
            val wallpaper = wps[0].apply {
                wpType = 1
            }
            showPreviewWallpaper(wallpaper)
        }

        // 详情数据
        val headerContainer = findViewById<View>(R.id.includePreView)
        // Kept in a field so updateHeader and onDestroy's release can reach it.
        // showPreviewWallpaper above only posts updateHeader, so the header update runs after this
        // assignment.
        headerView = ThemeDetailHeaderView(this, headerContainer, themeBean)

        // 壁纸列表
        val bgContainer = findViewById<View>(R.id.cluBg)
        // A tap in the background list makes that wallpaper current and refreshes the header. Its
        // own wpType is kept, so it decides whether a live or static set follows.
        ThemeBgView(this, bgContainer, themeBean) {
            showPreviewWallpaper(it)
        }

        // 图标数量
        val iconCount = "${StringDecoder.decode("")}${themeBean.apps?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}"
        // The text built above puts the app count between two decoded strings. When apps is null,
        // a decoded fallback stands in place of the number.
        findViewById<TextView>(R.id.tvIconNum)?.let {
            it.text = iconCount
        }

        // 壁纸数量
        val imgCount = "${StringDecoder.decode("")}${(themeBean.widgets?.size ?: 0) + (themeBean.wps?.size ?: 0)}${StringDecoder.decode("")}"
        // The image count is widgets plus wallpapers, with each null list counted as 0. For
        // example, 3 widgets and no wps list give 3.
        findViewById<TextView>(R.id.tvImgNum)?.let {
            it.text = imgCount
        }

        bindAuthor()

        // 轮播列表
        loadCarousels()

        // 主题名称
        findViewById<TextView>(R.id.tvThemeName)?.let {
            it.text = themeBean.themeTitle ?: StringDecoder.decode("")
        }
        // The tag is shown only when vipFeatures is exactly 1, and nothing here hides it again.
        if (themeBean.vipFeatures == 1) {
            findViewById<ImageView>(R.id.imgVipTag)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Created once by getOrCreateSetDialog and reused on later install taps. dismissSetDialog
     * touches it only if it already exists.
     */
    private var setDialog: ThemeSetDialog? = null
    private var headerView: ThemeDetailHeaderView? = null
    /**
     * The wallpaper that preview and install act on. While it is null, the preview button and
     * applyCurrentWallpaper do nothing.
     */
    private var currentWallpaper: ThemeWallpaperBean? = null
    /**
     * Does nothing before the theme has loaded. Each show wraps the same cached dialog instance.
     */
    private fun showSetThemeDialog() {
        themeBean?.let { themeBean ->
            DialogBuilder.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(
                    getOrCreateSetDialog(themeBean)
                )
                .show()
        }
    }

    /**
     * Tracks every time the activity becomes visible, including when returning from the preview or
     * an ad. A missing sourceId is sent as "".
     */
    override fun onStart() {
        super.onStart()
        EventTracker.track(StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                adDataId = StringDecoder.decode(""),
                trackAdId = sourceId ?: "",
                createFrom = pageTag.info
            )
        )

    }

    /**
     * The native ad loads as soon as the views are set up, without waiting for the theme.
     */
    override fun initViews() {
        super.initViews()
        loadNativeAd()
    }

    /**
     * Auto-show places the ad in the imgAd frame once it is ready.
     */
    private fun loadNativeAd() {
        val builder = AdShowController.Builder(AdTag.AD_33023)
            .withAutoShow()
        val adContainer = AdContainer()
        adContainer.setContainer(findViewById<FrameLayout>(R.id.imgAd))
        builder.withAdContainer(adContainer).build()
            .show(this)
    }

    /**
     * The shared completion for static sets and request 100: toast, track, then mark the set
     * dialog as done.
     */
    private fun onThemeInstalled() {
        ToastUtils.showShort(StringDecoder.decode(""))
        trackInstallSuccess()
        dismissSetDialog()
    }

    /**
     * The key is a decoded prefix followed by the theme id. It is written only after a rewarded
     * ad, so that theme skips the ad on later install taps.
     */
    private fun saveInstallFlag() {
        AppPrefs.getSpUtils().put("${StringDecoder.decode("")}${themeBean?.id}", true)
    }

    /**
     * Read by the install gate, and false when nothing was stored for this theme's key.
     */
    private fun isInstallFlagSet() =
        AppPrefs.getSpUtils().getBoolean("${StringDecoder.decode("")}${themeBean?.id}", false)

    private fun checkVipAllowed(bean: ThemeBean): Boolean {
        if (bean.vipFeatures == 1 && !UserSessionManager.hasVipLevel1()) {
            DialogBuilder.Builder(this)
                .asCustom(
                    OpenVip4ThemeDialog(this, bean)
                )
                .show()
            return false
        }
        return true
    }

    /**
     * sourceId must be read here for initData to load anything. Each registration made here is
     * paired with a release in onDestroy.
     */
    override fun initBundle() {
        super.initBundle()
        EventBus.getDefault().register(this)
        // 动态快捷方式监听
        ShortcutsManager.registerReceiver(this)
        registerAddWidgetReceiver()
        sourceId = intent.getStringExtra(sourceExtraKey)
        openedFromExternal = intent.getBooleanExtra(StringDecoder.decode(""), false)
    }

    /**
     * Listens only for the single decoded action. Matching broadcasts reach
     * AddWidgetBroadcastReceiver.
     */
    private fun registerAddWidgetReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(StringDecoder.decode(""))
        registerReceiver(addWidgetReceiver, intentFilter)
    }
    /**
     * Undoes the initBundle registrations and releases the header view, if one was built.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        headerView?.release()
        ShortcutsManager.unregisterReceiver(this)
        unregisterReceiver(addWidgetReceiver)
    }


    /**
     * Any WallpaperSetEvent posted while this activity is registered counts as a completed
     * install, whichever screen posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wallpaperSetEvent: WallpaperSetEvent) {
        ToastUtils.showShort(StringDecoder.decode(""))
        trackInstallSuccess()
        dismissSetDialog()
    }
    /**
     * Only successful changes complete the install. Failed ones are ignored without feedback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(l: ChangeResult) {
        if (l.isChangeSuccessful) {
            ToastUtils.showShort(StringDecoder.decode(""))
            trackInstallSuccess()
            dismissSetDialog()
        }
    }

    /**
     * Only tracks. Any exception thrown while building or sending the event is swallowed, so event
     * delivery continues.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(na: StatusEvent) {
        try {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Called on every success path. sourceId.toString() gives the text "null" when no id was
     * passed.
     */
    fun trackInstallSuccess() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                trackAdId = sourceId.toString()
            )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_detail
    }

    fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Wires every button on the page. Each one tracks a click first and then acts only if the
     * needed data is loaded.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvPreView).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
            // Preview needs both the theme and a current wallpaper, and passes both to
            // ThemePreViewAct as extras.
            themeBean?.let { theme ->
                currentWallpaper?.let { wp ->
                    val intent = Intent(this@ThemeDetailAct, ThemePreViewAct::class.java)
                    intent.putExtra(themeExtraKey, theme)
                    intent.putExtra(StringDecoder.decode(""), wp)
                    startActivity(intent)
                }
            }
        }

        findViewById<TextView>(R.id.tvInstallTheme).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString(),
                    createFrom = pageTag.info
                )
            )
            // Any one condition skips straight to the set dialog: ads not due, a VIP user, a
            // reward already earned for this theme, or an external launch.
            themeBean?.let { bean ->
                if (AdManager.shouldShowAd().not()
                    || UserSessionManager.hasVipLevel1()
                    || isInstallFlagSet()
                    || openedFromExternal
                ) {
                    // 如果是VIP用户则直接显示
                    scheduleShowSetDialog()
                    return@setOnClickListener
                }


                // For a non-VIP user with ads on and no flag, a theme with vipFeatures 1 goes
                // through checkVipAndAdGate first, while any other theme goes straight to the
                // rewarded ad.
                if (bean.vipFeatures == 1) {
                    // 检测是否是会员
                    WallPaperModuleHelper
                        .checkVipAndAdGate(this@ThemeDetailAct, EventHelper().apply {
                            // apply tags the loaded themeBean itself as BeanType.THEME, not a
                            // copy.
                            this.bean = bean.apply {
                                beanType = BeanType.THEME
                            }
                            actionType = 9
                            beanType = StringDecoder.decode("")
                            fromPage = StringDecoder.decode("")
                        }, object : BeanCallback<Int, Int> {
                            override fun onSuccess(data: Int) {
                                // Runs after 300 ms, like the other paths that follow a dialog or
                                // an ad.
                                scheduleShowSetDialog(300L)
                            }

                            // Ads are checked again here, so a failed VIP check with ads off
                            // leaves the user without the set dialog.
                            override fun onFailure(data: Int) {
                                if (AdManager.shouldShowAd()) {
                                    showRewardAd()
                                }
                            }

                        })
                } else {
                    showRewardAd()
                }
            }
        }

        // Opens the download dialog with its default arguments, the same call the
        // download-resource button makes.
        findViewById<TextView>(R.id.tvIconNum).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
            themeBean?.let { bean ->
                DialogBuilder.Builder(this)
                    .asCustom(
                        ThemeDownloadDialog(this, bean)
                    )
                    .show()
            }
        }

        // Same dialog as the icon count, but built with the extra argument 1.
        findViewById<TextView>(R.id.tvImgNum).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
            themeBean?.let { bean ->
                DialogBuilder.Builder(this)
                    .asCustom(
                        ThemeDownloadDialog(
                            this,
                            bean,
                            1
                        )
                    )
                    .show()
            }
        }

        findViewById<TextView>(R.id.tvDownloadResource).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
            themeBean?.let { bean ->
                DialogBuilder.Builder(this)
                    .asCustom(
                        ThemeDownloadDialog(this, bean)
                    )
                    .show()
            }
        }

        findViewById<TextView>(R.id.tvGuide).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                    )
            )
            // Opens the course dialog with true as its flag.
            CourseDialogHelper.showCourse(this, true)
        }
    }

    /**
     * With a null or empty sourceId no load starts, so themeBean stays null and every button stays
     * inert.
     */
    override fun initData() {
        super.initData()
        sourceId?.let {
            if (!TextUtils.isEmpty(it)) {
                getPresenter().loadThemeDetail(it)
            }
        }
    }

    private var carouselAdapter = ThemeDetailHeaderListAdapter()
    /**
     * Hands the theme's carousels to the adapter, and does nothing before a theme is loaded.
     */
    private fun loadCarousels() {
            themeBean?.let {
                carouselAdapter.setData(it.carousels)
            }
    }

    /**
     * currentWallpaper is set at once, so install uses the new choice before the header redraws.
     * The header update is posted to the preview view's queue. If that view is missing, only the
     * field changes.
     */
    private fun showPreviewWallpaper(wallpaper: ThemeWallpaperBean) {
        currentWallpaper = wallpaper

        val viewPreView = findViewById<View>(R.id.includePreView) ?: return
        viewPreView.post {
            updateHeader(wallpaper)
        }
    }

    /**
     * Handles wpType 0 as a live wallpaper. A custom model's wpUrl is used directly as a local
     * path. Otherwise the file is downloaded under a path built from the theme id and wallpaper
     * id, with progress shown. Both branches use request code 200, so completion arrives in
     * onActivityResult.
     */
    private fun applyPrimaryWallpaper(model: ThemeWallpaperBean) {
        if (model.isCustom) {
            val wpBean = WallPaperBean().apply {
                this.id = model.wpId
                localPathBean = LocalPathBean(model.wpUrl, 1)
            }
            WallPaperModuleHelper.setLiveWallpaper(wpBean,this,200)
        } else {
            UserSessionManager.showProgress(StringDecoder.decode(""), activity = this)
            val path = FilePathHelper.getLiveWallpaperPath(
                this,
                (themeBean?.id ?: StringDecoder.decode("")).toString(),
                model.wpId.toString()
            )
            DownloadHelper.download(
                model.wpUrl,
                path,
                object : DownloadCallback<String> {
                    override fun onSuccess(data: String) {
                        UserSessionManager.removeProgress(this@ThemeDetailAct)
                        val wpBean = WallPaperBean().apply {
                            this.id = model.wpId
                            localPathBean = LocalPathBean(data)
                        }
                        WallPaperModuleHelper.setLiveWallpaper(wpBean,this@ThemeDetailAct,200)
                    }

                    override fun onProgress(progress: Int, total: Int) {
                    }

                    // The progress is cleared, but no message is shown and the dialog is not
                    // marked as set.
                    override fun onError() {
                        UserSessionManager.removeProgress(this@ThemeDetailAct)
                    }

                })
        }
    }

    /**
     * Posted on the install button's queue, so even a zero delay runs after the current click
     * handler returns. If the button is missing, nothing is scheduled.
     */
    private fun scheduleShowSetDialog(delay: Long = 0L) {
        findViewById<TextView>(R.id.tvInstallTheme)?.postDelayed(
            {
            showSetThemeDialog()
            },
            delay
        )
    }
    /**
     * Type 0 goes to the live-wallpaper path and type 1 to the static path. Any other type is
     * ignored.
     */
    private fun applyCurrentWallpaper() {
        currentWallpaper?.let {
            when (it.wpType) {
                0 -> applyPrimaryWallpaper(it)
                1 -> applySecondaryWallpaper(it)
            }
        }

    }

    /**
     * Handles wpType 1 as a static wallpaper and completes synchronously, with no activity result.
     * A custom model's wpUrl is used as a local path and set with the extra argument 1. Otherwise
     * the file is downloaded first under a static path built from the theme and wallpaper ids.
     */
    private fun applySecondaryWallpaper(model: ThemeWallpaperBean) {
        if (model.isCustom) {
            val wpBean = WallPaperBean().apply {
                localPathBean = LocalPathBean(model.wpUrl, 1)
            }

            if (WallPaperModuleHelper
                    .setWallpaperFromPath(this, wpBean.localPathBean?.path ?: "", 1)
            ) {
                onThemeInstalled()
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        } else {
            val path = FilePathHelper.getStaticWallpaperPath(
                this,
                (themeBean?.id ?: StringDecoder.decode("")).toString(),
                model.wpId.toString()
            )
            DownloadHelper.download(
                model.wpUrl,
                path,
                object : DownloadCallback<String> {
                    override fun onSuccess(data: String) {
                        UserSessionManager.removeProgress(this@ThemeDetailAct)
                        // The file must exist on disk before it is set. A reported success without
                        // a file gets the same failure toast as a set that fails.
                        if (File(data).exists()) {
                            val wpBean = WallPaperBean().apply {
                                localPathBean = LocalPathBean(data)
                            }

                            if (WallPaperModuleHelper.setWallpaperFromPath(
                                    this@ThemeDetailAct,
                                    wpBean.localPathBean?.path ?: ""
                                )
                            ) {
                                onThemeInstalled()
                            } else {
                                ToastUtils.showShort(StringDecoder.decode(""))
                            }
                        } else {
                            ToastUtils.showShort(StringDecoder.decode(""))
                        }
                    }

                    override fun onProgress(progress: Int, total: Int) {
                    }

                    override fun onError() {
                        UserSessionManager.removeProgress(this@ThemeDetailAct)
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }

                })
        }
    }

    /**
     * Built only on the first call, so the theme passed then stays bound to the dialog. Only a
     * report of exactly 100 applies the current wallpaper, and lower values are ignored.
     */
    private fun getOrCreateSetDialog(model: ThemeBean): ThemeSetDialog {
        if (setDialog == null) {
            setDialog = ThemeSetDialog(this, model) { percent ->
                if (percent == 100) {
                    applyCurrentWallpaper()
                }
            }
        }
        return setDialog!!
    }

    /**
     * Does not dismiss anything itself. It calls markWallpaperSet(true) on the cached dialog, and
     * does nothing if the dialog was never created.
     */
    private fun dismissSetDialog() {
        setDialog?.markWallpaperSet(true)
    }

    private fun updateHeader(model: ThemeWallpaperBean) {
        headerView?.updateWallpaper(model)
    }

    /**
     * Shows the support-author dialog first. Only its action starts a rewarded ad, with a progress
     * indicator. Reward, close and failure all end in the set dialog after 300 ms, but only a
     * reward saves the install flag for this theme.
     */
    private fun showRewardAd() {
        WallPaperModuleHelper.showSupportAuthorDialog(this,EventHelper().apply {
            this.bean = themeBean
            this.actionType = 9
            this.fromPage = StringDecoder.decode("")
            },object : OnActionCallback {
            override fun onAction() {
                UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                AdShowController.Builder(AdTag.AD_44019)
                    .withAutoShow()
                    .withAdContainer(AdContainer())
                    .withListener(object :
                        AdListener3() {
                        override fun onAdRewarded(controller: AdShowController) {
                            EventTracker.track(StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                            )
                            // The flag is saved before the dialog is scheduled, so later install
                            // taps for this theme pass the gate without an ad.
                            saveInstallFlag()
                            scheduleShowSetDialog(300L)
                        }

                        override fun onAdClosed(controller: AdShowController) {
                            scheduleShowSetDialog(300L)
                        }

                        override fun onAdLoaded(controller: AdShowController) {
                            // Loading clears the progress shown in onAction. A failure clears it
                            // too, and also opens the set dialog.
                            UserSessionManager.removeProgress()
                        }

                        override fun onAdFailed(controller: AdShowController) {
                            UserSessionManager.removeProgress()
                            scheduleShowSetDialog(300L)
                        }

                        override fun onAdShown(controller: AdShowController) {
                            EventTracker.track(StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    adDataId = StringDecoder.decode(""),
                                    adPostId = StringDecoder.decode("")
                                )
                            )
                        }
                    })
                    .build()
                    .show(this@ThemeDetailAct)
            }
        })
    }

    fun onNetworkChanged(network: Int) {

    }

    /**
     * Each matching broadcast shows a toast and records a tracking event tagged with sourceId.
     */
    inner class AddWidgetBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ToastUtils.showShort(StringDecoder.decode(""))
            EventTracker.track(StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    trackAdId = sourceId.toString()
                )
            )
        }
    }

    /**
     * The extra keys live in private fields behind public setters. start writes the id under
     * sourceKey and initBundle reads it under the same field, so the key must not change between
     * the two calls.
     */
    companion object {
        private var themeExtraKey: String = StringDecoder.decode("")
        private var sourceExtraKey: String = StringDecoder.decode("")

        var themeKey: String
            get() = themeExtraKey
            set(key) {
                themeExtraKey = key
            }

        var sourceKey: String
            get() = sourceExtraKey
            set(key) {
                sourceExtraKey = key
            }

        /**
         * Puts the id, the external-launch flag and the page tag into a new intent. PageTagHelper
         * writes the tag; by default it is UNKNOWN.
         */
        fun start(
            context: Context,
            id: String,
            openedFromExternal: Boolean = false,
            pageTag: PageTag = PageTag.UNKNOWN
        ) {
            context.startActivity(Intent(context, ThemeDetailAct::class.java).apply {
                putExtra(sourceKey, id)
                putExtra(StringDecoder.decode(""), openedFromExternal)
                PageTagHelper.putPageTag(this, pageTag)
            })
        }
    }
}
