/*
 * Shows a horizontally snapping gallery of widget providers, lets the user edit the one in view,
 * and then either saves it to the personal widget list or asks the launcher to pin it. Start-up
 * reads intent extras into mode, code, index and id fields, and handleIntentMode then asks the
 * WidgetDataManager presenter to load one widget by index or a detail list by code, with a
 * progress dialog shown. Results come back through this activity's own WidgetCallback overrides,
 * which rebuild widgetList, feed the adapters and scroll. When scrolling stops, the listener sets
 * currentIndex, binds the config panel, rebuilds the shared companion currentUnlockInfo and
 * reports exposure. A pin request starts a five-second timeout that a PinResultEvent from EventBus
 * cancels.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.custom.GalleryLayoutManager
import com.dalritro.pipi.wallpaper.base.dialog.CustomDialog
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.adapter.IndexAdapter
import com.dalritro.pipi.wallpaper.widget_new.adapter.WidgetDetailListAdapter
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetProviderScene
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import com.dalritro.pipi.wallpaper.widget_new.custom_view.WidgetDetailConfigLayout
import com.dalritro.pipi.wallpaper.widget_new.widget_view.QuickStartBarEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.QuickStartGridProvider
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseEditProvider
import unnamed.Callback2
import unnamed.CourseDialogHelper
import unnamed.DesktopAudioOverlay
import unnamed.DialogBuilder
import unnamed.EffectName
import unnamed.EventTracker
import unnamed.PinResultEvent
import unnamed.StringDecoder
import unnamed.SuperWidgetViewFactory
import unnamed.UserSessionManager
import unnamed.WidgetCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem
import unnamed.WidgetSource
import unnamed.WidgetUtils
import unnamed.AppInfo

/**
 * Serves as both the screen and the WidgetCallback of its own presenter, so loading results,
 * confirmations and pin outcomes come back to the overrides below.
 */
class WidgetDetailAct : BaseActivity(), WidgetCallback {
    /**
     * Null until the first load creates it; the scroll listener uses a safe call, so selection
     * updates that run before data arrives skip the index strip.
     */
    private var indexAdapter: IndexAdapter? = null

    /**
     * Read from a boolean extra; only getDisplayText consults it, in MODE_PIN, when the item's
     * code matches the launch code and extraText2 is empty.
     */
    private var extraFlag = false

    /**
     * view 缓存map
     */
    val cachedViews: MutableMap<Int, View> = mutableMapOf()

    /**
     * 小组件列表适配器
     */
    private val listAdapter: WidgetDetailListAdapter by lazy {
        // Created the first time initViews attaches it to the list; setList later hands it the
        // same widgetList instance.
        WidgetDetailListAdapter()
    }

    /**
     * widgetlist
     */
    var widgetList: java.util.ArrayList<BaseEditProvider> = ArrayList()

    /**
     * Registers this activity as the callback on first access, so the first load request or button
     * tap also wires up every WidgetCallback method.
     */
    private val presenter: WidgetDataManager by lazy {
        WidgetDataManager().also {
            it.setWidgetCallbackNotNull(this)
        }
    }

    /**
     * 打开模式
     */
    private var mode: String = ""

    /**
     * 详情数据类的唯一标识
     */
    private var code = ""

    /**
     * Stays -1 when the extra is absent; in MODE_LAUNCH, handleIntentMode loads nothing unless it
     * is set, and updateWidgetIfSupportedAt also needs it.
     */
    private var extraIndex = -1
    /**
     * Stays -1 when absent; that makes updateWidgetIfSupportedAt return early and decides which
     * text getDisplayText returns in MODE_LAUNCH.
     */
    private var extraId = -1
    /**
     * Appended to the report text by getDisplayText in MODE_PIN when no other branch applies.
     */
    private var extraText = ""
    /**
     * When non-empty it wins over extraFlag and extraText in getDisplayText, and makes pin
     * outcomes post an AppInfo event in MODE_PIN.
     */
    private var extraText2 = ""

    /**
     * 当前选中的小组件位置
     */
    private var currentIndex = -1

