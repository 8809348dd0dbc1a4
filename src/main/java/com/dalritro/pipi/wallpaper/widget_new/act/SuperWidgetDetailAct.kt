/*
 * Shows the detail screen for one widget and lets the user add it to the home screen, optionally
 * also applying the widget's background image as wallpaper. initData asks widgetPresenter for the
 * widget info. onWidgetInfoLoaded stores it in widgetInfo, builds the preview and starts a
 * location lookup for weather widgets. The apply button hands the info to myWidgetPresenter, and
 * the answer comes back through onWidgetUsed and onQueryWidgetSingle. A pin request starts a
 * timeout that either a PinResultEvent from EventBus or onDestroy cancels. widgetInfo is the
 * shared state: handlers that need it return early or fall back to "" while it is still null.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.utils.WidgetDetailLocationHelper
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LocalPathBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget.custom.detail.SuperWidgetDetailView
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import com.dalritro.pipi.wallpaper.widget_new.dialog.SuperWidgetGuideDialog
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DialogBuilder
import unnamed.DownloadCallback
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PinResultEvent
import unnamed.SessionManager
import unnamed.SuperWidgetViewFactory
import unnamed.UserSessionManager
import unnamed.WidgetAddedEvent
import unnamed.WidgetActionCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem
import unnamed.WidgetPresenter2
import unnamed.WidgetUtils
import unnamed.FilePathHelper
import unnamed.StringDecoder

/**
 * 超级widget详情页
 */
class SuperWidgetDetailAct : BaseWidgetActivity(), WidgetActionCallback {

