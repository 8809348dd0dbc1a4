/*
 * Lists widget items in a RecyclerView and lets the user either pick one to bind to a given widget
 * id or manage saved ones, depending on the mode string. A WidgetDataManager loads the list and
 * hands it back through the WidgetView callback showWidgets, which switches between the empty view
 * and the list and fills the adapter. Item and child clicks check the mode on each click: add mode
 * places the widget and leaves for the launcher, while manage mode opens details, confirms
 * deletion or asks the system to pin a widget. A main-thread Handler and EventBus link a pin
 * request to its result, and most user actions also send an EventTracker event.
 */
package com.dalritro.pipi.wallpaper.widget_new.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.dialog.CustomDialog
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.adapter.MyWidgetAdapter
import com.dalritro.pipi.wallpaper.widget_new.utils.ItemExposureOnScrollListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppInfo
import unnamed.Callback2
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.PinResultEvent
import unnamed.SizeResolver
import unnamed.StringDecoder
import unnamed.WidgetDataManager
import unnamed.WidgetItem
import unnamed.WidgetUtils
import unnamed.WidgetView

class MyWidgetFragment: BaseFragment(), WidgetView {
    /**
     * Created on first use and given this fragment as its callback, so every query result comes
     * back through showWidgets.
     */
    private val presenter: WidgetDataManager by lazy {
        WidgetDataManager().apply {
            setWidgetListCallbackNotNull(this@MyWidgetFragment)
        }
    }

    /**
     * The adapter reads eventTag only once, when it is first built, so eventTag must be set before
     * anything touches the adapter; changes made later do not reach it.
     */
    private val adapter by lazy {
        MyWidgetAdapter(eventTag)
    }

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread and can show a
     * dialog.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Delay in milliseconds, that is 5 seconds, between a pin request and the timeout check.
     */
    private val overTime = 5000L

    // 请求添加小组件后超时未收到结果时执行
    private val pinOverTimeRunnable: Runnable by lazy {
        // The mode is read when the runnable fires, not when it was posted, so a mode change in
        // between decides whether the dialog appears.
        Runnable {
            if(mode == StringDecoder.decode("")) {
                CourseDialogHelper.show(requireContext())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_my_widget
    }

    companion object {
        @JvmField
        val MODE_ADD = StringDecoder.decode("")

        @JvmField
        val MODE_MANAGE = StringDecoder.decode("")
    }

    /**
     * Id of the widget that a picked item is bound to; while it is 0, taps on items in add mode do
     * nothing.
     */
    var widgetId = 0

    /**
     * Passed to the adapter and to every query and layout lookup, and compared with incoming
     * AppInfo events to decide whether to reload.
     */
    var eventTag: String = StringDecoder.decode("")

    /**
     * Every click branch and initViews compare this with MODE_ADD or MODE_MANAGE, so a value
     * matching neither turns those branches off.
     */
    private var mode = StringDecoder.decode("")

    /**
     * Unregisters in onDestroy, while registration happens in onVisible.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Drops a pending timeout so it cannot call requireContext after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacks(pinOverTimeRunnable)
    }

    /**
     * A pin result arriving before the 5-second delay cancels the timeout, so the help dialog is
     * not shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PinResultEvent) {
        mainHandler.removeCallbacks(pinOverTimeRunnable)
    }

    /**
     * Subscribes to PinResultEvent and AppInfo events while the page is visible.
     */
    override fun onVisible() {
        EventBus.getDefault().register(this)
    }

    override fun showWidgets(widgetItems: ArrayList<WidgetItem>) {
        val widgets = widgetItems
        // The passed list itself is changed: add mode appends one extra item at its end.
        if(mode == MODE_ADD) {
            widgets.add(
                    WidgetItem(
                    name = StringDecoder.decode(""),
                    code = StringDecoder.decode(""),
            ))
        }
        // In add mode the list holds at least the appended item, so the empty view can only appear
        // in other modes; for example, an empty result in manage mode shows llEmpty and hides
        // rvWidget.
        if(widgets.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvWidget).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvWidget).visibility = View.VISIBLE
        }
        adapter.setList(widgets)
    }