    /**
     * Bound to the main looper, so the timeout runnable touches views on the UI thread; being
     * lazy, it is one instance, so removeCallbacks reaches what postDelayed queued.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 添加到桌面超时后恢复按钮并关闭界面
     */
    private val pinOverTimeRunnable: Runnable by lazy {
        // A single lazy instance, because onMessageEvent and onDestroy cancel it by identity; a
        // new Runnable per post could not be removed.
        Runnable {
            // Takes the button out of the loading state that onActionConfirmed sets when the pin
            // flow starts.
            findCachedView(R.id.abAddToDesktop).run {
                (this as AddWidgetButton).showNormal()
            }
            if (mode == StringDecoder.decode("")) {
                // Runs before finish, while currentUnlockInfo is still set; onDestroy clears it
                // only later.
                sendWidgetEvent()
            }
            //关闭界面
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return com.dalritro.pipi.wallpaper.R.layout.activity_widget_detail_new
    }

    override fun initData() {
        super.initData()
        // If there is no intent, no load is started and the screen stays empty.
        val startIntent = intent ?: return
        // Relies on mode, code and extraIndex, which readIntentExtras has to fill first.
        handleIntentMode(startIntent)
    }

    override fun initViews() {
        super.initViews()
        val rcv = findCachedView(R.id.rcvList) as RecyclerView
        // The scroll listener casts this manager to LinearLayoutManager, so any replacement must
        // stay a LinearLayoutManager subtype or the cast throws.
        rcv.layoutManager = GalleryLayoutManager(this, 0, false)
        // Snapping settles one item into place per fling, so at idle the listener can find a fully
        // visible position to select.
        PagerSnapHelper().attachToRecyclerView(findCachedView(R.id.rcvList) as RecyclerView)
        (findCachedView(R.id.rcvList) as RecyclerView).adapter = listAdapter
    }

    override fun setupBackButton() {
        super.setupBackButton()
        //关闭
        findCachedView(R.id.close).run {
            (this as ImageView).setOnClickListener(this@WidgetDetailAct::onCloseClick)
        }
        //添加引导
        findCachedView(R.id.tvGuide).run {
            (this as TextView).setOnClickListener(this@WidgetDetailAct::onGuideClick)
        }
        // The 800 ms debounce drops repeated taps, so one press cannot fire controlWidget twice.
        ClickUtils.applySingleDebouncing(findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton, 800L) {
            onSaveToWidgetClick(it)
        }
        // Same debounce for the desktop button; the only difference between the two paths is the
        // type passed to controlWidget.
        ClickUtils.applySingleDebouncing(findCachedView(R.id.abAddToDesktop) as AddWidgetButton, 800L) {
            onAddToDesktop(it)
        }
        (findCachedView(R.id.rcvList) as RecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Selection work runs only once the snap has settled, not on every frame of a
                // drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//选中
                    val layoutManager =
                        (findCachedView(R.id.rcvList) as RecyclerView).layoutManager as LinearLayoutManager
                    val firstCompletelyVisiblePosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    // -1 means nothing is fully visible, for example on an empty list or
                    // mid-layout, so there is nothing to select.
                    if (firstCompletelyVisiblePosition == -1) return
                    //防止出现重复刷新的问题
                    if (currentIndex == firstCompletelyVisiblePosition) return
                    //更新 indexlist
                    indexAdapter?.setSelectedIndexAndNotify(firstCompletelyVisiblePosition)
                    // Safe to index with widgetList positions because the adapter was given that
                    // same list in setList.
                    val current = listAdapter.data[firstCompletelyVisiblePosition]
                    //绑定配置项
                    bindConfig(current)
                    //配置标题
                    (findCachedView(R.id.tvTitle) as TextView).text = current.item.name
                    //配置提示语
                    val tipsStr = current.getTipsText()
                    // An empty tip hides the view, so no blank line stays on screen.
                    if (tipsStr.isEmpty()) {
                        (findCachedView(R.id.tvTips) as TextView).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.tvTips) as TextView).visibility = View.VISIBLE
                        (findCachedView(R.id.tvTips) as TextView).text = tipsStr
                    }
                    // Must be set before prepareUnlockInfo and reportAndAddWidget, since both read
                    // widgetList at currentIndex; setting it later would report the previous item.
                    currentIndex = firstCompletelyVisiblePosition
                    //准备解锁信息
                    prepareUnlockInfo()
                    //曝光上报
                    reportAndAddWidget()
                    //刷新按钮图标
                    updateButtons(current.item)
                }
            }
        })
    }

    /**
     * 根据当前小组件的状态准备解锁信息
     */
    private fun prepareUnlockInfo() {
        // Guards against taps or scroll events before data loads, and after readIntentExtras
        // resets currentIndex to -1.
        if (currentIndex < 0 || currentIndex >= widgetList.size) return
        val myAppWidgetPo = widgetList[currentIndex]
        // Replaces the shared companion value with a fresh object each time the selection changes;
        // onDestroy sets it back to null.
        currentUnlockInfo = UnlockInfo().run {
            // A weak reference, so the static field does not keep a finished activity alive.
            weakAct = WeakReference(this@WidgetDetailAct)
            val status: Int = myAppWidgetPo.item.vipStatus
            // Users with any VIP level, or items whose vipStatus is 2, take the last branch.
            // Otherwise status 0 splits on NewAppWidgetManager.isSupported, status 1 has its own
            // value, and any other status gives an empty way. For example, status 1 with no VIP
            // takes the status 1 branch.
            unlockWay = if (!UserSessionManager.hasAnyVipLevel() && status != 2) {
                if (status == 0) {
                    if (!NewAppWidgetManager.isSupported()) {
                        StringDecoder.decode("")
                    } else {
                        StringDecoder.decode("")
                    }
                } else if (status == 1) {
                    StringDecoder.decode("")
                } else {
                    ""
                }
            } else {
                StringDecoder.decode("")
            }
            // Stores the selected code so later reports and the dialog use it without indexing the
            // list again.
            currentWidgetCode = myAppWidgetPo.item.code
            this
        }
    }

    /**
     * 添加到桌面
     */
    private fun onAddToDesktop(view: View) {
        if (currentIndex < 0 || currentIndex >= widgetList.size) return
        val myAppWidgetPo = widgetList[currentIndex]
        // May be null if no selection has settled yet; the report then sends an empty lock status.
        val unlockInfo = currentUnlockInfo
        //上报点击添加
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                lockStatus = unlockInfo?.unlockWay ?: "",
                pageModuleValueType = getDisplayText(),
                itemStatus = myAppWidgetPo.item.code
            )
        )
        // Type 1 here and type 0 in onSaveToWidgetClick are what separate the two button paths;
        // what follows comes back through this class's WidgetCallback overrides.
        presenter.controlWidget(this, myAppWidgetPo.item, type = 1)
    }

    /**
     * 保存到我的小组件
     */
    private fun onSaveToWidgetClick(view: View) {
        if (currentIndex < 0 || currentIndex >= widgetList.size) return
        val myAppWidgetPo = widgetList[currentIndex]
        val unlockInfo = currentUnlockInfo
        //上报点击保存
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                lockStatus = unlockInfo?.unlockWay ?: "",
                pageModuleValueType = getDisplayText(),
                itemStatus = myAppWidgetPo.item.code
            )
        )
        // Type 0 marks the save-to-list path for the presenter.
        presenter.controlWidget(this, myAppWidgetPo.item, type = 0)
    }

    /**
     * 上报当前及相邻小组件的曝光
     */
    private fun reportAndAddWidget() {
        // Reports nothing until an unlock info exists, which only happens after a selection
        // settles.
        val unlockInfo: UnlockInfo = currentUnlockInfo ?: return
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                lockStatus = unlockInfo.unlockWay,
                pageModuleValueType = getDisplayText(),
                itemStatus = unlockInfo.currentWidgetCode
            )
        )
        // A previous neighbour exists only when currentIndex is above 0. For example, with three
        // items and currentIndex 0, only the current and next items are reported.
        if (currentIndex > 0) {
            val preWidget = widgetList[currentIndex - 1]
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    unlockInfo.unlockWay,
                    pageModuleValueType = getDisplayText(preWidget.item.code),
                    itemStatus = preWidget.item.code
                )
            )
        }
        // A next neighbour exists only when the selection is not the last item.
        if (currentIndex < widgetList.size - 1) {
            val nextWidget = widgetList[currentIndex + 1]
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    unlockInfo.unlockWay,
                    pageModuleValueType = getDisplayText(nextWidget.item.code),
                    itemStatus = nextWidget.item.code
                )
            )
        }
    }

    /**
     * 根据打开模式和来源生成上报用的文本
     */
    fun getDisplayText(tempText: String = ""): String {
        // Returns empty when there is no valid selection, so reports before loading carry empty
        // text.
        var displayText = ""
        if (currentIndex < 0 || currentIndex >= widgetList.size) return displayText
        val myAppWidgetPo: BaseEditProvider = widgetList[currentIndex]
        var text = tempText

        // With no argument, the current item's code is compared against the launch code; neighbour
        // reports pass their own code instead.
        if (text.isEmpty()) {
            text = myAppWidgetPo.item.code
        }
        // In MODE_PIN, a code different from the launch code appends the launch code. Otherwise
        // extraText2 wins, then extraFlag, then extraText. For example, launch code A with
        // neighbour B takes the first branch and appends A.
        if (mode == MODE_PIN) {
            displayText = if (text != code) {
                StringDecoder.decode("") + code
            } else if (extraText2.isNotEmpty()) {
                StringDecoder.decode("") + extraText2
            } else if (extraFlag) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("") + extraText
            }
        } else if (mode == MODE_LAUNCH) {
            // Only the presence of extraId matters here; any mode other than the two constants
            // returns empty text.
            displayText = if (extraId != -1) StringDecoder.decode("") else StringDecoder.decode("")
        }
        return displayText
    }

    /**
     * 关闭当前界面
     */
    private fun onCloseClick(view: View) {
        // Sends the close button through onBackPressed, so it gets the same unsaved-change check.
        onBackPressed()
    }

    /**
     * 打开添加引导
     */
    private fun onGuideClick(view: View) {
        CourseDialogHelper.showGuide(this)
    }

    /**
     * 返回键监听，配置有改动时弹窗确认
     */
    override fun onBackPressed() {
        // With no pending config change, back behaves as usual and no report or dialog appears.
        if (!(findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).isChange()) {
            super.onBackPressed()
            return
        }
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pageModuleValueType = getDisplayText(),
                itemStatus = currentUnlockInfo?.currentWidgetCode ?: ""
            )
        )
        // Result 0 only reports and keeps the screen open; result 1 reports and finishes; any
        // other result does nothing.
        DialogBuilder.Builder(this).asCustom(CustomDialog(
            this,
            StringDecoder.decode(""),
            "",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            object : Callback2<Int> {
                override fun call(result: Int) {
                    if (result == 0) {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                pageModuleValueType = getDisplayText(),
                                itemStatus = currentUnlockInfo?.currentWidgetCode ?: ""
                            )
                        )
                    } else if (result == 1) {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                pageModuleValueType = getDisplayText(),
                                itemStatus = currentUnlockInfo?.currentWidgetCode ?: ""
                            )
                        )
                        // Calls finish directly, so it skips the change check that led here.
                        finish()
                    }
                }
            })).show()
    }

    /**
     * 发送组件事件
     */
    private fun sendWidgetEvent() {
        // Posts the display text with the code of the last settled selection, or an empty code if
        // there is none.
        EventBus.getDefault().post(
            WidgetSource(
                getDisplayText(), currentUnlockInfo?.currentWidgetCode ?: ""
            )
        )
    }

    /**
     * 请求返回数据 -- 入口
     */
    override fun onWidgetsLoaded(widgets: List<WidgetInfoBean>) {
        // Dismisses the progress shown by requestDetail.
        UserSessionManager.removeProgress(this@WidgetDetailAct)
        // Cleared and refilled in place, because the list adapter keeps a reference to this same
        // list.
        widgetList.clear()
        widgets.forEach {
            it.toMyAppWidgetPo().let {
                // Items the factory returns null for are skipped, so widgetList can be shorter
                // than widgets and positions need not match the server order.
                val dataProvider = SuperWidgetViewFactory.createProvider(it)
                dataProvider?.apply {
                    scene = WidgetProviderScene.WIDGET_DETAIL
                    this@WidgetDetailAct.widgetList.add(this)
                }
            }
        }
        listAdapter.setList(widgetList)
        // The index strip is sized to the providers actually created, not to the raw response.
        indexAdapter = IndexAdapter.create(
            this,
            findCachedView(R.id.rcvIndexList) as RecyclerView,
            widgetList.size
        )
        (findCachedView(R.id.rcvList) as RecyclerView).post { scrollToCode() }
    }

    /**
     * 处理widget对象
     */
    override fun onWidgetLoaded(widget: WidgetItem) {
        // Dismisses the progress from loadWidget; outside MODE_LAUNCH the result is otherwise
        // ignored.
        UserSessionManager.removeProgress(this@WidgetDetailAct)
        if (mode == MODE_LAUNCH) {
            widgetList.clear()
            val dataProvider = SuperWidgetViewFactory.createProvider(widget)
            dataProvider?.apply {
                scene = WidgetProviderScene.WIDGET_DETAIL
                this@WidgetDetailAct.widgetList.add(this)
            }
            listAdapter.setList(widgetList)
            indexAdapter = IndexAdapter.create(
                this,
                findCachedView(R.id.rcvIndexList) as RecyclerView,
                widgetList.size
            )
            // Cast as nullable, so a missing list view just skips the scroll.
            val rcv = findCachedView(R.id.rcvList) as RecyclerView?
            rcv?.post { scrollToPosition() }

            // Refreshes the home-screen instance that launched this screen, using the loaded
            // widget's code.
            updateWidgetIfSupportedAt(widget.code)
        }

    }

    /**
     * 刷新桌面上对应的小组件
     */
    private fun updateWidgetIfSupportedAt(action: String) {
        // Needs both extraId and extraIndex; if either is -1, no home-screen update is sent.
        if (mode == MODE_LAUNCH) {
            val itemId: Int = extraId
            if (itemId == -1) return
            val index: Int = extraIndex
            if (index == -1) return
            NewAppWidgetManager.updateWidget(this, action, itemId, index)
        }

    }

    /**
     * 移动到最开端
     */
    private fun scrollToPosition() {
        (findCachedView(R.id.rcvList) as RecyclerView).smoothScrollToPosition(0)
    }

    /**
     * 移动到 code 对应的小组件，找不到时移动到最开端
     */
    private fun scrollToCode() {
        // indexOfFirst gives -1 when the launch code is not in the list, which falls back to
        // position 0; for example, a code at index 2 scrolls to 2.
        val index = widgetList.indexOfFirst { it.item.code == code }
        (findCachedView(R.id.rcvList) as RecyclerView).smoothScrollToPosition(if (index >= 0) index else 0)
    }

    /**
     * 处理错误逻辑--只取消加载框
     */
    override fun onRequestError(code: Int) {
        // The error code is ignored; the list keeps whatever it showed before.
        UserSessionManager.removeProgress(this@WidgetDetailAct)
    }

    /**
     * 确认操作后保存当前小组件的配置
     */
    override fun onActionConfirmed(action: Int) {
        // Needs a settled selection, or there is no provider to save.
        if (currentIndex < 0 || currentIndex >= widgetList.size) return
        val widget = widgetList[currentIndex]
        // Action 0 saves or refreshes depending on mode; a non-zero action does something only
        // when it is 1 in MODE_PIN, which starts the desktop pin flow.
        if (action != 0) {
            if (action == 1 && mode == MODE_PIN) {
                val widgetItem = widget.toWidgetItem()
                // Provider-specific saves run before the presenter stores the item.
                if (widget is QuickStartBarEditProvider) {
                    widget.saveIconOnSaveMyWidget()
                }
                if (widget is QuickStartGridProvider) {
                    widget.saveWidget()
                }
                // Flag 1 goes with the desktop path; the button stays in loading until a
                // PinResultEvent or the timeout resets it.
                presenter.insertWidget(widgetItem, 1)
                (findCachedView(R.id.abAddToDesktop) as AddWidgetButton).showLoading()
                (findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).submitConfigs()
            }
        } else if (mode == MODE_LAUNCH) {
            // In MODE_LAUNCH the existing widget is refreshed rather than inserted.
            if (widget is QuickStartBarEditProvider) {
                widget.saveIconOnSaveMyWidget()
            }
            if (widget is QuickStartGridProvider) {
                widget.saveWidget()
            }
            val widgetItem = widget.toWidgetItem()
            // Refreshes the existing record instead of inserting a new one.
            presenter.refreshWidget(widgetItem)
            (findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).submitConfigs()
        } else if (mode == MODE_PIN) {
            if (widget is QuickStartBarEditProvider) {
                widget.saveIconOnSaveMyWidget()
            }
            if (widget is QuickStartGridProvider) {
                widget.saveWidget()
            }
            val widgetItem = widget.toWidgetItem()
            // Flag 0 goes with the save-only path.
            presenter.insertWidget(widgetItem, 0)
            (findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).submitConfigs()
        }
    }

    /**
     * 根据 result 处理保存后的流程
     */
    override fun onPinResult(widget: WidgetItem, result: Int) {
        // Result 0 reports, toasts, may post events and finishes. Any other result asks the
        // launcher to pin and waits for confirmation.
        if (result == 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    currentUnlockInfo?.unlockWay ?: "",
                    pageModuleValueType = getDisplayText(),
                    itemStatus = widget.code
                )
            )
            ToastUtils.showShort(StringDecoder.decode(""))
            // WidgetSource is posted here only when the device cannot pin widgets in MODE_PIN;
            // otherwise the timeout or event path handles closing.
            if (WidgetUtils.isSupportPinWidget().not() && mode == MODE_PIN) {
                sendWidgetEvent()
            }
            if (mode == MODE_LAUNCH) {
                // AppInfo carries the widget's category, posted in MODE_LAUNCH or in MODE_PIN with
                // extraText2 set.
                EventBus.getDefault().post(AppInfo(widget.category))
            } else if (mode == MODE_PIN && extraText2.isNotEmpty()) {
                EventBus.getDefault().post(AppInfo(widget.category))
            }
            finish()
        } else {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    currentUnlockInfo?.unlockWay ?: "",
                    pageModuleValueType = getDisplayText(),
                    itemStatus = widget.code
                )
            )
            ToastUtils.showShort(StringDecoder.decode(""))
            (findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).setChange(false)
            NewAppWidgetManager.requestPinAppWidget(this@WidgetDetailAct, widget)

            //添加超时限制
            mainHandler.postDelayed(pinOverTimeRunnable, 5 * 1000L)
            if (mode == MODE_PIN && extraText2.isNotEmpty()) {
                EventBus.getDefault().post(AppInfo(widget.category))
            }
        }
    }

    /**
     * 添加到桌面完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PinResultEvent) {
        // Cancels the pending timeout so it cannot finish the screen a second time later.
        mainHandler.removeCallbacks(pinOverTimeRunnable)
        (findCachedView(R.id.abAddToDesktop) as AddWidgetButton).showNormal()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pageModuleValueType = getDisplayText(),
                itemStatus = currentUnlockInfo?.currentWidgetCode ?: ""
            )
        )
        // Only MODE_PIN closes on a pin result; other modes stay open with the button reset.
        if (mode == MODE_PIN) finish()
    }

    /**
     * 事件接受, 特效预览事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEffectPreview(event: EffectName) {
        // The !! throws if the layout has no preview view.
        val cachedView = findCachedView(R.id.effectsPreview)!!
        DesktopAudioOverlay.playEffectOnView(this, cachedView, event.effectName)

    }


    /**
     * Reuses this instance for a new request: clears the shown list, re-reads extras, which resets
     * currentIndex, and loads again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Clears only the adapter's display; widgetList keeps its old items until the next load
        // replaces them, while currentIndex -1 keeps the guards closed.
        listAdapter.setList(ArrayList())
        readIntentExtras(intent)
        handleIntentMode(intent)
    }

    /**
     * 根据打开模式加载数据
     */
    private fun handleIntentMode(intent: Intent) {
        // Reads only the fields set by readIntentExtras; the intent parameter itself is not used.
        if (mode == MODE_LAUNCH) {
            if (extraIndex != -1) {
                loadWidget(extraIndex)
            }
        } else if (mode == MODE_PIN) {
            if (code.isNotEmpty()) {
                requestDetail(code)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared companion value, which outlives this instance.
        clearUnlockInfo()
        // Stops a queued timeout from calling finish or touching views after destruction.
        mainHandler.removeCallbacks(pinOverTimeRunnable)
        // Balances the register call in initBundle.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Drops the cached views so later lookups go back to findViewById.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Caches hits from findViewById by id; a miss is not cached, so it is looked up again on each
     * call.
     */
    override fun findCachedView(resId: Int): View? {
        var view = cachedViews[resId]
        if (null == view) {
            view = findViewById(resId)
            if (null == view) return null
            cachedViews[resId] = view
        }
        return view
    }

    /**
     * 处理intent
     */
    private fun readIntentExtras(intent: Intent) {
        // Missing extras fall back to "", -1 or false, which the load and report code treats as
        // absent.
        mode = intent.getStringExtra(EXTRA_MODE) ?: ""
        code = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        extraIndex = intent.getIntExtra(StringDecoder.decode(""), -1)
        extraId = intent.getIntExtra(StringDecoder.decode(""), -1)
        extraText = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        extraText2 = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        extraFlag = intent.getBooleanExtra(StringDecoder.decode(""), false)

        // The reset makes the idle listener's duplicate check pass for position 0 again after a
        // new intent.
        currentIndex = -1

        //组件中心模式或不满足条件时隐藏添加到桌面按钮
        val hideAddToDesktop = mode == MODE_LAUNCH || !WidgetUtils.isSupportPinWidget()
        (findCachedView(R.id.abAddToDesktop) as AddWidgetButton).visibility =
            if (hideAddToDesktop) View.GONE else View.VISIBLE
        val saveButton = findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton
        saveButton.setBackgroundResource(
            if (hideAddToDesktop)
                R.drawable.bg_common_button_c24
            else
                R.drawable.bg_black_c24
        )
        // The save button label depends on whether the screen edits an existing launcher widget.
        if (mode == MODE_LAUNCH) {
            saveButton.setText(StringDecoder.decode(""))
        } else {
            saveButton.setText(StringDecoder.decode(""))
        }
    }

    /**
     * 按位置加载widget对象
     */
    private fun loadWidget(index: Int) {
        // The progress shown here is dismissed by onWidgetLoaded or onRequestError.
        UserSessionManager.showProgress(activity = this)
        // The index read from the extras is passed to the presenter as the widget id to load.
        presenter.loadWidgetById(index)
    }

    /**
     * 按 code 请求小组件详情
     */
    private fun requestDetail(code: String) {
        // The progress shown here is dismissed by onWidgetsLoaded or onRequestError.
        UserSessionManager.showProgress(activity = this)
        presenter.requestWidgetDetail(code)
    }

    /**
     * 绑定配置项
     */
    private fun bindConfig(widget: BaseEditProvider) {
        (findCachedView(R.id.configContainer) as WidgetDetailConfigLayout).bindProvider(widget)
    }

    /**
     * 刷新按钮图标
     */
    private fun updateButtons(currentWidget: WidgetItem) {
        // The play icon shows only when pinning is supported, vipStatus is 0 and the user has no
        // VIP level. Otherwise the VIP icon shows for status 1 when the user is not restricted,
        // and icons are hidden in every other case. For example, status 1 with no VIP and no
        // restriction gets the VIP icon.
        if (!NewAppWidgetManager.isSupported() || currentWidget.vipStatus != 0 || UserSessionManager.hasAnyVipLevel()
        ) {
            if (currentWidget.vipStatus != 1 || UserSessionManager.isRestricted()) {
                (findCachedView(R.id.abAddToDesktop) as AddWidgetButton).setIconVisible(View.GONE)
                (findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton).setIconVisible(View.GONE)
            } else {
                (findCachedView(R.id.abAddToDesktop) as AddWidgetButton)?.setIconVisible(View.VISIBLE)
                (findCachedView(R.id.abAddToDesktop) as AddWidgetButton)?.setIcon(
                    com.dalritro.pipi.wallpaper.R.mipmap.icon_vip_widget_detail
                )
                (findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton)?.setIconVisible(View.VISIBLE)
                (findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton)?.setIcon(
                    com.dalritro.pipi.wallpaper.R.mipmap.icon_vip_widget_detail
                )
            }
        } else {
            (findCachedView(R.id.abAddToDesktop) as AddWidgetButton)?.setIconVisible(View.VISIBLE)
            (findCachedView(R.id.abAddToDesktop) as AddWidgetButton)?.setIcon(
                com.dalritro.pipi.wallpaper.R.mipmap.icon_play_widget_detail
            )
            (findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton)?.setIconVisible(View.VISIBLE)
            (findCachedView(R.id.abSaveToMyWidget) as AddWidgetButton)?.setIcon(
                com.dalritro.pipi.wallpaper.R.mipmap.icon_play_widget_detail
            )
        }
    }

    /**
     * 清除解锁信息
     */
    private fun clearUnlockInfo() {
        // Shared with any other instance through the companion, so this also clears a value
        // another instance set.
        currentUnlockInfo = null
    }

    override fun initBundle() {
        super.initBundle()
        // Registered before the extras are read, so the intent-null return below still leaves it
        // registered for onDestroy to balance.
        EventBus.getDefault().register(this)
        // Without an intent, no extras are read and no page exposure is reported.
        val startIntent = intent ?: return
        readIntentExtras(startIntent)

        //上报页面曝光事件
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                "",
                StringDecoder.decode(""),
                StringDecoder.decode(if (WidgetUtils.isSupportPinWidget()) "" else "")
            )
        )
    }

    /**
     * Holds the shared unlock info and the mode keys, plus launchers that build explicit intents
     * whose extras readIntentExtras reads back.
     */
    companion object Launcher {
        /**
         * One static slot shared by all instances; it is set on each settled selection and cleared
         * in onDestroy.
         */
        var currentUnlockInfo: UnlockInfo? = null

        @JvmField
        val MODE_PIN = StringDecoder.decode("")

        @JvmField
        val MODE_LAUNCH = StringDecoder.decode("")

        @JvmField
        val EXTRA_MODE = StringDecoder.decode("")

        /**
         * Starts the screen with a widget code and a source string and no new-task flag, so the
         * context needs to be able to start an activity.
         */
        fun launch(context: Context, code: String, from: String) {
            val intent = Intent(context, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), code)
                putExtra(StringDecoder.decode(""), from)
            }
            context.startActivity(intent)
        }

        /**
         * Passes the item's id as an extra, with no index extra.
         */
        fun launchFromItem(context: Context, item: WidgetItem) {
            val intent = Intent(context, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), item.id)
            }
            context.startActivity(intent)
        }

        /**
         * Returns the intent without starting it; FLAG_ACTIVITY_NEW_TASK lets it be started from a
         * context that is not an activity.
         */
        fun createIntent(context: Context, index: Int, widgetItem: WidgetItem): Intent {
            return Intent(context, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), widgetItem.id)
                putExtra(StringDecoder.decode(""), index)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * A null widgetCode becomes an empty string.
         */
        fun launchWithBean(context: Context, from: String, bean: WidgetInfoBean) {
            val intent = Intent(context, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), bean.widgetCode ?: "")
                putExtra(StringDecoder.decode(""), from)
            }
            context.startActivity(intent)
        }

        /**
         * Carries a source string and a true boolean extra instead of a code.
         */
        fun launchWithCode(context: Context, from: String) {
            val intent = Intent(context, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), from)
                putExtra(StringDecoder.decode(""), true)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Per-selection data kept in the companion slot; the data class gives value equality and copy.
     */
    data class UnlockInfo(var currentWidgetCode: String = "", //当前小组件的 code
                          var unlockWay: String = "", //当前小组件的解锁方式
                          var weakAct: WeakReference<WidgetDetailAct>? = null // 所属界面的弱引用
    )

}