    /**
     * Launchers: each builds an explicit Intent for this screen carrying the widget code and a
     * decoded marker extra, then starts it with the caller's context.
     */
    companion object {

        /**
         * `from` is read back in onQueryWidgetSingle with a default of 0, where a nonzero value on
         * the matching entry path adds the widget directly instead of requesting a pin.
         */
        fun startDetail(
            context: Context,
            from: Int,
            widgetCode: String
        ) {
            val intent =
                Intent(context, SuperWidgetDetailAct::class.java)
                    .apply {
                        putExtra(StringDecoder.decode(""), widgetCode)
                        putExtra(StringDecoder.decode(""), from)
                        putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                    }
            // From a non-Activity context, Android requires FLAG_ACTIVITY_NEW_TASK, which none of
            // these launchers set, so callers should pass an Activity.
            context.startActivity(intent)
        }

        /**
         * Like start, but also passes a page title extra alongside the code and marker.
         */
        fun startWithCode(
            context: Context,
            widgetCode: String,
            pageTitle: String
        ) {
            val intent =
                Intent(context, SuperWidgetDetailAct::class.java).apply {
                    putExtra(StringDecoder.decode(""), pageTitle)
                    putExtra(StringDecoder.decode(""), widgetCode)
                    putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                }
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            widgetCode: String
        ) {
            val intent =
                Intent(context, SuperWidgetDetailAct::class.java).apply {
                    putExtra(StringDecoder.decode(""), widgetCode)
                    putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                }
            context.startActivity(intent)
        }

        fun startFromSource(
            context: Context,
            widgetCode: String,
        ) {
            val intent =
                Intent(context, SuperWidgetDetailAct::class.java).apply {
                    putExtra(StringDecoder.decode(""), widgetCode)
                    putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_super_widget_detail

    /**
     * Null until onWidgetInfoLoaded runs and stays null after onWidgetInfoFailed, so the apply
     * button, the wallpaper download and getVipHint do nothing useful before a successful load.
     */
    private var widgetInfo: WidgetInfoBean? = null
    private var widgetView: SuperWidgetDetailView? = null

    /**
     * Created on first use in initData; attach binds this activity as the receiver of the load
     * results.
     */
    private val widgetPresenter: WidgetPresenter2 by lazy {
        WidgetPresenter2().attach(this@SuperWidgetDetailAct)
    }

    /**
     * Registers this activity as the single-widget callback at creation, which happens on the
     * first apply click or onWidgetUsed call.
     */
    private val myWidgetPresenter: WidgetDataManager by lazy {
        WidgetDataManager().apply {
            setSingleWidgetCallbackNotNull(this@SuperWidgetDetailAct)
        }
    }

    /**
     * Bound to the main looper so the pin timeout runs on the UI thread; the same lazy instance
     * must be used for postDelayed and removeCallbacks.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** 固定时间内没有收到添加结果时，恢复按钮并弹出手动添加引导 */
    private val pinOverTimeRunnable: Runnable by lazy {
        // Held in a lazy property so the instance posted in onQueryWidgetSingle is the one that
        // onMessageEvent and onDestroy later remove.
        Runnable {
            findViewById<AddWidgetButton>(R.id.abApply).showNormal()

            showGuideDialog()
        }
    }

    /**
     * Bound to this activity; only fetchLocation uses it, for the two weather widgets.
     */
    private val locationHelper: WidgetDetailLocationHelper by lazy {
        WidgetDetailLocationHelper(
            this
        )
    }

    /**
     * Picks a label from the user's VIP state and the widget's vipStatus. Any user VIP level, or
     * vipStatus 2, gives the first label. Otherwise vipStatus 0 gives one of two labels depending
     * on NewAppWidgetManager.isSupported(), and vipStatus 1 gives a third. Any other status stays
     * "". For example, a non-VIP user viewing a widget with vipStatus 1 takes the branch at 154.
     */
    private fun getVipHint(): String {
        val it = widgetInfo ?: return ""

        var vipHint = ""
        if (UserSessionManager.hasAnyVipLevel() || it.vipStatus == 2) {
            vipHint = StringDecoder.decode("")
        } else {
            when (it.vipStatus) {
                0 -> {
                    vipHint = when {
                        !NewAppWidgetManager.isSupported() -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                }
                1 -> {
                    vipHint = StringDecoder.decode("")
                }
            }
        }
        return vipHint
    }

    /**
     * Used as the setup hook for tracking and click listeners. If it runs before
     * onWidgetInfoLoaded, getVipHint returns "" in the first event.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        with(EventTracker) {
            track(
                StringDecoder.decode(""),
                buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    checkMark = getVipHint(),
                    widgetType = getWidgetType2(),
                    widgetId = widgetType
                )
            )
            // Second event records whether the device supports pinning widgets.
            track(
                StringDecoder.decode(""),
                buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                    StringDecoder.decode(if (WidgetUtils.isSupportPinWidget()) "" else "")
                )
            )
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    widgetName = widgetInfo?.widgetCode ?: "",
                    buttonText = StringDecoder.decode("")
                )
            )
            finish()
        }

        // Clicks within 800 ms of the previous one are dropped, so a double tap cannot start two
        // add flows.
        ClickUtils.applySingleDebouncing(
            findViewById<AddWidgetButton>(R.id.abApply),
            800L
        ) {
            // Clicks before the info has loaded are ignored.
            val it = widgetInfo ?: return@applySingleDebouncing
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    checkMark = getVipHint(),
                    widgetType = getWidgetType2(),
                    buttonText = StringDecoder.decode(""),
                    widgetId = it.widgetCode ?: ""
                )
            )

            // Starts the add flow; the result returns to this activity through its
            // WidgetActionCallback methods.
            myWidgetPresenter.controlWidget(
                this@SuperWidgetDetailAct,
                item = it,
                type = 2
            )
        }
    }

    /**
     * Reached when the pin timeout fires and when the device cannot pin widgets. It logs an event,
     * then shows the manual-add guide for the current widget type and code.
     */
    private fun showGuideDialog() {
        val widgetId = widgetInfo?.widgetCode ?: ""
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                widgetType = getWidgetType2(),
                widgetId = widgetId
            )
        )
        DialogBuilder.Builder(this)
            .asCustom(
                SuperWidgetGuideDialog(
                    this,
                    getWidgetType2(),
                    widgetId
                )
            ).show()
    }

    /**
     * Downloads the widget's background to a per-widget path from FilePathHelper and sets it as
     * wallpaper. A missing URL or code is passed as "". The progress indicator is removed on both
     * success and error.
     */
    private fun downloadBackground() {
        val it = widgetInfo ?: return

        val fileName = FilePathHelper.getFilePath(this, it.widgetCode ?: "")
        DownloadHelper.download(
            it.widgetBackgroundUrl ?: "",
            fileName,
            object : DownloadCallback<String> {
                override fun onSuccess(filePath: String) {
                    UserSessionManager.removeProgress(this@SuperWidgetDetailAct)

                    val imageFile = File(filePath)
                    // The reported path is checked on disk before use. Three different toasts
                    // cover: wallpaper set, wallpaper not set, and file missing.
                    if (imageFile.exists()) {
                        val bean = WallPaperBean()
                        bean.localPathBean = LocalPathBean(path = filePath)

                        val setWallPaperNewInApp: Boolean =
                            WallPaperModuleHelper.setWallpaperFromPath(
                                this@SuperWidgetDetailAct,
                                bean.localPathBean?.path ?: ""
                            )
                        if (setWallPaperNewInApp) {
                            ToastUtils.showShort(
                                StringDecoder.decode("")
                            )
                        } else {
                            ToastUtils.showShort(
                                StringDecoder.decode("")
                            )
                        }
                    } else {
                        ToastUtils.showShort(
                            StringDecoder.decode("")
                        )
                    }
                }

                override fun onError() {
                    UserSessionManager.removeProgress(this@SuperWidgetDetailAct)
                    ToastUtils.showShort(
                        StringDecoder.decode("")
                    )
                }

                // Progress is ignored; only completion and failure matter here.
                override fun onProgress(progress: Int, total: Int) {
                }
            }
        )
    }

    /**
     * Removing the pending timeout stops it from touching the button or opening a dialog after the
     * activity is destroyed. Unregistering pairs with the registration in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()

        mainHandler.removeCallbacks(pinOverTimeRunnable)

        EventBus.getDefault().unregister(this)
    }


    /**
     * widgetInfo is assigned before the preview is built, because fetchLocation reads
     * widgetInfo.widgetCode to decide whether to look up weather.
     */
    override fun onWidgetInfoLoaded(bean: WidgetInfoBean) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        widgetInfo = bean

        ImageLoader2.with(this).load(bean.widgetBackgroundUrl ?: "")
            .into(findViewById<ImageView>(R.id.bg))

        widgetView = SuperWidgetViewFactory.create(this, bean)
        // Location is fetched only when the factory returned a view, since the weather result is
        // delivered into widgetView.
        widgetView?.let {
            findViewById<FrameLayout>(R.id.widgetContainer).addView(it)
            fetchLocation()
        }
        val abApply = findViewById<AddWidgetButton>(R.id.abApply)
        updateVipIcon(bean, abApply)
    }

    /**
     * widgetInfo stays null, so later apply clicks are ignored.
     */
    override fun onWidgetInfoFailed(code: Int) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        ToastUtils.showShort(StringDecoder.decode(""))
    }

