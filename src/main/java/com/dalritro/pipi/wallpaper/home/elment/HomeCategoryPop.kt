/*
 * XPopup attach popup that shows the categories in a five-column grid, using the same pop-list
 * layout and Adapter. Callers set tabs, the selected position and the listener first.
 * initPopupContent then builds the adapter from those values, and a tap reports the index and
 * dismisses the popup.
 */
package com.dalritro.pipi.wallpaper.home.elment

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.AttachPopupView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.OnSelectListener

class HomeCategoryPop(var mContext: Context) : AttachPopupView(mContext) {

    var onSelectListener: OnSelectListener? = null

    private var adapter: Adapter? = null
    var position = 0
    private val tabs: ArrayList<CategoryBean> = ArrayList()

    override fun getImplLayoutId(): Int {
        return R.layout.layout_home_category_pop_list
    }


    fun withOnSelectListener(onSelectListener: OnSelectListener): HomeCategoryPop {
        this.onSelectListener = onSelectListener
        return this
    }

    fun setTabs(data: ArrayList<CategoryBean>) {
        tabs.clear()
        tabs.addAll(data)
    }

    /**
     * Before initPopupContent runs the adapter is null, so only the stored position changes. It is
     * applied when the adapter is created.
     */
    fun selectPosition(position: Int): HomeCategoryPop {
        this.position = position
        adapter?.selectedPosition = position
        adapter?.notifyDataSetChanged()
        return this
    }

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<RecyclerView>(R.id.listHomeCategoryPop).layoutManager =
            GridLayoutManager(context, 5)
        adapter = Adapter(tabs)
        adapter!!.selectedPosition = position
        findViewById<RecyclerView>(R.id.listHomeCategoryPop).adapter = adapter

        adapter?.addChildClickViewIds(com.belbezo.xxbz.R.id.tvHomeCategoryListItem)
        adapter?.setOnItemChildClickListener { _, _, i ->
            onSelectListener?.onSelect(i)
            dismiss()
        }

        // Found through rootView, unlike the list above. Tapping the close icon dismisses the
        // popup without calling the listener.
        rootView.findViewById<ImageView>(R.id.imgHomeCategoryClose).setOnClickListener {
            dismiss()
        }
    }

}
