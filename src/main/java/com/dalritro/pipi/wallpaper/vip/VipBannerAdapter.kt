/*
 * Feeds OpenVipBannerItemBean entries into a banner carousel, inflating one item layout per page
 * and binding each entry's name and avatar into a VipBannerHolder.
 */
package com.dalritro.pipi.wallpaper.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import com.dalritro.pipi.wallpaper.R
import unnamed.ImageLoader2

class VipBannerAdapter(context: Context, data: ArrayList<OpenVipBannerItemBean>?) : BannerAdapter<OpenVipBannerItemBean, VipBannerHolder>(data) {
    var context: Context
    /**
     * Kept as a separate reference to the constructor list, so addData changes that same list
     * object.
     */
    var data: ArrayList<OpenVipBannerItemBean>? = null

    init {
        this.context = context
        this.data = data
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VipBannerHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_open_vip_banner, parent, false);
        return VipBannerHolder(view)
    }

    /**
     * Every access is null-safe: a null holder binds nothing, and a null entry leaves name and URL
     * null.
     */
    override fun onBindView(holder: VipBannerHolder?, data: OpenVipBannerItemBean?, position: Int, size: Int) {
        holder?.authorName?.text = data?.userName
        holder?.authorPhoto?.let {
            ImageLoader2.with(context)
                    .load(data?.userHeadUrl)
                    .placeholder(R.mipmap.icon)
                    .into(it)
        }
    }

    /**
     * Does nothing when data is null, and does not itself signal any change to the banner.
     */
    fun addData(list: ArrayList<OpenVipBannerItemBean>) {
        data?.addAll(list)
    }
}
