/*
 * Shows one widget category as a six-column grid, loads its widgets through a presenter, reports
 * exposure and click events, and sends a tapped widget to one of four detail screens. The caller
 * sets categoryCode, the two super-widget mode flags, superWidgetPosition and sourceTag, which are
 * read when views are set up, a list is loaded and an item is tapped. loadWidgets asks
 * WidgetDataManager for the list of categoryCode. bindCategories receives the reply, picks the
 * matching category and hands its widgets to setWidgetList, which fills the adapter. The exposure
 * listener reads items by adapter position, so it follows whatever list the adapter currently
 * holds.
 */
package com.dalritro.pipi.wallpaper.widget_new.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.desktop.DesktopIslandMainActivity
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetListDto
import com.dalritro.pipi.wallpaper.widget_new.act.AirpodsMainAct
import com.dalritro.pipi.wallpaper.widget_new.act.SuperWidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.adapter.WidgetCategoryListAdapter
import com.dalritro.pipi.wallpaper.widget_new.utils.ItemExposureOnScrollListener
import kotlinx.android.synthetic.main.fragment_widget_category.*
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WidgetCategoryView
import unnamed.WidgetDataManager

/**
 * 小组件分类列表Fragment
 */
class WidgetCategoryFragment : BaseFragment(), WidgetCategoryView {

    // 分类代码
    var categoryCode: String = ""

    // 是否是大组件预览模式
    var superWidgetPreview: Boolean = false

    // 是否是大组件修改模式
    var superWidgetEdit: Boolean = false

    // 原小组件点击位置
    var superWidgetPosition: Int = -1

    // 来源标记
    var sourceTag: String = ""

    // 适配器
    private val adapter: WidgetCategoryListAdapter by lazy {
        WidgetCategoryListAdapter()
    }

    // Presenter
    private val presenter: WidgetDataManager by lazy {
        // Created on first use. Registering the fragment here means bindCategories is already the
        // callback when loadWidgets makes its first requestWidgetList call.
        WidgetDataManager().apply { setWidgetDtoCallbackNotNull(this@WidgetCategoryFragment) }
    }

