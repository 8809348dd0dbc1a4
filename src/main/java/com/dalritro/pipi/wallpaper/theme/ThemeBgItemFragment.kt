package com.dalritro.pipi.wallpaper.theme

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import unnamed.Callback2
import unnamed.ImageLoader2

/**
 * One tab of a theme's wallpapers on the detail page: the theme's wallpapers of one kind
 * ([ThemeWallpaperBean.wpType]: 0 live, 1 static). Picking one hands it to the callback, which previews it.
 */
class ThemeBgItemFragment : BaseFragment() {

    private var type = 0
    private var themeBean: ThemeBean? = null
    private var callback: Callback2<ThemeWallpaperBean>? = null
    private val adapter = Adapter()

    fun setType(type: Int) {
        this.type = type
    }

    fun setThemeBean(bean: ThemeBean?) {
        this.themeBean = bean
    }

    fun setCallback(callback: Callback2<ThemeWallpaperBean>) {
        this.callback = callback
    }

    /** Another tab's wallpaper was picked: none of this tab's is selected any more. */
    fun clearSelection() {
        adapter.selected = -1
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.fragment_theme_bg_item

    override fun initListeners() {
        super.initListeners()
        val rcvList = requireView().findViewById<RecyclerView>(R.id.rcvList)
        rcvList.layoutManager = GridLayoutManager(requireContext(), 3)
        rcvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selected = position
            adapter.notifyDataSetChanged()
            callback?.call(adapter.data[position])
        }
    }

    override fun initViews() {
        super.initViews()
        adapter.setList(themeBean?.wps?.filter { it.wpType == type })
    }

    class Adapter : BaseQuickAdapter<ThemeWallpaperBean, BaseViewHolder>(R.layout.item_theme_bg_list) {
        var selected = -1

        override fun convert(holder: BaseViewHolder, item: ThemeWallpaperBean) {
            ImageLoader2.with(context).load(item.coverUrl ?: item.wpUrl)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgCover))
            holder.itemView.findViewById<View>(R.id.vSelect).visibility =
                if (holder.layoutPosition == selected) View.VISIBLE else View.GONE
        }
    }
}
