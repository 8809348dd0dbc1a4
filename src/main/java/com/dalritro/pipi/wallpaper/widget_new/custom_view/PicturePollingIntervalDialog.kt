package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import unnamed.StringDecoder

/**
 * 图片轮播间隔的选择弹窗：点一项就回调并关闭。
 */
class PicturePollingIntervalDialog(
    context: Context,
    private val onSelected: (PollingIntervalEnum) -> Unit,
) : BaseBottomPopupView(context) {

    /** 轮播间隔：显示名与毫秒数。 */
    enum class PollingIntervalEnum(val enumName: String, val time: Long) {
        ThreeSecond(StringDecoder.decode(""), 3_000L),
        FiveSecond(StringDecoder.decode(""), 5_000L),
        TenSecond(StringDecoder.decode(""), 10_000L),
        OneMinute(StringDecoder.decode(""), 60_000L),
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_widget_picture_polling_interval

    override fun onCreate() {
        super.onCreate()
        val adapter = object : BaseQuickAdapter<PollingIntervalEnum, BaseViewHolder>(R.layout.item_widget_picture_polling_interval) {
            override fun convert(holder: BaseViewHolder, item: PollingIntervalEnum) {
                holder.itemView.findViewById<TextView>(R.id.tvInterval)?.text = item.enumName
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            onSelected(PollingIntervalEnum.values()[position])
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setList(PollingIntervalEnum.values().toList())
    }
}
