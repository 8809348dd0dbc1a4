/*
 * Binds the outer list of days, where each row holds its own nested wallpaper list. Type 0 rows
 * use the normal day layout, and type 1 rows use the current-day layout, which the activity gives
 * to the first entry. Every bind gives the row's nested RecyclerView a new non-scrolling layout
 * manager and a new RecommendDetailedAdapter. A tap in that nested list reports an event and opens
 * the detail screen.
 */
package com.dalritro.pipi.wallpaper.recommend.day

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.DayRecommendDetailsBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AnimationProvider
import unnamed.BeanListHolder
import unnamed.EventTracker
import unnamed.StringDecoder

class RecommendTimeAdapter :
        BaseMultiItemQuickAdapter<DayRecommendDetailsBean, BaseViewHolder>(), AnimationProvider {

    init {
        addItemType(0, R.layout.item_day_recommend_day_list)
        addItemType(1, R.layout.item_day_recommend_day_list_cur)
    }
    override fun convert(holder: BaseViewHolder, item: DayRecommendDetailsBean) {
        // Items whose type is neither 0 nor 1 are not bound by either method.
        when (item.type) {
            0 -> bindDayItem(holder, item)
            1 -> bindCurDayItem(holder, item)
        }
    }
    private fun bindDayItem(holder: BaseViewHolder, item: DayRecommendDetailsBean) {
        holder.itemView.findViewById<TextView>(R.id.tvDD).text = item.ddStr
        // The year and month strings are joined with a dot into a single label.
        val yymm = item.yyyyStr + "." + item.mmStr
        holder.itemView.findViewById<TextView>(R.id.tvYYMM).text = yymm
        holder.itemView.findViewById<TextView>(R.id.tvDes).text = item.tagDes
        val list = holder.itemView.findViewById<RecyclerView>(R.id.recommended_detailed_list)
        execList(list, item)
    }
    private fun bindCurDayItem(holder: BaseViewHolder, item: DayRecommendDetailsBean) {
        holder.itemView.findViewById<TextView>(R.id.ddCur).text = item.ddStr
        holder.itemView.findViewById<TextView>(R.id.mmCur).text = item.mmStr
        holder.itemView.findViewById<TextView>(R.id.tvDesCur).text = item.tagDes
        val list = holder.itemView.findViewById<RecyclerView>(R.id.recommended_detailed_list)
        execList(list, item)
    }
    /**
     * A new layout manager and adapter are created on every bind, so a recycled row keeps nothing
     * from the day it showed before.
     */
    private fun execList(list: RecyclerView, item: DayRecommendDetailsBean) {
        // The nested list does not scroll by itself; the outer list does.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        list.layoutManager = layoutManager
        val adapter = RecommendDetailedAdapter()
        list.adapter = adapter
        adapter.setList(item.wallpaperList)
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            // The tapped adapter's whole list is passed on with the tapped index, so the detail
            // screen gets every wallpaper of that day.
            val wallpapers = clickedAdapter.data as ArrayList<WallPaperBean>
            DetailPresenter.startDetail(
                context,
                BeanListHolder(wallpapers, position),
                pageTag = PageTag.DAY_RECOMMEND
            )
            // Usage is reported with the tapped wallpaper's id, taken from the same list at the
            // tapped position.
            WallPaperModuleHelper.reportUsageStats(4, wallpapers[position].id)
        }
    } 
}
