/*
 * Lists hot subjects where each TagGroupBean is either a tag group (type 0) or an ad slot (type
 * 1). A tag group row shows the group name over a nested horizontal HotItemListAdapter of its
 * wallpapers. Tapping a regular wallpaper opens the detail screen, and tapping a "more" card or
 * tvMore opens WallPaperListByTagActivity. Ad rows show a fresh ad in their flAd container on
 * every bind.
 */
package com.dalritro.pipi.wallpaper.home.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.act.WallPaperListByTagActivity
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.AnimationProvider
import unnamed.BeanListHolder
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * The activity is kept for showing ads; starting screens uses the adapter's own context.
 */
class HotSubjectAdapter(var activity: Activity) :
    BaseMultiItemQuickAdapter<TagGroupBean, BaseViewHolder>(),
    AnimationProvider {
    init {
        addItemType(0, R.layout.item_hot_tag_list)
        addItemType(1, R.layout.item_hot_tag_list_for_ad)
    }

    public override fun convert(holder: BaseViewHolder, bean: TagGroupBean) {
        when (bean.itemType) {
            0 -> {
                bindTagGroup(holder, bean)
            }

            1 -> {
                bindAdView(holder, bean)
            }

        }
    }


    private fun bindAdView(
        holder: BaseViewHolder,
        bean: TagGroupBean
    ) {
        // Clearing first stops a recycled row from stacking a new ad on top of the previous one.
        holder.itemView.findViewById<FrameLayout>(R.id.flAd).removeAllViews()
        // A new controller and container are built on each bind, always with withForceShow. The
        // bean is not used.
        val builder = AdShowController.Builder(AdTag.AD_33017)
            .withForceShow()
        val container = AdContainer()
        container.bindView(
            holder.itemView.findViewById<FrameLayout>(R.id.flAd),
        )
        val controller = builder
            .withAdContainer(container)
            .build()
        controller.show(activity)
    }

    private fun bindTagGroup(
        holder: BaseViewHolder,
        bean: TagGroupBean
    ) {
        val itemView: View = holder.itemView.rootView
        setItemBackground(itemView, holder.layoutPosition)
        holder.itemView.findViewById<TextView>(R.id.tvTagTitle).text = bean.name
        val list = bean.list
        // A new layout manager and a new HotItemListAdapter are created on every bind, so a
        // recycled row starts with fresh nested state.
        holder.itemView.findViewById<RecyclerView>(R.id.rcvTagList)
            .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        val listAdapter = HotItemListAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.rcvTagList)
            .setAdapter(listAdapter)
        listAdapter.setList(list)

        listAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as MutableList<WallPaperBean>
            val wallPaperBean = data.get(position)
            // Type 0 is a regular card and type 4 the "more" card, matching HotItemListAdapter's
            // layouts; clicks on other types do nothing.
            if (wallPaperBean.itemType == 0) {
                EventTracker.track(
                    StringDecoder.decode(""), EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                val info = buildPreviewParams(data, position)
                DetailPresenter.startDetail(
                    context, info, pageTag = PageTag.SUBJECT
                )
            } else if (wallPaperBean.itemType == 4) {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        bean.name
                            .toString(),
                    )
                )
                // This leads to the same screen as tvMore below, but it also tracks an event with
                // the group name.
                openTagList(bean)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            openTagList(bean)
        }
    }


    /**
     * The position modulo 3 cycles the backgrounds; for example, position 4 gives 1 and the _1
     * drawable. A negative position gives a negative remainder and falls to else.
     */
    private fun setItemBackground(bean: View, layoutPosition: Int) {
        when (layoutPosition % 3) {
            0 -> {
                bean.setBackgroundResource(R.drawable.bg_item_hot_subject_list)
            }

            1 -> {
                bean.setBackgroundResource(R.drawable.bg_item_hot_subject_list_1)
            }

            2 -> {
                bean.setBackgroundResource(R.drawable.bg_item_hot_subject_list_2)
            }

            else -> {
                bean.setBackgroundResource(R.drawable.bg_item_hot_subject_list_2)
            }
        }
    }

    /**
     * A null bean is ignored. Otherwise the group's id and name go to the tag list screen as
     * extras.
     */
    private fun openTagList(bean: TagGroupBean?) {
        bean?.let {
            val intent = Intent(context, WallPaperListByTagActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), bean.id)
            intent.putExtra(StringDecoder.decode(""), bean.name)
            context
                .startActivity(intent)
        }
    }

    // Keeps only regular wallpapers and finds the clicked one's index among them
    private fun buildPreviewParams(
        data: List<WallPaperBean>,
        position: Int
    ): BeanListHolder {
        val bean = data[position]
        // This filters on the bean's type field, not the itemType that chose the card layout.
        val normalData: ArrayList<WallPaperBean> = ArrayList()
        for (item in data) {
            if (item.type == 0) {
                normalData.add(item)
            }
        }
        var currentPosition = 0
        // The loop does not stop at a match, so with repeated ids the last match wins, and an id
        // missing from the kept entries leaves index 0. For example, [A(type 0), B(type 0), M(type
        // 4)] with B clicked gives [A, B] and index 1.
        for ((index, t) in normalData.withIndex()) {
            if (t.id == bean.id) {
                currentPosition = index
            }
        }
        return BeanListHolder(normalData, currentPosition)
    }
}