    // 曝光埋点监听器
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun onItemExposed(position: Int, data: String) {
            // Positions outside the list, or holding another type, report nothing.
            val item = adapter.data.getOrNull(position) as? WidgetInfoBean ?: return
            // At most two labels are collected: one from vipStatus (1 or 2) and one from label.
            // Other values add nothing, so the joined widgetType may be empty.
            val labels = mutableListOf<String>()

            when (item.vipStatus) {
                1 -> labels.add(StringDecoder.decode(""))
                2 -> labels.add(StringDecoder.decode(""))
            }

            when (item.label) {
                StringDecoder.decode("") -> labels.add(StringDecoder.decode(""))
                StringDecoder.decode("") -> labels.add(StringDecoder.decode(""))
            }

            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    refreshType = StringDecoder.decode(""),
                    catType = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    entrance = StringDecoder.decode(""),
                    widgetType = labels.joinToString(StringDecoder.decode("")),
                    widgetId = item.widgetCode ?: ""
                )
            )
        }

        // Exposure checks are bounded by the current number of adapter items.
        override fun getExposureLimit(): Int = adapter.data.size

        // Returns whether the item at position is eligible for exposure, together with its widget
        // code. A missing item gives (false, null), and a null widgetCode is treated as "".
        override fun checkItemAt(position: Int): Pair<Boolean, String?> {
            val item = adapter.data.getOrNull(position) as? WidgetInfoBean ?: return Pair(false, null)
            val code = item.widgetCode ?: ""
            return Pair(code != StringDecoder.decode(""), code)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_widget_category
    }

    override fun onCategoryChanged(position: Int) {
    }

    /**
     * When the page is hidden, a page event tagged with sourceTag is sent. An exposure refresh is
     * then scheduled on rvWidget if the view still exists.
     */
    override fun onInvisible() {
        super.onInvisible()
        EventTracker.report(
            StringDecoder.decode(""), EventTracker.buildEvent(
                refreshType = StringDecoder.decode(""),
                catType = StringDecoder.decode(""),
                entrance = StringDecoder.decode(""),
                pageSource = sourceTag
            )
        )
        // requireView throws once the view is gone, so this guard must come first.
        if (view == null) return
        exposureListener.scheduleExposureRefresh(
            requireView().findViewById<RecyclerView>(R.id.rvWidget) ?: return
        )
    }

    override fun initViews() {
        super.initViews()
        // The list loads right away only in super-widget preview or edit mode, and only for one
        // specific category code. In every other case the first load comes from the
        // pull-to-refresh listener set in initData.
        if (superWidgetEdit || superWidgetPreview) {
            if (categoryCode == StringDecoder.decode("")) {
                loadWidgets()
            }
        }
    }

    override fun initListeners() {
        super.initListeners()

        srlWidget.setRefreshHeader(ClassicsHeader(requireContext()))


        // 设置网格布局
        val layoutManager = GridLayoutManager(requireContext(), 6)

        // 设置 SpanSizeLookup
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Spans are counted out of 6 columns. Items flagged isDesktopIsland or isAirpods take
            // 3, two per row. Widgets sized 2x2, 1x2 or 2x1 take 2, three per row. 4x2 takes 4,
            // 4x4 and 3x6 take 3, and any other size fills the row with 6. For example, wide 4 and
            // height 4 gives 3. Positions past the list, or holding a non-WidgetInfoBean, get 0.
            override fun getSpanSize(position: Int): Int {
                if (position >= adapter.data.size) return 0

                val item = adapter.data[position]
                if (item !is WidgetInfoBean) return 0

                val widget = item as? WidgetInfoBean
                if (item.isDesktopIsland || item.isAirpods) {
                    return 3
                }

                // 根据 wide 和 height 计算占用的列数
                if (widget!!.wide == 2 && widget!!.height == 2) {
                    return 2
                } else if (widget!!.wide == 1 && widget.height == 2) {
                    return 2
                } else if (widget!!.wide == 2 && widget.height == 1) {
                    return 2
                } else if (widget!!.wide == 4 && widget.height == 2) {
                    return 4
                } else if (widget!!.wide == 4 && widget.height == 4) {
                    return 3
                } else if (widget!!.wide == 3 && widget.height == 6) {
                    return 3
                }
                return 6
            }
        }
        rvWidget.layoutManager = layoutManager

        rvWidget.adapter = adapter
    }

    override fun initData() {
        super.initData()

        // Pull-to-refresh reloads the current category, and bindCategories ends the refresh
        // animation.
        srlWidget.setOnRefreshListener {
            loadWidgets()
        }
        // Positions outside the list, non-WidgetInfoBean items and one reserved widget code are
        // ignored. The click event uses the same label rules as an exposure and is reported before
        // navigating.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val item = adapter.data[position]
            if (item !is WidgetInfoBean) return@setOnItemClickListener
            val widget = (item as? WidgetInfoBean) ?: return@setOnItemClickListener
            if (widget.widgetCode == StringDecoder.decode("")) return@setOnItemClickListener
            val labels = mutableListOf<String>()

            when (widget.vipStatus) {
                1 -> labels.add(StringDecoder.decode(""))
                2 -> labels.add(StringDecoder.decode(""))
            }
            when (widget.label) {
                StringDecoder.decode("") -> labels.add(StringDecoder.decode(""))
                StringDecoder.decode("") -> labels.add(StringDecoder.decode(""))
            }
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    refreshType = StringDecoder.decode(""),
                    catType = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    entrance = StringDecoder.decode(""),
                    widgetType = labels.joinToString(StringDecoder.decode("")),
                    widgetId = widget.widgetCode ?: "",
                )
            )

            // The branches are tested in order, so a widget flagged both isSuperWidget and
            // isDesktopIsland opens the super-widget screen. Each branch also fires for its own
            // category code, whatever the item flags are.
            if (categoryCode == StringDecoder.decode("") || widget.isSuperWidget) {
                // 超级小组件
                if (superWidgetPreview) {
                    // Preview is checked before edit, so if both flags are true the preview screen
                    // opens. Only this path passes superWidgetPosition.
                    SuperWidgetDetailAct.startDetail(
                        requireContext(),
                        superWidgetPosition,
                        widget.widgetCode ?: ""
                    )
                } else if (superWidgetEdit) {
                    SuperWidgetDetailAct.startFromSource(
                        requireContext(),
                        widget.widgetCode ?: ""
                    )
                } else {
                    SuperWidgetDetailAct.startWithCode(
                        requireContext(),
                        sourceTag,
                        widget.widgetCode ?: ""
                    )
                }
            } else if (categoryCode == StringDecoder.decode("") || widget.isDesktopIsland) {
                DesktopIslandMainActivity.launchWithTwoExtras(
                    requireContext(),
                    sourceTag,
                    widget.widgetCode ?: ""
                )
            } else if (categoryCode == StringDecoder.decode("") || widget.isAirpods) {
                AirpodsMainAct.startWithExtras(
                    context = requireContext(),
                    vipStatus = sourceTag,
                    widgetCode = widget.widgetCode ?: ""
                )
            } else {
                // Ordinary widgets pass the whole bean rather than only its code.
                WidgetDetailAct.launchWithBean(
                    context = requireContext(),
                    from = sourceTag,
                    bean = widget
                )
            }
        }

        // Adding the listener here makes its exposure checks run as rvWidget scrolls.
        rvWidget.addOnScrollListener(exposureListener)
    }

    private fun loadWidgets() {
        // Exposure state is reset before each new request for the category.
        exposureListener.clearExposedItems()
        presenter.requestWidgetList(categoryCode)
    }

    /**
     * This is the WidgetDataManager callback. The safe call on srlWidget covers a reply that
     * arrives after the view is gone. Only the first entry whose categoryCode matches is used, and
     * a null widgetInfoList or no match gives an empty list, which clears the grid.
     */
    override fun bindCategories(quickList: WidgetListDto) {
        srlWidget?.finishRefresh()
        setWidgetList(
            quickList.widgetInfoList?.firstOrNull { it.categoryCode == categoryCode }
                ?.widgetList ?: emptyList()
        )
        // If the view is already destroyed, the method returns here without scheduling exposure.
        exposureListener.scheduleExposureRefresh(view?.findViewById<RecyclerView>(R.id.rvWidget) ?: return)
    }

    /**
     * 设置小组件列表
     */
    fun setWidgetList(list: List<WidgetInfoBean>) {
        // 满足条件时过滤掉指定编码的小组件
        val filteredList = if (UserSessionManager.hasAnyVipLevel()) {
            // Only users with a VIP level lose widgets of one reserved code; everyone else sees
            // the full list.
            list.filter { it.widgetCode != StringDecoder.decode("") }
        } else {
            list
        }
        // Copying into a new ArrayList gives the adapter its own list instead of the caller's.
        adapter.setList(ArrayList(filteredList))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
