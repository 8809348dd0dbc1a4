/*
 * Shows widget categories as tabs above a ViewPager2 of category pages. initViews asks the
 * WidgetDataManager presenter for the list, and the result comes back through bindCategories on
 * this fragment as WidgetCategoryView. That method builds one WidgetCategoryFragment per matched
 * category, attaches the tabs with custom views, then posts selection of the category whose
 * checkStatus is 1. The tab listener recolors titles, while the page callback and onHiddenChanged
 * share the visible flag and currentCategoryIndex to decide when refreshCurrentCategory runs.
 * WidgetSource events arrive through EventBus and open a save-success dialog.
 */
package com.dalritro.pipi.wallpaper.widget_new.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.widget.bean.WidgetListDto
import com.dalritro.pipi.wallpaper.widget_new.act.MyAppWidgetAct
import com.dalritro.pipi.wallpaper.widget_new.dialog.SaveWidgetSuccessAndGuideDialog
import kotlinx.android.synthetic.main.fragment_widget_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetCategoryView
import unnamed.WidgetDataManager
import unnamed.WidgetSource

/**
 *      桌面 Fragment
 */
class WidgetFragment : BaseFragment(), WidgetCategoryView {

    /**
     * Set only by onHiddenChanged; the page callback reads it so that a swipe made while hidden
     * does not trigger a refresh.
     */
    private var visible = false

    /**
     * Lazy, so the callback to this fragment is wired on first use, which is the requestWidgetList
     * call in initViews.
     */
    private val presenter by lazy {
        WidgetDataManager()
            .apply { this.setWidgetDtoCallbackNotNull(this@WidgetFragment) }
    }


    /**
     * Set on vpCategory in initData; bindCategories later swaps in the category fragments.
     */
    private val adapter by lazy { ViewPagerFragmentAdapter(this@WidgetFragment) }

    /**
     * Holds the page last acted on and stays -1 until selectCheckedCategory runs, so the first
     * idle scroll state on any page counts as a change.
     */
    private var currentCategoryIndex = -1



