/*
 * Shows widget categories as tabs over a ViewPager2 and refreshes the visible category when
 * needed. After initViews registers with EventBus, onLazyLoad asks the lazily created presenter
 * for data, and it calls back into showWidgetList. That method builds one category page per
 * matched category, fills the adapter, binds the tabs and selects the checked category. The fields
 * fragmentVisible and currentPosition decide when refreshCurrentCategory runs: when the fragment
 * is shown again, or when a swipe settles on a new page. Widget save events open a success dialog,
 * and onDestroy ends the EventBus subscription.
 */
package com.belbezo.xxbz.nature

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.noober.background.drawable.DrawableCreator
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoDto
import com.dalritro.pipi.wallpaper.widget.bean.WidgetListDto
import com.dalritro.pipi.wallpaper.widget_new.act.MyAppWidgetAct
import com.dalritro.pipi.wallpaper.widget_new.dialog.SaveWidgetSuccessAndGuideDialog
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetCategoryFragment
import kotlinx.android.synthetic.main.xixi_fragment_widget.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CourseDialogHelper
import unnamed.DensityUtil
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.WidgetCategoryView
import unnamed.WidgetDataManager
import unnamed.WidgetSource

/**
 * 组件[Fragment]
 */
class XiXiWidgetFragment : BaseFragment(), WidgetCategoryView {

    // 是否可见，在 [onHiddenChanged] 中赋值
    private var fragmentVisible: Boolean = false

