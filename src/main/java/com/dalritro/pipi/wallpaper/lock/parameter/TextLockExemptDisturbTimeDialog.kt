package com.dalritro.pipi.wallpaper.lock.parameter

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
 * 免打扰时间: after an unlock the text lock stays away for the chosen time. A tap on an entry hands it back and closes.
 */
class TextLockExemptDisturbTimeDialog(
    context: Context,
    private val onSelected: (ExemptDisturbTimeEnum) -> Unit,
) : BaseBottomPopupView(context) {

    /** Display name and milliseconds. */
    enum class ExemptDisturbTimeEnum(val enumName: String, val time: Long) {
        OneSecond(StringDecoder.decode(""), 1_000L),
        OneMinute(StringDecoder.decode(""), 60_000L),
        FiveMinutes(StringDecoder.decode(""), 300_000L),
        ThirtyMinutes(StringDecoder.decode(""), 1_800_000L),
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_text_lock_exempt_disturb_time

    override fun onCreate() {
        super.onCreate()
        val adapter = object : BaseQuickAdapter<ExemptDisturbTimeEnum, BaseViewHolder>(R.layout.item_text_lock_exempt_disturb_time) {
            override fun convert(holder: BaseViewHolder, item: ExemptDisturbTimeEnum) {
                holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.enumName
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            onSelected(ExemptDisturbTimeEnum.values()[position])
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rcvTime).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setList(ExemptDisturbTimeEnum.values().toList())
    }
}
