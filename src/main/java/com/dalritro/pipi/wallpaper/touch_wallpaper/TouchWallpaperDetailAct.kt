/*
 * Shows a full-screen preview of one touch wallpaper and lets the user set it. The bean arrives as
 * an intent extra and goes through TouchWallpaperLoader; only on success does setupPreview build a
 * GLSurfaceView with a PREVIEW renderer and wire up the set button. The activity forwards touches
 * to the renderer on the GL thread and hides the lottie guide once the user touches. The set
 * button either applies the wallpaper directly or, while ads apply and the renderer is not
 * unlocked, goes through the VIP/ad gate. VIP events from EventBus, ad closes and gate success all
 * call refreshAll, which updates the button and reports a preview event.
 */
package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.BeanCallback
import unnamed.EventTracker
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.StringDecoder
import unnamed.TouchWallpaperLoader
import unnamed.TouchWallpaperManager
import unnamed.UserInfoEvent
import unnamed.UserSessionManager

/**
 * 触摸壁纸预览页：GLSurfaceView 预览、引导动画与设置壁纸按钮
 */
class TouchWallpaperDetailAct : BaseActivity() {

    /**
     * Filled from the intent in initBundle; the as? cast leaves it null if the extra is missing or
     * of another type, and then initData, applyWallpaper and checkVipThenSet all return early.
     */
    var currentBean: TouchWallpaperBean? = null
    /**
     * Both stay null until the loader succeeds, so onResume and onPause check renderer before
     * forwarding to glView.
     */
    private var glView: GLSurfaceView? = null
    private var renderer: TouchWallpaperRenderer? = null

    /**
     * Read from the intent; when false the check-more entry is hidden in initViews.
     */
    private var showCheckMore = false