    /**
     * Ends the EventBus subscription made in initViews, so save events stop reaching this fragment
     * once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     *  注意，默认不可见
     *  重新显示时刷新当前分类
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // fragmentVisible becomes true only in the else branch below, so the swipe callback skips
        // refreshes until this fragment has been shown this way at least once.
        if (hidden) {
            this.fragmentVisible = false
        } else {
            this.fragmentVisible = true
            refreshCurrentCategory()
        }
    }

    /**
     * 加载接口数据
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        // The presenter has this fragment as its callback, so the loaded list comes back through
        // showWidgetList.
        this.presenter.requestWidgetList()
    }


    /**
     *  收到小组件保存事件后，弹出保存成功引导弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WidgetSource) {
        showSaveSuccessDialog(event)
    }

    private fun showSaveSuccessDialog(event: WidgetSource) {
        // While the guide dialog is already showing, the event is dropped, and the tracking call
        // below is skipped with it.
        if (SaveWidgetSuccessAndGuideDialog.isGuideVisible()) {
            return
        }
        /** 埋点：小组件添加成功   */
        EventTracker.track(
            "",
            EventTracker.buildParams(
                "", "", "", "",
                contentType = event.source,
                contentTag = event.widgetCode
            )
        )
        DialogBuilder.Builder(requireContext())
            .asCustom(SaveWidgetSuccessAndGuideDialog(requireContext(), event))
            .show()
    }

    /**
     *
     * 返回布局
     */
    override fun getLayoutId() = R.layout.xixi_fragment_widget

    /**
     *  当前 ViewPager 位置
     */
    private var currentPosition: Int = -1

    /**
     * 接口回调下来的数据，[WidgetListDto]
     */
    override fun showWidgetList(dto: WidgetListDto) {
        // Fragments and titles are appended together, so index i in both lists is the same
        // category. A category with no info entry of equal categoryCode gets no page: categories
        // A, B, C with info only for A and C give two pages titled A and C.
        val categoryFragmentList: MutableList<Fragment> = mutableListOf()
        val strList: MutableList<String> = mutableListOf()
        dto.widgetCategoryList?.forEach { widgetCategoryDto ->
            val widgetInfoDto: WidgetInfoDto? =
                dto.widgetInfoList?.find { it.categoryCode == widgetCategoryDto.categoryCode }
            if (widgetInfoDto != null) {
                categoryFragmentList.add(
                    WidgetCategoryFragment().apply {
                        categoryCode = widgetCategoryDto.categoryCode ?: ""
                        sourceTag = widgetCategoryDto.categoryName ?: ""
                        setWidgetList(widgetInfoDto.widgetList ?: arrayListOf())
                    }
                )
                strList.add(widgetCategoryDto.categoryName ?: "")
            }
        }
        // When no category matched, the method returns before touching the adapter or tabs, so the
        // pages already shown stay.
        if (categoryFragmentList.isNullOrEmpty() || strList.isNullOrEmpty()) {
            return
        }
        pagerAdapter.replaceFragments(categoryFragmentList).notifyDataSetChanged()
        // The mediator calls this once per page. Each tab gets a custom view tagged with its
        // position, and only position 0 starts in selected style; later style changes come from
        // the tab listener set in initData.
        TabLayoutMediator(tbCategory, vpCategory) { tab: TabLayout.Tab, position: Int ->
            if (position < strList.size) {
                tab.customView =
                    LayoutInflater.from(context).inflate(R.layout.xixi_layout_tab_item_nature, null)
                        ?.apply {
                            tag = position
                            findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvTab)
                                ?.apply { text = strList[position] }
                        }
                tab.dispatchTabStyle(position == 0)
            }
        }.attach()

        // 默认选中 checkStatus 为 1 的分类
        val checkedItemPosition = dto.widgetCategoryList?.indexOfFirst { it.checkStatus == 1 } ?: -1
        // Posted so the selection runs after the pager has handled the new adapter data.
        vpCategory.post {
            selectPage(checkedItemPosition)
        }
    }

    /**
     * 初始化views
     */
    override fun initViews() {
        super.initViews()
        EventBus.getDefault().register(this)
    }

    /**
     * 设置初始化数据
     */
    override fun initData() {
        super.initData()
        vpCategory.adapter = pagerAdapter
        // Keeps up to two pages on each side of the current one alive.
        vpCategory.offscreenPageLimit = 2
        tvMyWidget.setOnClickListener {
            EventTracker.track(
                "",
                EventTracker.buildParams("", "", "", "")
            )
            MyAppWidgetAct.start(requireContext())
        }
        tvGuide.setOnClickListener {
            EventTracker.track(
                "",
                EventTracker.buildParams("", "", "", "")
            )
            CourseDialogHelper.showDialog(requireContext())
        }
        // Selection changes restyle tabs through dispatchTabStyle; tabs without a custom view are
        // left alone.
        tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                tab.customView ?: return
                tab.dispatchTabStyle(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                tab.customView ?: return
                tab.dispatchTabStyle(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        vpCategory.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // State 0 is the idle state. Swiping from page 1 to page 2 refreshes once and
                // records 2, while a swipe that springs back to page 1 does nothing.
                // currentPosition is updated even while hidden.
                if (state == 0 && vpCategory.currentItem != currentPosition) {
                    if (fragmentVisible) {
                        this@XiXiWidgetFragment.refreshCurrentCategory()
                    }
                    currentPosition = vpCategory.currentItem
                }
            }
        })
    }

    override fun onPageChanged(position: Int) {
    }

    /**
     * Created on first access, which binds this fragment as the receiver of the list callback.
     */
    private val presenter by lazy {
        WidgetDataManager().apply {
            setWidgetDtoCallbackNotNull(this@XiXiWidgetFragment)
        }
    }
    private val pagerAdapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * Switches pages without animation and stores the index in currentPosition, the value the
     * page-change callback compares against.
     */
    private fun selectPage(checkedItemPosition: Int) {
        vpCategory.setCurrentItem(checkedItemPosition, false)
        currentPosition = checkedItemPosition
    }

    /**
     * 刷新当前分类
     */
    private fun refreshCurrentCategory() {
        try {
            vpCategory?.let {
                // Before data arrives, itemCount is 0 and currentItem is 0, so this returns
                // without refreshing. Any exception in the block is printed rather than thrown.
                if (it.currentItem >= pagerAdapter.itemCount) {
                    return
                } else {
                    // Only a WidgetCategoryFragment gets onVisible; other fragment types are
                    // ignored.
                    val wf = pagerAdapter.createFragment(it.currentItem)
                    if (wf is WidgetCategoryFragment) {
                        wf.onVisible()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更改Tab各项样式
     * @param selected 是否选中
     */
    private fun TabLayout.Tab.dispatchTabStyle(selected: Boolean) {
        // A tab without a custom view is left unstyled.
        val customView = customView ?: return
        val cslTab = customView.findViewById<View>(R.id.csl_tab)
        // A selected tab gets a gradient background and white bold text. An unselected tab gets a
        // white background and normal text. Both get rounded corners.
        val creator = DrawableCreator.Builder()
            .apply {
                if (selected) {
                    setGradientColor(
                        Color.parseColor(""),
                        Color.parseColor("")
                    )
                } else {
                    setSolidColor(Color.WHITE)
                }
                // The 25 dp radius is converted to pixels using the tab view's context.
                setCornersRadius(DensityUtil.dp2px(25, customView.context).toFloat())
            }
        cslTab.background = creator.build()
        val tvTab = customView.findViewById<TextView>(R.id.tvTab)

        tvTab.setTextColor(if (selected) Color.WHITE else Color.parseColor(""))
        tvTab.typeface =
            Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

}