    /**
     * Add mode loads the widget list, and any other mode loads a different query; both answer
     * through showWidgets.
     */
    override fun initViews() {
        if(mode == MODE_ADD) {
            presenter.queryWidgetList(eventTag)
        } else {
            presenter.queryAirpodsWidgets(eventTag)
        }
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Switches to add mode and puts the adapter into edit mode; the exposure listener is attached
     * only if this runs before initFirstTime.
     */
    fun enterSelectionMode() {
        mode = MODE_ADD
        adapter.isEditMode = true
    }

    /**
     * Connects the RecyclerView to the shared adapter with a vertical list layout.
     */
    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<RecyclerView>(R.id.rvWidget).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@MyWidgetFragment.adapter
        }
    }

    override fun initFirstTime() {
        // Only these three child views trigger the child-click listener set below.
        adapter.addChildClickViewIds(R.id.tvInstallation, R.id.ivDelete, R.id.tvWatchMore)
        adapter.setOnItemClickListener { _, _, position ->
            if(mode == MODE_ADD && widgetId != 0) {
                // Ignores taps whose position is past the adapter data, such as a click that
                // arrives during a list change.
                if (position >= adapter.data.size) return@setOnItemClickListener
                val widgetItem = adapter.data[position]
                if (widgetItem is WidgetItem) {
                        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            layoutName = SizeResolver.getLayoutName(eventTag),
                            itemCode = widgetItem.code

                    ))
                    // Binds the picked item to widgetId, then leaves for the launcher, which also
                    // finishes this activity.
                    NewAppWidgetManager.addWidget(
                        requireContext(),
                        widgetItem,
                        widgetId
                    )
                    returnToLauncher()
                }
            } else if(mode == MODE_MANAGE){
                if (position >= adapter.data.size) return@setOnItemClickListener
                val widgetItem = adapter.data[position]
                if (widgetItem is WidgetItem) {
                        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            itemCode = widgetItem.code
                        ))
                    // In manage mode a tap opens the detail screen for that item instead of
                    // placing it.
                    WidgetDetailAct.launchFromItem(
                        requireContext(),
                        widgetItem
                    )
                }
            }

        }

        // Child views act only in the mode checked in their branch: delete and install in manage
        // mode, watch-more in add mode.
        adapter.setOnItemChildClickListener { _, view, position ->
            val widgetItem = adapter.data[position]

            if (widgetItem is WidgetItem) {
                if(view.id == R.id.ivDelete) {
                    if(mode == MODE_MANAGE) {
                            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                itemName = widgetItem.name,
                                itemCode = widgetItem.code
                            ))
                        // Deletion waits for a confirmation dialog whose callback reports the
                        // chosen button as an Int.
                        DialogBuilder.Builder(requireContext())
                            .asCustom(
                                CustomDialog(
                                    requireActivity(),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    object : Callback2<Int> {
                                        override fun call(result: Int) {
                                            // Only a result of 0 deletes the item; every other
                                            // result is just tracked.
                                            if (result == 0) {
                                                    EventTracker.track(
                                                    StringDecoder.decode(""),
                                                    EventTracker.buildParams(
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        itemName = widgetItem.name,
                                                        itemCode = widgetItem.code
                                                    )
                                                )
                                                // Hands the item to the presenter together with
                                                // eventTag, and the updated list then comes back
                                                // through showWidgets.
                                                presenter.refreshWidgetSearch(widgetItem, eventTag)
                                            } else {
                                                    EventTracker.track(
                                                    StringDecoder.decode(""),
                                                    EventTracker.buildParams(
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        itemName = widgetItem.name,
                                                        itemCode = widgetItem.code
                                                    )
                                                )
                                            }
                                        }
                                    }
                                )
                            ).show()
                    }
                } else if(view.id == R.id.tvInstallation) {
                    if(mode == MODE_MANAGE) {
                            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                itemName = widgetItem.name,
                                itemCode = widgetItem.code
                            ))
                        // Without pin support the help dialog is shown at once instead of waiting
                        // for the timeout.
                        if(WidgetUtils.isSupportPinWidget()) {
                            NewAppWidgetManager.requestPinAppWidget(requireContext(), widgetItem)
                            // Starts the 5-second timeout; onMessageEvent(PinResultEvent) or
                            // onDestroyView cancels it.
                            mainHandler.postDelayed(pinOverTimeRunnable, overTime)
                        } else {
                            CourseDialogHelper.show(requireContext())
                        }
                    }
                } else if(view.id == R.id.tvWatchMore) {
                    if(mode == MODE_ADD) {
                            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            ))
                        // The bridge state decides the target: MainActivity is reopened with
                        // CLEAR_TOP, and otherwise MyLauncherActivity is started with CLEAR_TASK.
                        if(MainActivity.bridge.isEnabled()) {
                            val intent = Intent(requireContext(), MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        } else {
                            val intent = Intent(requireContext(), MyLauncherActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                    }
                }
            }
        }
        // The button always goes back, but it is tracked only in manage mode.
        requireView().findViewById<TextView>(R.id.tvGoToAdd).setOnClickListener {
            if(mode == MODE_MANAGE) {
                EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    layoutName = SizeResolver.getLayoutName(eventTag)
                ))
            }
            requireActivity().onBackPressed()
        }

        // The exposure listener is attached only if the mode is add at the time initFirstTime
        // runs.
        if(mode == MODE_ADD) {
            requireView().findViewById<RecyclerView>(R.id.rvWidget).addOnScrollListener(object : ItemExposureOnScrollListener<Int>() {
                // Positions come from checkItemAt, and the range check is repeated because the
                // data may have changed in between.
                override fun onItemExposed(position: Int, itemId: Int) {
                    if (position >= 0 && position < adapter.data.size) {
                        val widgetItem = adapter.data[position] as WidgetItem
                            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            layoutName = SizeResolver.getLayoutName(eventTag),
                            itemCode = widgetItem.code
                        ))
                    }
                }

                // Returns whether the item counts as exposed, plus its id, and both out-of-range
                // positions and the excluded code give (false, null).
                override fun checkItemAt(position: Int): Pair<Boolean, Int?> {
                    // 确保 position 在有效数据范围内
                    if (position >= 0 && position < adapter.data.size) {
                        val widgetItem = adapter.data[position] as WidgetItem

                        // 指定编码的项不计入曝光
                        if (widgetItem.code == StringDecoder.decode("")) {
                            return Pair(false, null)
                        }

                        return Pair(true, widgetItem.id)
                    }
                    return Pair(false, null)
                }

                // The exposure limit is the current number of items, the appended extra item
                // included.
                override fun getExposureLimit(): Int =
                    adapter.data.size
            })
        }
    }

    /**
     * An AppInfo that SizeResolver matches to this eventTag reloads the list through initViews, so
     * events for other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(appInfo: AppInfo) {
        if (SizeResolver.matchesTarget(appInfo, eventTag)) {
            initViews()
        }
    }

    private fun returnToLauncher() {
        // Builds an implicit intent from a decoded action and category; NEW_TASK lets it start
        // outside the current task.
        val intent = Intent(StringDecoder.decode("")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addCategory(StringDecoder.decode(""))
        }

        startActivity(intent)

        // Finishing the host activity keeps the user from coming back to the picker after the
        // widget has been added.
        requireActivity().finish()
    }
}