    /**
     * Lazily filled by findCachedView and emptied by clearViewCache.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int = R.layout.activity_touch_wallpaper_detail

    override fun initBundle() {
        super.initBundle()
        // Pairs with the unregister in onDestroy; onMessageEvent only receives events between the
        // two.
        EventBus.getDefault().register(this)
        currentBean = intent.getSerializableExtra(EXTRA_BEAN) as? TouchWallpaperBean
        showCheckMore = intent.getBooleanExtra(EXTRA_SHOW_MORE, false)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        // Non-null casts: a missing view here throws instead of silently skipping the listener.
        val imgBack = findCachedView(R.id.imgBack) as ImageView
        val tvCheckMore = findCachedView(R.id.tvCheckMore) as TextView

        imgBack.setOnClickListener {
            finish()
        }
        // Tracks the click, opens the list page tagged with this page as the source, then finishes
        // so this preview does not stay on the back stack.
        tvCheckMore.setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    page = StringDecoder.decode(""),
                    module = StringDecoder.decode(""),
                    state = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    setStatus = getSetStatus(),
                    contentId = currentBean?.id ?: "",
                    pageInfo = pageTag.info,
                    vipState = StringDecoder.decode(if (currentBean?.execVipFeatures == 1) "" else "")
                )
            )
            TouchWallpaperListAct.start(this, PageTag.TOUCH_WALLPAPER_DETAIL)
            finish()
        }
    }

    override fun initViews() {
        (findCachedView(R.id.tvCheckMore) as TextView)
            .setVisibility(if (showCheckMore) View.VISIBLE else View.GONE)
    }

    override fun initData() {
        super.initData()
        // Without a bean nothing loads, the preview is never built and the GL fields stay null.
        val bean = currentBean ?: return
        // Only onSuccess builds the preview; onFailure just shows a toast, leaving the page
        // without a GL view or set-button handler.
        TouchWallpaperLoader(bean, object : BeanCallback<TouchWallpaperBean, TouchWallpaperBean> {
            override fun onSuccess(bean: TouchWallpaperBean) {
                Tag.logTag(StringDecoder.decode(""))
                setupPreview(bean)
            }

            override fun onFailure(bean: TouchWallpaperBean) {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }).load()
    }

    /** 初始化预览：创建 GLSurfaceView 与渲染器，并设置底部按钮 */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupPreview(bean: TouchWallpaperBean) {
        TouchWallpaperManager.setPreviewBean(bean)

        glView = GLSurfaceView(this).apply {
            // The ES 2.0 context version must be set before setRenderer, which starts the GL
            // thread.
            setEGLContextClientVersion(2)
            // Assigned inside apply so the field already holds the renderer that setRenderer
            // receives and that later touch code reaches.
            renderer = TouchWallpaperRenderer(
                this@TouchWallpaperDetailAct,
                TouchWallpaperRenderer.Type.PREVIEW
            )
            setRenderer(renderer)
        }

        (findCachedView(R.id.glContainer) as FrameLayout).apply {
            removeView(glView)
            addView(glView)
        }

        // DOWN, MOVE and UP return true to consume the gesture; any other action returns false.
        glView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // 用户介入触摸操作，停住引导动画
                    if (isGuideShowing) {
                        findCachedView(R.id.lottieView)!!.visibility = View.GONE
                        isGuideShowing = false
                    }
                    // 事件对象会被系统回收，先取出坐标再交给 GL 线程
                    val x = event.x
                    val y = event.y
                    // queueEvent runs the lambda on the GL thread, so the renderer handles touches
                    // there rather than on the UI thread, in the order they were queued.
                    glView!!.queueEvent {
                        renderer?.onTouch(x, y)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Queued after any pending moves, so the tracking call and onTouchUp run on
                    // the GL thread once those earlier touches are handled.
                    glView!!.queueEvent {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildEvent(
                                page = StringDecoder.decode(""),
                                module = StringDecoder.decode(""),
                                action = StringDecoder.decode(""),
                                setStatus = getSetStatus(),
                                contentId = bean.id,
                                pageInfo = pageTag.info,
                                vipState = StringDecoder.decode(if (bean.execVipFeatures == 1) "" else "")
                            )
                        )
                        renderer?.onTouchUp()
                    }
                    true
                }
                else -> false
            }
        }

        // ==== 底部按钮 ====
        val tvSetWallpaper = findCachedView(R.id.tvSetWallpaper) as TextView

        // The tracked state reflects the renderer's unlock flag at the moment of the click.
        tvSetWallpaper.setOnClickListener {
            // 埋点：设置壁纸按钮点击
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    page = StringDecoder.decode(""),
                    module = StringDecoder.decode(""),
                    state = StringDecoder.decode(if (renderer?.isSetSuccess() == true) "" else ""),
                    action = StringDecoder.decode(""),
                    contentId = bean.id,
                    pageInfo = pageTag.info,
                    vipState = StringDecoder.decode(if (bean.execVipFeatures == 1) "" else "")
                )
            )
            // For example, with ads off, or with ads on and the renderer already unlocked, the
            // wallpaper is applied directly; only ads on and still locked goes to the gate.
            if (AdManager.shouldShowAd() && renderer?.isSetSuccess() != true) {
                // 广告生效且尚未解锁 → 走 VIP / 广告校验
                checkVipThenSet()
            } else {
                // 直接设置壁纸
                applyWallpaper()
            }
        }

        // Locked look only when ads apply, the user holds no VIP level and the renderer reports
        // false; otherwise the normal button text and the one-time lottie guide are used.
        if (AdManager.shouldShowAd() && !UserSessionManager.hasAnyVipLevel() && renderer?.isSetSuccess() == false) {
            // 非 VIP 且尚未解锁：修改按钮文字并播放引导动画
            tvSetWallpaper.text = StringDecoder.decode("")
            renderer?.playGuideAnim(findCachedView(R.id.rlGuideAnimContainer) as RelativeLayout)
        } else {
            updateGuide()
            refreshSetButton()
        }
        // First preview report; later ones come from onStart and refreshAll.
        reportPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unregisters first so no VIP event reaches refreshAll while the renderer is being
        // released.
        renderer?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(t: UserInfoEvent) {
        val userInfo = t.userInfo
        // Only vip == 1 refreshes; a null userInfo or any other value is ignored.
        if (userInfo?.vip == 1) {
            refreshAll()
        }
    }

    /**
     * Counts onStart calls; the first start is skipped because setupPreview already reports once
     * the load succeeds, so only returns to the page report again.
     */
    private var startCount = 0

    override fun onStart() {
        startCount++
        super.onStart()
        // 第二次及以后 onStart → 埋点上报
        if (startCount > 1) {
            reportPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        // GLSurfaceView needs its host's resume and pause forwarded; without a renderer there is
        // no GL view in use.
        if (renderer != null) glView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (renderer != null) glView?.onPause()
    }

    /** 从系统壁纸设置页返回时，若壁纸已生效则进入设置成功流程 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the system wallpaper screen returns, success is shown only if the manager reports
        // the touch wallpaper as active; the result code is not checked.
        if (requestCode == REQUEST_CODE) {
            if (TouchWallpaperManager.isWallpaperActive(this)) {
                WallPaperModuleHelper.callBySetSuccessful(
                    this,
                    SetSuccessScene.TOUCH_WALLPAPER,
                    currentBean,
                    pageTag
                )
            }
        }
    }

    /** 显示设置壁纸支持弹窗 */
    private fun showSupportDialog(bean: TouchWallpaperBean) {
        // Carries the bean and action type 14 into the support dialog.
        val eventHelper = EventHelper().apply {
            this.bean = bean
            this.actionType = 14
        }

        WallPaperModuleHelper.showSupportAuthorDialog(this, eventHelper, object : OnActionCallback {
            override fun onAction() {
                // The progress indicator shown here is removed when the ad is shown or fails.
                UserSessionManager.showProgress(StringDecoder.decode(""), 1)

                AdShowController.Builder(AdTag.AD_44035)
                    .withForceShow()
                    .withListener(object : AdListener3() {
                        // Closing the ad refreshes the button text and reports, whatever happened
                        // in the ad.
                        override fun onAdClosed(c: AdShowController) {
                            // 广告关闭后刷新按钮状态
                            refreshAll()
                        }
                        override fun onAdShown(c: AdShowController) {
                            UserSessionManager.removeProgress()
                        }
                        override fun onAdFailed(c: AdShowController) {
                            UserSessionManager.removeProgress()
                            ToastUtils.showShort(StringDecoder.decode(""))
                        }
                        override fun onAdLoaded(c: AdShowController) {
                            // On the special channel a second ad is shown on whatever activity is
                            // on top once the first loads.
                            if (AdManager.isSpecialChannelPromoted()) {
                                AdShowController.Builder(AdTag.AD_22020)
                                    .withAutoShow()
                                    .withForceShow()
                                    .build()
                                    .show(ActivityUtils.getTopActivity())
                            }
                        }
                    })
                    .build()
                    .show(this@TouchWallpaperDetailAct)
            }
        })
    }

    /** 执行设置壁纸，回调中进入设置成功流程 */
    private fun applyWallpaper() {
        // The success flow runs only from the manager's callback; onActivityResult is the other
        // path into it.
        val bean = currentBean ?: return
        TouchWallpaperManager.applyTouchWallpaper(this, bean) {
            WallPaperModuleHelper.callBySetSuccessful(
                this,
                SetSuccessScene.TOUCH_WALLPAPER,
                bean,
                pageTag
            )
        }
    }

    /** 当前解锁状态（用于埋点），广告不生效时为空 */
    private fun getSetStatus(): String {
        // With ads off there is no lock to report, so no status is returned.
        if (!AdManager.shouldShowAd()) return ""
        return StringDecoder.decode(if (renderer?.isSetSuccess() == true) "" else "")
    }

    /**
     * Shared by setupPreview, later onStart calls and refreshAll; content id and VIP state fall
     * back when currentBean is null.
     */
    private fun reportPreview() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                page = StringDecoder.decode(""),
                module = StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                setStatus = getSetStatus(),
                contentId = currentBean?.id ?: "",
                pageInfo = pageTag.info,
                vipState = StringDecoder.decode(if (currentBean?.execVipFeatures == 1) "" else "")
            )
        )
    }


    /** 未展示过引导时显示 lottie 引导并记录，否则隐藏 */
    private fun updateGuide() {
        // Shown at most once by this path: PREF_KEY_GUIDE is written as soon as the guide appears.
        if (!TouchWallpaperManager.isGuideShown()) {
            findCachedView(R.id.lottieView)?.visibility = View.VISIBLE
            isGuideShowing = true
            SPUtils.getInstance().put(PREF_KEY_GUIDE, true)
            // 3.5 秒后自动隐藏
            findCachedView(R.id.lottieView)?.postDelayed({
                findCachedView(R.id.lottieView)?.visibility = View.GONE
                isGuideShowing = false
            }, 3500)
        } else {
            findCachedView(R.id.lottieView)?.visibility = View.GONE
        }
    }

    /**
     * Shared by the touch listener and updateGuide; true only while the lottie guide is visible.
     */
    private var isGuideShowing = false

    /** 隐藏引导动画并刷新设置按钮文字 */
    private fun refreshSetButton() {
        // Hides the renderer's lock guide, sets the button text, then lets updateGuide decide on
        // the lottie guide.
        renderer?.hideGuideAnim()
        val tvSetWallpaper = findCachedView(R.id.tvSetWallpaper) as TextView?
            tvSetWallpaper?.text = StringDecoder.decode("")
        updateGuide()
    }

    /** VIP 状态变化后刷新按钮并上报 */
    private fun refreshAll() {
        refreshSetButton()
        reportPreview()
    }

    /** 解锁壁纸：先走 VIP / 广告校验 */
    private fun checkVipThenSet() {
        // No bean means no gate and no dialog.
        if (currentBean == null) {
            return
        }
        // Gate success only refreshes and reports; it does not call applyWallpaper, so setting
        // waits for another tap. Failure opens the support dialog unless the bean uses VIP
        // features.
        WallPaperModuleHelper.checkVipAndAdGate(
            this,
            EventHelper().apply {
                bean = currentBean!!
                actionType = 13
            },
            object : BeanCallback<Int, Int> {
                override fun onFailure(bean: Int) {
                    // 非 VIP 功能壁纸时显示支持弹窗
                    if (currentBean?.execVipFeatures != 1) {
                        showSupportDialog(currentBean!!)
                    }
                }
                override fun onSuccess(vipOrAdInfo: Int) {
                    refreshAll()
                }
            }
        )
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cache misses call findViewById; null results are not stored, so a later call retries the
     * lookup.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object LAUNCHER {
        const val REQUEST_CODE = 300
        @JvmField
        val EXTRA_BEAN: String = StringDecoder.decode("")
        @JvmField
        val PREF_KEY_GUIDE: String = StringDecoder.decode("")
        @JvmField
        val EXTRA_SHOW_MORE: String = StringDecoder.decode("")

        /**
         * Attaches the page tag, the bean and the check-more flag, then starts the activity
         * without a request code.
         */
        fun start(ctx: Context, bean: TouchWallpaperBean, showCheckMore: Boolean = false, pageTag: PageTag = PageTag.UNKNOWN) {
            val intent = Intent(ctx, TouchWallpaperDetailAct::class.java)
            PageTagHelper.putPageTag(intent, pageTag)
            intent.putExtra(StringDecoder.decode(""), bean)
            intent.putExtra(StringDecoder.decode(""), showCheckMore)

            ctx.startActivity(intent)
        }
    }
}