    // 显示保存成功提示框
    private fun showSaveSuccessDialog(widgetSource: WidgetSource) {
        // When the static guide check reports a dialog already showing, both the tracking call and
        // a second dialog are skipped, so repeated events do not stack dialogs.
        if (!SaveWidgetSuccessAndGuideDialog.isGuideVisible()) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    action = StringDecoder.decode(""),
                    type = StringDecoder.decode(""),
                    value = StringDecoder.decode(""),
                    parameter1 = StringDecoder.decode(""),
                    source = widgetSource.source,
                    widgetCode = widgetSource.widgetCode
                )
            )
            // The dialog gets the same widgetSource whose source and widgetCode were just tracked.
            DialogBuilder.Builder(requireContext())
                .asCustom(SaveWidgetSuccessAndGuideDialog(requireContext(), widgetSource))
                .show()
        }
    }

    /**
     * 刷新当前选中的分类 Fragment
     */
    private fun refreshCurrentCategory() {
        try {
            // vpCategory is a synthetic view lookup and is null without a view; the bound check
            // returns early, e.g. currentItem 0 with an empty adapter.
            if (vpCategory == null || vpCategory.currentItem >= adapter.itemCount) {
                return
            }

            // Only a WidgetCategoryFragment returned by the adapter gets onInvisible; any
            // exception is printed and swallowed, so a refresh never crashes the host.
            val currentFragment = adapter.createFragment(vpCategory.currentItem)
            if (currentFragment is WidgetCategoryFragment) {
                currentFragment.onInvisible()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs with the register call in onVisible.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hiding only clears the flag, while showing again also refreshes the current page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            visible = false
        } else {
            visible = true
            refreshCurrentCategory()
        }
    }


    /**
     * Delivered on the main thread because it shows a dialog, and only while this fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(widgetSource: WidgetSource) {
        showSaveSuccessDialog(widgetSource)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }


    //**********************************************
    // widget list callback
    //**********************************************

    override fun onCategoryChanged(index: Int) {
    }

    /**
     * Categories are paired with widgetInfoList entries by categoryCode, and unmatched ones are
     * skipped. For example, categories A, B, C with info only for A and C give two tabs, A at 0
     * and C at 1.
     */
    override fun bindCategories(dto: WidgetListDto) {

        val fragments = arrayListOf<Fragment>()
        val titles = mutableListOf<String>()
        dto.widgetCategoryList?.forEach { categoryDto ->
            val categoryInfo = dto.widgetInfoList?.find { it.categoryCode == categoryDto.categoryCode } ?: return@forEach
            val fragment = WidgetCategoryFragment().apply {
                // Null codes and names become empty strings, and a null widget list becomes an
                // empty list.
                this.categoryCode = categoryDto.categoryCode ?: ""
                this.sourceTag = categoryDto.categoryName ?: ""
                this.setWidgetList(categoryInfo.widgetList ?: arrayListOf())
            }
            fragments.add(fragment)
            titles.add(categoryDto.categoryName ?: "")
        }
        // If no category matched, the pager keeps its previous pages and no tabs are attached.
        if (fragments.isNotEmpty() && titles.isNotEmpty()) {

            adapter.replaceFragments(fragments).notifyDataSetChanged()
            TabLayoutMediator(tbCategory, vpCategory) { tab, position ->
                if (position < titles.size) {
                    val inflater = LayoutInflater.from(context)
                    val itemView = inflater.inflate(R.layout.tab_item_common, null)
                    itemView?.let {
                        it.findViewById<TextView>(R.id.tvTabItem)?.let { textView ->
                            textView.text = titles[position]
                        }
                        // Stores the tab position on its custom view.
                        it.tag = position

                        // The first tab starts with the selected look, black title and visible
                        // image, matching what onTabSelected applies later.
                        if(position == 0) {
                            it.findViewById<TextView>(R.id.tvTabItem)?.let { textView ->
                                textView.setTextColor(
                                    ContextCompat.getColor(requireContext(), R.color.black)
                                )
                            }
                            it.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                        }

                    }
                    tab.customView = itemView
                }
            }.attach()


            // 延后到 ViewPager 处理完当前消息后再选中默认分类
            vpCategory.post {
                selectCheckedCategory(dto)
            }


        }

    }

    /**
     * The index comes from the full widgetCategoryList, and indexOfFirst or the elvis fallback
     * yields -1 when nothing is checked. ViewPager2 clamps setCurrentItem into range, so -1 shows
     * page 0 while currentCategoryIndex stays -1, and the next idle state then refreshes.
     */
    private fun selectCheckedCategory(dto: WidgetListDto) {
        try {
            // 找到 checkStatus 为 1 的分类，没有则为 -1
            val checkedIndex = dto.widgetCategoryList?.indexOfFirst { categoryDto ->
                categoryDto.checkStatus != null && categoryDto.checkStatus == 1
            } ?: -1

            // 设置选中状态
            vpCategory.setCurrentItem(checkedIndex, false)
            // 更新当前分类索引
            currentCategoryIndex = checkedIndex
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun initViews() {
        super.initViews()

        // First touch of the lazy presenter, so its callback is wired before the request goes out.
        presenter.requestWidgetList()
    }

    override fun initData() {
        super.initData()
        // The page limit keeps two pages retained on each side of the visible one.
        vpCategory.adapter = adapter
        vpCategory.offscreenPageLimit = 2
        // Each button logs a tracking event before opening its screen or dialog.
        tvMyWidget.setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(action = StringDecoder.decode(""), type = StringDecoder.decode(""), value = StringDecoder.decode(""), parameter1 = StringDecoder.decode(""))
            )
            MyAppWidgetAct.start(requireContext())
        }
        tvGuide.setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(action = StringDecoder.decode(""), type = StringDecoder.decode(""), value = StringDecoder.decode(""), parameter1 = StringDecoder.decode(""))
            )
            CourseDialogHelper.show(requireContext())
        }

        // Tabs without a custom view are ignored. The selected tab gets a black title and a
        // visible image; an unselected one gets a decoded color and an INVISIBLE image, which
        // keeps its layout space.
        tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab == null) {
                        return
                    }
                    val customView = tab.customView ?: return
                    customView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(),R.color.black))
                    customView.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView ?: return
                    tab?.customView?.let { customView ->
                        customView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                        customView.findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })


        vpCategory.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // For example, a swipe from 0 to 1 while hidden does no refresh but still
                    // stores 1, and showing the fragment later refreshes through onHiddenChanged.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        // 检查是否切换了分类
                        if (vpCategory.currentItem != currentCategoryIndex) {
                            // 当前页面可见时刷新新选中的分类
                            if (visible) {
                                refreshCurrentCategory()
                            }
                            // 更新当前分类索引
                            currentCategoryIndex = vpCategory.currentItem
                        }
                    }
                }

            })
    }

    /**
     * Only calls super; EventBus unregistration waits until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This layout supplies vpCategory, tbCategory, tvMyWidget and tvGuide through the synthetic
     * import.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_widget_list
    }
}