    /**
     * Two paths depend on pageTitle. On the matching entry, a nonzero `from` extra adds the widget
     * directly, posts WidgetAddedEvent and finishes; a zero `from` does nothing in that branch.
     * Otherwise the widget is pinned where supported, or the guide is shown. finish() does not
     * return, so the tracking and wallpaper steps below still run on every path.
     */
    override fun onQueryWidgetSingle(bean: WidgetItem) {
        val entranceFlag = pageTitle
        if (entranceFlag == StringDecoder.decode("")) {
            val intentFrom = intent.getIntExtra(StringDecoder.decode(""), 0)
            if (intentFrom != 0) {
                NewAppWidgetManager.addWidget(this, bean, intentFrom)
                ToastUtils.showShort(StringDecoder.decode(""))
                EventBus.getDefault().post(
                    WidgetAddedEvent(intentFrom)
                )
                finish()
            }
        } else {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    checkMark = StringDecoder.decode(""),
                    widgetName = getVipHint(),
                    widgetType = getWidgetType2(),
                    widgetId = widgetInfo?.widgetCode ?: ""
                )
            )

            if (WidgetUtils.isSupportPinWidget()) {
                findViewById<AddWidgetButton>(R.id.abApply).showLoading()
                NewAppWidgetManager.requestPinAppWidget(this, bean)
                // If no PinResultEvent arrives within 5000 ms, pinOverTimeRunnable restores the
                // button and shows the guide.
                mainHandler.postDelayed(pinOverTimeRunnable, 5000L)
            } else {
                showGuideDialog()
            }
        }


        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                checkMark = findViewById<CheckBox>(R.id.cbWallpaper).isChecked
                    .takeIf { it }?.let { StringDecoder.decode("") } ?: "",
                widgetType = getWidgetType2(),
                widgetId = widgetInfo?.widgetCode ?: ""
            )
        )

        // The wallpaper step runs whichever add path was taken above.
        if (findViewById<CheckBox>(R.id.cbWallpaper).isChecked) {
            downloadBackground()
        }
    }

    /**
     * Shows the loader before the request; onWidgetInfoLoaded or onWidgetInfoFailed hides it
     * again.
     */
    override fun initData() {
        super.initData()

        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

        widgetPresenter.loadWidgetInfo(widgetType)
    }

    /**
     * Runs only for the two weather widget codes. It is skipped when SessionManager.isEnabled() is
     * true. A successful lookup is passed to widgetView.loadWeather, and a failure is ignored.
     */
    private fun fetchLocation() {
        when (widgetInfo?.widgetCode) {
            WidgetType.Super_Smart_Purple_46.code, WidgetType.Super_Simple_MoonNight_46.code -> {
                if (SessionManager.isEnabled()) {
                    return
                }

                locationHelper.requestLocation(
                    {
                        widgetView?.loadWeather(it)
                    },
                    {

                    }
                )
            }
        }
    }

    /**
     * The result code is not used. The loaded info is converted and queried, and the answer
     * arrives in onQueryWidgetSingle.
     */
    override fun onWidgetUsed(result: Int) {
        val it = widgetInfo ?: return
        val widgetPo = it.toMyAppWidgetPo()
        myWidgetPresenter.queryWidgetSingle(widgetPo)
    }

    /**
     * EventBus throws if the same subscriber registers twice, so the isRegistered check allows
     * this to run on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread. It cancels the timeout so the guide dialog does not appear
     * after a successful pin, then restores the button, shows a toast and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PinResultEvent) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                widgetType = getWidgetType2(),
                widgetId = widgetInfo?.widgetCode ?: ""
            )
        )

        mainHandler.removeCallbacks(pinOverTimeRunnable)


        findViewById<AddWidgetButton>(R.id.abApply).showNormal()

        ToastUtils.showShort(StringDecoder.decode(""))


        finish()
    }

    /**
     * Maps pageTitle to a type label for tracking. The four decoded cases are checked in order and
     * the first match wins. The fourth case appends source to its label, and an unmatched title
     * gives "".
     */
    fun getWidgetType2(): String =
        pageTitle.let {
            when (it) {
                StringDecoder.decode("") -> {
                    StringDecoder.decode("")
                }
                StringDecoder.decode("") -> {
                    StringDecoder.decode("")
                }
                StringDecoder.decode("") -> {
                    StringDecoder.decode("")
                }
                StringDecoder.decode("") -> {
                    StringDecoder.decode("") + source
                }
                else -> {
                    ""
                }
            }
        }

}
