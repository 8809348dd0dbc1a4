/*
 * Lists a theme's desktop widgets in a vertical RecyclerView and opens a guide dialog from an
 * underlined link. initFirstTime wires the guide text's click to CourseDialogHelper.show.
 * initListeners sets the layout manager and adapter, fills the adapter with themeBean.widgets when
 * both are non-null, and then styles the guide text through SpanUtils.
 */
package com.dalritro.pipi.wallpaper.theme

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.widget.WidgetListAdapter
import unnamed.CourseDialogHelper
import unnamed.StringDecoder

/**
 * <pre>
 *     desc   : 主题壁纸详情 桌面小组件
 * </pre>
 */
class ThemeSetWidgetItemFragment : BaseFragment() {
    var themeBean: ThemeBean? = null
    /**
     * Lazy, so the adapter receives themeBean as it is at first access in initListeners; assigning
     * a new themeBean after that does not reach the adapter.
     */
    val adapter: WidgetListAdapter by lazy { WidgetListAdapter(theme = themeBean) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_theme_set_widget_item
    }

    override fun initFirstTime() {
        super.initFirstTime()

        requireView().findViewById<TextView>(R.id.tvGuide).setOnClickListener { onGuideClick(it) }
    }

    override fun onVisible() {
        super.onVisible()

    }

    override fun initListeners() {
        super.initListeners()

        requireView().findViewById<RecyclerView>(R.id.rcvList)
            .layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rcvList).adapter = adapter

        // A null theme or widget list skips setList and leaves the adapter with its initial
        // contents.
        if (themeBean != null) {
            if (themeBean!!.widgets != null) {
                adapter.setList(themeBean!!.widgets!!)
            }
        }

        // SpanUtils is bound to tvGuide, so create() writes the appended underlined text into that
        // view; create() must therefore come after append.
        val span = SpanUtils.with(requireView().findViewById<TextView>(R.id.tvGuide))

        span.append(StringDecoder.decode("")).setUnderline()
        span.create()



    }

   private fun onGuideClick(view: View) {
        CourseDialogHelper.show(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
