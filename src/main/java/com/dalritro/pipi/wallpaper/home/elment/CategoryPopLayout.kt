/*
 * Inline overlay that shows the categories in a four-column grid. It hides itself when an item,
 * the close icon or its own background is tapped. Its views are built one message-loop turn after
 * construction, so earlier selectPosition and setTabs calls only fill position and tabs.
 * setupRecyclerView reads both of them later.
 */
package com.dalritro.pipi.wallpaper.home.elment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.OnSelectListener

class CategoryPopLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    var onSelectListener: OnSelectListener? = null

    init {
        // 延迟执行初始化
        post {
            initViews()
        }
    }

    private var adapter: Adapter? = null
    var position = 0
    private val tabs: ArrayList<CategoryBean> = ArrayList()

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.listHomeCategoryPop).layoutManager =
            GridLayoutManager(context, 4)
        adapter = Adapter(tabs)
        // Copies the position saved by any earlier selectPosition call, because the adapter did
        // not exist yet.
        adapter!!.selectedPosition = position
        findViewById<RecyclerView>(R.id.listHomeCategoryPop).adapter = adapter
        adapter?.addChildClickViewIds(com.belbezo.xxbz.R.id.tvHomeCategoryListItem)
        // The index passed on is the tapped item's position. The highlight is not moved here, so
        // callers restyle it through selectPosition.
        adapter?.setOnItemChildClickListener { _, _, i ->
            onSelectListener?.onSelect(i)
            this@CategoryPopLayout.visibility = GONE
        }

        findViewById<ImageView>(R.id.imgHomeCategoryClose).setOnClickListener {
            this@CategoryPopLayout.visibility = GONE
        }
    }

    private fun setupDismissOnClick() {
        setOnClickListener { this@CategoryPopLayout.visibility = GONE }
    }

    private fun initViews() {
        inflateLayout()
        setupRecyclerView()
        setupDismissOnClick()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_category_pop_list, this)
    }

    fun selectPosition(i: Int): CategoryPopLayout {
        position = i
        adapter?.selectedPosition = position
        adapter?.notifyDataSetChanged()
        return this
    }

    fun withOnSelectListener(onSelectListener: OnSelectListener): CategoryPopLayout {
        this.onSelectListener = onSelectListener
        return this
    }

    /**
     * Replaces the contents in place and sends no adapter notification.
     */
    fun setTabs(data: ArrayList<CategoryBean>) {
        tabs.clear()
        tabs.addAll(data)
    }

}
