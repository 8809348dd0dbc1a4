/*
 * Drives a full-screen wallpaper detail pager by binding it to its activity, filling a vertically
 * snapping list with wallpapers from the presenter, and keeping the shared video manager
 * (`dataStore`) in step with scrolling, lifecycle and ads. `bind` registers on EventBus, creates
 * the session id, builds the adapter and attaches the close button and scroll listener. `onStart`
 * then records that session id with `WallPaperModuleHelper`; most EventBus handlers act only while
 * that id is current and the activity is on top. Scroll settling, `onStart` and list reloads feed
 * analytics, preloading and a slide counter that paces interstitial ads. `dataStore.holders` maps
 * list positions to bound holders and is read by the guide dialogs and by status updates.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.custom.GuideSetChargeAnim4VideoCommunityDialog
import com.dalritro.pipi.wallpaper.base.custom.GuideSetChargeAnimDialog
import com.dalritro.pipi.wallpaper.base.custom.GuideSetMultiWallpaperDialog
import com.dalritro.pipi.wallpaper.base.custom.GuideSetTextLockDialog
import com.dalritro.pipi.wallpaper.base.custom.PreView4CouplingDialog
import com.dalritro.pipi.wallpaper.bootstrap.AttributionNewbieBootstrapDialog
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.nature.FingerTipDetail4StaticAdapter
import com.dalritro.pipi.wallpaper.nature.FingerTipNatureDetail4DynamicAdapter
import com.dalritro.pipi.wallpaper.nature.NatureDetail4DynamicAdapter
import com.dalritro.pipi.wallpaper.nature.NatureDetail4StaticAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DetailListener
import unnamed.AdClosedEvent
import unnamed.AdEvent2
import unnamed.AdShowController
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AppConfig2
import unnamed.ChangeResult
import unnamed.ChargeAnimEvent
import unnamed.DetailShowEvent
import unnamed.DialogBuilder
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.PlaybackEvent
import unnamed.ReportSource
import unnamed.PositionedWallPaper
import unnamed.TextLockGuideEvent
import unnamed.TokenValue
import unnamed.UnitType
import unnamed.UserSessionManager
import unnamed.WallPaperHolder
import unnamed.WallpaperStatusEvent
import unnamed.WallpaperVideoManager
import unnamed.BasePresenter
import unnamed.DetailContract
import unnamed.ForegroundAdTracker
import unnamed.PageTagHelper
import unnamed.StringDecoder
import unnamed.StringDecoder as StringCodec
import java.util.ArrayList

class DetailView : DetailContract {
    /**
     * Built in `bind` from a prefix plus the current time; `isSessionValid` compares it with the
     * key `WallPaperModuleHelper` holds, which `onStart` overwrites with this value.
     */
    private var sessionId: String = ""
    /**
     * Stays null until `setPresenter` runs; every read uses `?.`, so a missing presenter yields an
     * empty list and `wallpaperType` 0.
     */
    private var presenter: DetailPresenter? = null
    /**
     * Replaced by `reloadData`, so listeners and callbacks read this property when they run rather
     * than keeping an older adapter.
     */
    lateinit var adapter: BaseDetailAdapter
    /**
     * Counts settled swipes since the last interstitial; reset to 0 when `showInsertAd` fires.
     */
    var slideCount: Int = 0
    private lateinit var activity: AppCompatActivity
    /**
     * 1 selects the static-wallpaper adapters and success scene; any other value is treated as
     * dynamic.
     */
    var wallpaperType: Int = 0
    /** 当前列表位置 */
    var currentPosition: Int = 0
    /** 是否已经 onStart 过，用于区分首次进入 */
    var resumed: Boolean = false
    /**
     * Holds playback, preloading and the position-to-holder map that the adapters share with this
     * class.
     */
    var dataStore: WallpaperVideoManager = WallpaperVideoManager()

    /**
     * After a successful set, acts on the fully visible bean: a pending set flag takes priority
     * and starts a download, type 2 reports the coupling scene, and anything else reports a scene
     * chosen by `wallpaperType`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(l: ChangeResult) {
        if (!isForegroundActivity()) return
        if (l.isChangeSuccessful) {
            // Any failure in the layout-manager cast or lookup yields null, so the event is
            // dropped instead of crashing.
            val bean: WallPaperBean? = try {
                val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (firstVisibleItemPosition in 0 until adapter.data.size) adapter.data[firstVisibleItemPosition] else null
            } catch (e: Exception) {
                null
            }
            Tag.logTag(StringCodec.decode("") + bean.toString())
            if (bean != null) {
                val helper2 = WallPaperModuleHelper
                // The flag is cleared before `startDownload` so it triggers only once.
                if (helper2.pendingSetFlag) {
                    helper2.pendingSetFlag = false
                    helper2.startDownload(activity, bean, 1, null)
                } else if (l.type == 2) {
                    helper2.callBySetSuccessful(activity, SetSuccessScene.COUPING_WALLPAPER, bean, PageTagHelper.getPageTag(activity))
                } else {
                    val successScene = toSetSuccessScene(wallpaperType)
                    helper2.callBySetSuccessful(activity, successScene, bean, PageTagHelper.getPageTag(activity))
                }
            }
        }
    }

    /**
     * Example: 1 gives STATIC_WALLPAPER; 0, 2 or any other value gives DYNAMIC_WALLPAPER.
     */
    private fun toSetSuccessScene(i: Int): SetSuccessScene =
        if (i == 1) SetSuccessScene.STATIC_WALLPAPER else SetSuccessScene.DYNAMIC_WALLPAPER

    /**
     * Preloads around the event's position, but only when the event's bean is the one now fully
     * visible, so stale events from earlier pages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(fa: PositionedWallPaper) {
        if (!isForegroundActivity()) return
        try {
            val bean = fa.bean
            val i = fa.pos
            val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItemPosition in 0 until adapter.data.size) {
                val currentBean = adapter.data[firstVisibleItemPosition]
                if (bean.id == currentBean.id) {
                    Tag.logTag(StringCodec.decode("") + bean.designer)
                    dataStore.requestPreload(i)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds the list from the presenter's current data, reusing the layout manager and snap
     * helper that `initDataAndAdapter` installed.
     */
    fun reloadData() {
        val P = presenter
        P?.reloadAll()
        // Empties the old adapter before `holders` is cleared, so no bound holder from it remains
        // reachable.
        adapter.setList(null)
        dataStore.context = activity
        dataStore.title = PageTagHelper.getPageTag(activity).info
        dataStore.holders.clear()
        val beans = ArrayList<WallPaperBean>()
        val holder = presenter?.beanListHolder()
        val list = holder?.beans
        wallpaperType = presenter?.wallpaperType() ?: 0
        Tag.logTag(StringCodec.decode("") + list)
        val cPosition = holder?.position()
        beans.addAll(list ?: arrayListOf())
        // `wallpaperType` is read just above because `createAdapter` branches on it.
        adapter = createAdapter()
        activity.findViewById<RecyclerView>(R.id.detailRecyclerView).adapter = adapter
        dataStore.adapter = adapter
        adapter.setList(beans)
        currentPosition = cPosition ?: 0
        //滑动到指定位置
        activity.findViewById<RecyclerView>(R.id.detailRecyclerView).scrollToPosition(currentPosition)
        adapter.lastClickTime = System.currentTimeMillis()
        dataStore.requestPreload(currentPosition)
        // Called last because it decides whether to listen at all from the new adapter's item
        // count.
        updateScrollListener()
    }

    /** The list's scroll listener that [updateScrollListener] added last. */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Keeps at most one listener from this class on the list; with one item or none there is
     * nothing to page through, so every scroll listener on the list is cleared.
     */
    private fun updateScrollListener() {
        scrollListener?.let { activity.findViewById<RecyclerView>(R.id.detailRecyclerView).removeOnScrollListener(it) }
        if (adapter.data.size > 1) {
            activity.findViewById<RecyclerView>(R.id.detailRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    (adapter as? DetailListener)?.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val layoutManager = activity.findViewById<RecyclerView>(R.id.detailRecyclerView).layoutManager as LinearLayoutManager
                            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            // -1 means no item is fully visible (the snap has not finished), so
                            // nothing is recorded.
                            if (firstVisibleItemPosition == -1) return
                            adapter.lastClickTime = System.currentTimeMillis()
                            currentPosition = firstVisibleItemPosition
                            EventTracker.track(
                                StringCodec.decode(""),
                                EventTracker.createEvent(
                                    StringCodec.decode(""),
                                    StringCodec.decode(""),
                                    action = StringCodec.decode(""),
                                    pageTag = PageTagHelper.getPageTag(activity).info,
                                    wallpaperType = StringCodec.decode(if (wallpaperType == 0) "" else "")
                                )
                            )

                            // Posted rather than run directly so the impression report reads the
                            // layout after it settles.
                            postCheckCurrentItem()
                            if (firstVisibleItemPosition in 0 until adapter.data.size) {
                                val bean = adapter.data[firstVisibleItemPosition]
                                WallPaperModuleHelper.requestWallpaperStats(4, bean.id)
                            }
                            Tag.logTag(StringCodec.decode("") + firstVisibleItemPosition)
                            dataStore.requestPreload(firstVisibleItemPosition)
                            val slide = slideCount
                            // A missing ad config falls back to Int.MAX_VALUE, so no ad shows.
                            // With an interval of 3 the counter goes 0→1→2→3 over three settles
                            // and the fourth settle resets it and shows the ad.
                            if (slide >= (AdManager.innerAdConfig?.wallpaperDetailSlideInterval ?: Int.MAX_VALUE)) {
                                slideCount = 0
                                showInsertAd()
                            } else {
                                slideCount = slideCount + 1
                            }
                            // Shows a toast once the last item is fully visible, i.e. the user
                            // reached the end.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                                ToastUtils.showShort(StringCodec.decode(""))
                            }
                        }

                        // Play time is reported when a drag starts, before the current video
                        // changes.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            dataStore.reportPlayTime()
                        }
                    }
                }
            }.also { scrollListener = it })
        } else {
            activity.findViewById<RecyclerView>(R.id.detailRecyclerView).clearOnScrollListeners()
        }
    }

    /**
     * Clears any trial state first, then schedules `reportCurrentItem` on the list's message
     * queue.
     */
    private fun postCheckCurrentItem() {
        WallPaperModuleHelper.clearTrial()
        activity.findViewById<RecyclerView>(R.id.detailRecyclerView)?.post { reportCurrentItem() }
    }

    /**
     * After an ad closes, preloads the current item again so playback can continue there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ea: AdClosedEvent) {
        if (!isForegroundActivity()) return
        dataStore.requestPreload(currentPosition)
    }

    /**
     * Main-thread handler that retries `showAttributionDialog`; the message's `obj` carries the
     * boxed `positionKey`, so it must be an Int.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.obj as Int
            showAttributionDialog(what)
        }
    }

    /**
     * Shows an auto-showing interstitial in the `flCloseSetCallDialogAd` container; type 1, type 2
     * (AD_22017) and any other type each choose their own ad placement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(o: AdEvent2) {
        if (!isForegroundActivity()) return
        val adPlaceIds = if (o.type() == 1) StringCodec.decode("") else if (o.type() == 2) AdTag.AD_22017.getAdCode() else StringCodec.decode("")
        val builder = AdShowController.Builder(adPlaceIds, StringCodec.decode(""), AdType.INSERT).withAutoShow()
        val ah = AdContainer()
        ah.setContainer(activity.findViewById<FrameLayout>(R.id.flCloseSetCallDialogAd))
        builder.withAdContainer(ah).build().show(activity)
    }

    override fun onResume() {
    }

    /**
     * Playback is paused only once the ad has loaded, and resumed on load failure, show failure or
     * close, so the video is never left paused by an ad that did not appear.
     */
    private fun showInsertAd() {
        val adPlaceIds = StringCodec.decode(if (wallpaperType == 0) "" else "")
        val adController = AdShowController.Builder(adPlaceIds, StringCodec.decode(""), AdType.INSERT)
            .withListener(object : AdListener3() {
                override fun onAdLoaded(ad: AdShowController) {
                    dataStore.pause()
                    ad.show(activity)
                }

                override fun onAdFailed(ad: AdShowController) {
                    dataStore.play()
                }

                override fun onAdShowFailed(ad: AdShowController) {
                    dataStore.play()
                }

                override fun onAdClosed(ad: AdShowController) {
                    dataStore.play()
                }

                override fun onAdShown(ad: AdShowController) {}
                override fun onAdFinished(ad: AdShowController) {}
            })
            .build()
        adController.show(activity)
    }

    /**
     * Claims the shared session so the EventBus handlers of this instance become active, then logs
     * the page view (in common mode only) and the current item.
     */
    override fun onStart() {
        WallPaperModuleHelper.registerSession(sessionId)
        if (adapter.adapterMode == AdapterMode.COMMON) {
            EventTracker.track(
                StringCodec.decode(""),
                EventTracker.createEvent(
                    StringCodec.decode(""),
                    StringCodec.decode(""),
                    action = StringCodec.decode(""),
                    category = presenter?.category()?.name ?: "",
                    pageTag = PageTagHelper.getPageTag(activity).info,
                    wallpaperType = StringCodec.decode(if (wallpaperType == 0) "" else "")
                )
            )
        }
        postCheckCurrentItem()
        // The first start only sets the flag, because the initial preload starts playback; later
        // starts resume it unless a foreground ad or the coupling preview lock is active.
        if (resumed) {
            if (!ForegroundAdTracker.isAdEnabled() && !PreView4CouplingDialog.isGlobalLock()) dataStore.play()
        } else {
            resumed = true
        }
    }

    /**
     * Pauses playback whenever the activity is no longer visible; `onStart` decides whether to
     * resume.
     */
    override fun onStop() {
        dataStore.pause()
    }

    /**
     * Unregisters first so no event reaches a released player; removing all handler messages also
     * stops pending attribution-dialog retries.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        dataStore.release()
        handler.removeCallbacksAndMessages(null)
        adapter.setList(null)
    }

    /**
     * Has no foreground check, so every open detail page updates its own copy of the bean. The
     * first holder whose bean id matches gets its counter and flag changed and a toast, and that
     * position is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wa: WallpaperStatusEvent) {
        // Stays -1 when no bound holder matches the id.
        var position = -1
        val temp = dataStore.holders
        for (entry in temp.keys) {
            val wallPaperHolder: WallPaperHolder? = temp[entry]
            if (wallPaperHolder != null) {
                val bean: WallPaperBean = wallPaperHolder.bean
                if (bean.id == wa.id()) {
                    position = entry
                    if (wa.isCollectAdd()) {
                        bean.collectNum++
                        bean.collectStatus = true
                        ToastUtils.showShort(StringCodec.decode(""))
                    } else if (wa.isLikeAdd()) {
                        bean.likeNum++
                        bean.likeStatus = true
                        ToastUtils.showShort(StringCodec.decode(""))
                    } else if (wa.isCollectRemove()) {
                        bean.collectNum--
                        bean.collectStatus = false
                        ToastUtils.showShort(StringCodec.decode(""))
                    } else if (wa.isLikeRemove()) {
                        bean.likeNum--
                        bean.likeStatus = false
                        ToastUtils.showShort(StringCodec.decode(""))
                    }
                    // Ids are treated as unique, so the search ends at the first match.
                    break
                }
            }
        }
        adapter.notifyItemChanged(position)
    }

    /**
     * `setPresenter` needs to run before this call; otherwise the list starts empty with
     * `wallpaperType` 0.
     */
    override fun bind(activity: AppCompatActivity) {
        EventBus.getDefault().register(this)
        // A timestamp suffix gives each opened detail page its own session id.
        sessionId = StringCodec.decode("") + System.currentTimeMillis()
        this.activity = activity
        initDataAndAdapter()
        bindViews()
    }

    /**
     * Sets up the player, layout manager, snap helper and adapter, scrolls to the start position
     * and may open the multi-wallpaper or charge-animation guide.
     */
    private fun initDataAndAdapter() {
        dataStore.let { h ->
            h.context = activity
            h.title = PageTagHelper.getPageTag(activity).info
            val beans = ArrayList<WallPaperBean>()
            val holder = presenter?.beanListHolder()
            val list = holder?.beans
            // Must precede `createAdapter`, which picks the adapter class from this value.
            wallpaperType = presenter?.wallpaperType() ?: 0
            Tag.logTag(StringCodec.decode("") + list)
            val cPosition = holder?.position()
            beans.addAll(list ?: arrayListOf())
            adapter = createAdapter()
            dataStore.adapter = adapter
            // A LinearLayoutManager is required, because every position lookup in this class casts
            // to it.
            activity.findViewById<RecyclerView>(R.id.detailRecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            activity.findViewById<RecyclerView>(R.id.detailRecyclerView).adapter = adapter
            // Snaps scrolling one full-screen item at a time, which makes "first completely
            // visible item" the current page.
            PagerSnapHelper().attachToRecyclerView(activity.findViewById<RecyclerView>(R.id.detailRecyclerView))
            adapter.setList(beans)
            currentPosition = cPosition ?: 0
            //滑动到指定位置
            activity.findViewById<RecyclerView>(R.id.detailRecyclerView).scrollToPosition(currentPosition)
            adapter.lastClickTime = System.currentTimeMillis()
            dataStore.requestPreload(currentPosition)

            // The multi-wallpaper guide is skipped when the page was opened to set a text lock.
            if (isNotTextLockScene()) {
                showMultiWallpaperGuide()
            }

            if (presenter?.targetScene() == DetailPresenter.TargetScene.SET_CHARGE_ANIM) {
                showChargeAnimGuide()
            }
        }
    }

    /**
     * Also true when no presenter is set.
     */
    private fun isNotTextLockScene() =
        presenter?.targetScene() != DetailPresenter.TargetScene.SET_TEXT_LOCK

    /**
     * 多壁纸弹窗
     */
    private fun showMultiWallpaperGuide() {
        // Shown only for dynamic wallpapers (type 0) to users who are not logged in, who have set
        // a video wallpaper and saved at least one, and who have not seen the guide before;
        // closing it redraws the current item.
        if (wallpaperType == 0) {
            val helper2 = WallPaperModuleHelper
            if (helper2.getSetCount(WallpaperEnumType.VideoWallpaper) > 0 && helper2.getSavedCount() > 0) {
                if (!GuideSetMultiWallpaperDialog.isShown() && !UserSessionManager.isLoggedIn()) {
                    GuideSetMultiWallpaperDialog.show(activity) {
                        refreshCurrentBean()
                        UnitType
                    }
                }
            }
        }
    }

    /**
     * 充电动画引导弹窗
     */
    private fun showChargeAnimGuide() {
        // Confirming charge in the guide applies the fully visible wallpaper as a charge animation
        // through `handleCurrentItemGuide`.
        DialogBuilder
            .Builder(activity)
            .asCustom(GuideSetChargeAnim4VideoCommunityDialog(activity, object : GuideSetChargeAnim4VideoCommunityDialog.ChargeCallback {
                override fun onGuideStep(step: Int) {}

                override fun onChargeClicked() {
                    handleCurrentItemGuide()
                }
            }))
            .show()
    }

    /**
     * Same flow as `showChargeAnimGuide` but triggered by an event; closing at step 0 posts
     * `AdEvent2(1)`, which `onMessageEvent(AdEvent2)` turns into an interstitial.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ga: ChargeAnimEvent) {
        if (!isForegroundActivity()) return
        DialogBuilder
            .Builder(activity)
            .asCustom(GuideSetChargeAnimDialog(activity, object : GuideSetChargeAnimDialog.ChargeAnimCallback {
                override fun onClose(step: Int) {
                    if (step == 0) EventBus.getDefault().post(AdEvent2(1))
                }

                override fun onConfirm() {
                    handleCurrentItemGuide()
                }
            }))
            .show()
    }

    /**
     * Pauses playback while another detail display is announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(sa: DetailShowEvent) {
        if (!isForegroundActivity()) return
        dataStore.pause()
    }

    /**
     * Confirming switches only the non-logged-in dynamic adapter to text-lock mode; other adapters
     * ignore the confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ha: TextLockGuideEvent) {
        if (!isForegroundActivity()) return
        DialogBuilder
            .Builder(activity)
            .asCustom(GuideSetTextLockDialog(activity, object : GuideSetTextLockDialog.TextLockCallback {
                override fun onClose(step: Int) {
                    if (step == 0) EventBus.getDefault().post(AdEvent2())
                }

                override fun onConfirm() {
                    if (adapter is Detail4DynamicAdapter) {
                        adapter.updateAdapterMode(AdapterMode.TEXT_LOCK)
                    }
                }
            }))
            .show()
    }

    /**
     * Opens the newbie attribution dialog for the holder under key 0; while no holder is bound it
     * retries every 500 ms through `handler` until one appears or `onDestroy` clears the queue.
     */
    fun showAttributionDialog(positionKey: Int = 0) {
        if (dataStore.holders.size > 0) {
            // If the map is not empty but has no entry at key 0, nothing is shown and no retry is
            // scheduled.
            val first: WallPaperHolder = dataStore.holders[0] ?: return
            val newbieBootstrapHolder = first.holder
            val value = first.bean
            AttributionNewbieBootstrapDialog.show(activity, value.id, object : AttributionNewbieBootstrapDialog.WallpaperSetListener {
                override fun onSetWallpaper() {
                    adapter.setWallpaperFromList(newbieBootstrapHolder, value)
                }

                override fun onSetSkin() {
                    adapter.openDecorate(newbieBootstrapHolder, value)
                }
            }, positionKey)
        } else {
            // 列表尚未绑定任何条目时稍后重试
            val msg = handler.obtainMessage(4096, positionKey)
            handler.sendMessageDelayed(msg, 500)
        }
    }

    /**
     * Chooses the adapter by page tag first, then by `wallpaperType`, login state and app style.
     * Example: type 1, logged in, style not matched → NatureDetail4StaticAdapter; type 0, logged
     * out → Detail4DynamicAdapter.
     */
    fun createAdapter(): BaseDetailAdapter = when (val pageTag = PageTagHelper.getPageTag(activity)) {
        PageTag.GUEST -> {
            Detail4GuestAdapter(activity, dataStore)
        }

        PageTag.CHARGE_ANIM -> {
            Detail4ChargeAdapter(activity, dataStore)
        }

        PageTag.MAKE_FOR_MINE -> {
            if (wallpaperType == 1) {
                Detail4StaticMakeAdapter(activity, pageTag.info, dataStore)
            } else {
                Detail4DynamicMakeAdapter(activity, pageTag.info, dataStore)
            }
        }

        else -> {
            if (wallpaperType == 1) {
                if (UserSessionManager.isLoggedIn()) {
                    if (AppConfig2.appStyle() == StringCodec.decode("")) {
                        FingerTipDetail4StaticAdapter(activity, pageTag.info, dataStore)
                    } else {
                        NatureDetail4StaticAdapter(activity, pageTag.info, dataStore)
                    }
                } else {
                    Detail4StaticAdapter(activity, pageTag.info, dataStore)
                }
            } else {
                if (UserSessionManager.isLoggedIn()) {
                    // For the listed styles an externally supplied dynamic adapter is used when
                    // present, else NatureDetail4DynamicAdapter; one style gets the fingertip
                    // variant.
                    when (AppConfig2.appStyle()) {
                        // 这些风格优先使用外部提供的动态详情适配器，未提供时回退到默认实现
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode(""),
                        StringCodec.decode("") ->
                            StringDecoder.natureHelper()?.getDynamicAdapter(activity, pageTag.info, dataStore)
                                ?: NatureDetail4DynamicAdapter(activity, pageTag.info, dataStore)

                        StringCodec.decode("") -> FingerTipNatureDetail4DynamicAdapter(activity, pageTag.info, dataStore)
                        else -> NatureDetail4DynamicAdapter(activity, pageTag.info, dataStore)
                    }
                } else {
                    val dynamicAdapter = Detail4DynamicAdapter(activity, pageTag.info, dataStore)
                    // Text-lock mode is set here so the first bind already shows it when the page
                    // was opened to set a text lock.
                    if (presenter?.targetScene() == DetailPresenter.TargetScene.SET_TEXT_LOCK) {
                        dynamicAdapter.updateAdapterMode(AdapterMode.TEXT_LOCK)
                    }
                    dynamicAdapter
                }
            }
        }
    }

    /**
     * Looks up the holder for the fully visible position; only when both a holder and a bean are
     * bound there does it set the charge wallpaper (with its ad).
     */
    private fun handleCurrentItemGuide() {
        val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
        val visiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val hw = dataStore.holders[visiblePosition]
        val holder = hw?.holder
        val bean = hw?.bean
        if (holder != null && bean != null) adapter.setChargeWallpaperWithAd(holder, bean)
    }

    /**
     * Redraws the visible item, using the bean's index in `adapter.data` rather than the
     * holder-map key.
     */
    private fun refreshCurrentBean() {
        val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
        val visiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        dataStore.holders[visiblePosition]?.bean?.let { adapter.notifyItemChanged(adapter.data.indexOf(it)) }
    }

    /**
     * A null bean is reported with the content id "null", because Kotlin's `toString` on a null
     * receiver returns that string.
     */
    private fun reportBeanClick(bean: WallPaperBean?) {
        EventTracker.track(
            StringCodec.decode(""),
            EventTracker.createEvent(
                StringCodec.decode(""),
                StringCodec.decode(""),
                StringCodec.decode(""),
                StringCodec.decode(""),
                contentId = bean?.id.toString()
            )
        )
    }

    /**
     * Logs the exit, then leaves through the activity's back handling.
     */
    private fun exitWithReport() {
        EventTracker.track(
            StringCodec.decode(""),
            EventTracker.createEvent(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""))
        )
        activity.onBackPressed()
    }

    /**
     * False once another detail page has called `onStart` and replaced the shared key.
     */
    private fun isSessionValid(): Boolean = sessionId == WallPaperModuleHelper.sessionKey()

    /**
     * Both the session and the top activity must match, so only the visible detail page handles
     * events and background instances stay idle.
     */
    private fun isForegroundActivity(): Boolean = (isSessionValid() && activity == BaseActivity.topActivity)

    private fun bindViews() {
        activity.findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(it) }
        updateScrollListener()
    }

    /**
     * Reads the fully visible bean first, since a lookup failure must not block closing.
     */
    private fun onCloseClick(view: View) {
        var bean: WallPaperBean? = null
        try {
            val layoutManager = activity.findViewById<RecyclerView>(R.id.detailRecyclerView).layoutManager as LinearLayoutManager
            val curPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (curPosition in 0 until adapter.data.size) bean = adapter.data[curPosition]
        } catch (e: Exception) {
            bean = null
        }
        val pageTag = PageTagHelper.getPageTag(activity)
        // The text-lock list page reports and exits; text-lock mode on the dynamic adapter reports
        // and returns to common mode without leaving; any other non-common mode ignores the click;
        // common mode logs a close and exits.
        if (pageTag == PageTag.TEXT_LOCK_LIST_VIEW || adapter.adapterMode != AdapterMode.COMMON) {
            if (pageTag == PageTag.TEXT_LOCK_LIST_VIEW) {
                reportBeanClick(bean)
            } else if (adapter.adapterMode == AdapterMode.TEXT_LOCK && adapter is Detail4DynamicAdapter) {
                reportBeanClick(bean)
                adapter.updateAdapterMode(AdapterMode.COMMON)
                return
            } else {
                // Other non-common modes keep the page open and send no report.
                return
            }
        } else {
            EventTracker.track(
                StringCodec.decode(""),
                EventTracker.createEvent(
                    StringCodec.decode(""),
                    StringCodec.decode(""),
                    StringCodec.decode(""),
                    StringCodec.decode(""),
                    contentId = bean?.id.toString()
                )
            )
        }
        // Reached only from the text-lock list page and from common mode.
        exitWithReport()
    }

    /**
     * Reports an impression of the fully visible item; any exception is swallowed so reporting
     * never breaks the page.
     */
    private fun reportCurrentItem() {
        try {
            val layoutManager = activity.findViewById<RecyclerView>(R.id.detailRecyclerView).layoutManager as LinearLayoutManager
            val curPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (curPosition in 0 until adapter.data.size) {
                val bean = adapter.data[curPosition]
                // Common mode sends both an analytics event and a playback report; text-lock mode
                // sends one event labelled by the text-lock page; other modes report nothing.
                if (adapter.adapterMode == AdapterMode.COMMON) {
                    EventTracker.track(
                        StringCodec.decode(""),
                        EventTracker.createEvent(
                            StringCodec.decode(""),
                            StringCodec.decode(""),
                            StringCodec.decode(""),
                            StringCodec.decode(""),
                            DetailPresenter.currentCategory()?.name ?: "",
                            bean.id.toString(),
                            pageTag = PageTagHelper.getPageTag(activity).info,
                            wallpaperType = StringCodec.decode(if (wallpaperType == 0) "" else "")
                        )
                    )
                    // Type 0 maps to the first token value and every other type to the second,
                    // matching the dynamic/static split used elsewhere.
                    val playbackEvent = PlaybackEvent(
                        bean.id.toString(),
                        if (wallpaperType == 0) TokenValue.ofFirst() else TokenValue.ofSecond(),
                        ReportSource.sourceShow
                    )
                    // A missing category becomes the string "null" through `toString` on a null
                    // value.
                    playbackEvent.setCategoryId(DetailPresenter.currentCategory()?.id.toString())
                    playbackEvent.setFirstDay(UserSessionManager.getFirstDayFlag().toString())
                    playbackEvent.setSex(UserSessionManager.getSex().toString())
                    EventReporter2.reportPlayback(playbackEvent)
                } else if (adapter.adapterMode == AdapterMode.TEXT_LOCK) {
                    EventTracker.track(
                        StringCodec.decode(""),
                        EventTracker.createEvent(
                            StringCodec.decode(""),
                            StringCodec.decode(""),
                            action = StringCodec.decode(""),
                            contentId = bean.id.toString(),
                            pageTag = TextLockManager.resolvePageLabel(PageTagHelper.getPageTag(activity).info)
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Throws ClassCastException if given any presenter other than a DetailPresenter.
     */
    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as DetailPresenter
    }
}
