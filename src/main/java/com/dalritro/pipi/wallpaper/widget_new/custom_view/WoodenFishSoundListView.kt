/*
 * Shows the wooden fish sound names as a horizontal, single-selection list and reports the chosen
 * name. Names come from the WoodenFishSound enum in declaration order, so an enum index and an
 * adapter position refer to the same sound. selectSound highlights the row whose name matches a
 * config's soundName and keeps that config object. Each later click writes the clicked name back
 * into it before notifying listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

class WoodenFishSoundListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    fun clearViewCache() = viewCache.clear()

    interface OnSoundSelectedListener {
        fun onSoundSelected(soundName: String)
    }
    /**
     * The config object passed to selectSound; clicks change its soundName directly, and before
     * any selectSound call a click only notifies the listener.
     */
    private var selectedSound: EditConfig.WoodenFishSound? = null
    private val soundAdapter = SoundItemAdapter()
    var listener: OnSoundSelectedListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_custom_woodenfish_sound_list, this)

        (findCachedViewById(R.id.recyclerView) as RecyclerView).setLayoutManager(
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        )
        (findCachedViewById(R.id.recyclerView) as RecyclerView).adapter = soundAdapter

        // 将枚举项设置到适配器
        val sounds = WoodenFishSound.values().map { it.soundName }.toMutableList()
        soundAdapter.setList(sounds)

        // 点击事件处理
        soundAdapter.setOnItemClickListener { _, _, position ->
            soundAdapter.setSelectedPosition(position)
            // position indexes the same list built from the enum above, so the name matches the
            // row that was tapped.
            val selectedName = soundAdapter.data[position]
            selectedSound?.soundName = selectedName
            listener?.onSoundSelected(selectedName)
        }
    }

    fun selectSound(sound: EditConfig.WoodenFishSound) {
        val index = WoodenFishSound.values().indexOfFirst { it.soundName == sound.soundName }
        // A config whose name matches no enum sound leaves the current highlight unchanged, but
        // the config is still stored below.
        if (index >= 0) {
            soundAdapter.setSelectedPosition(index)
        }
        selectedSound = sound
    }

    inner class SoundItemAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_widget_detail_woodenfish_sound) {

        /**
         * Row 0 starts highlighted until selectSound or a click moves the selection.
         */
        private var selectedPosition: Int = 0 // 默认选中第一个

        public override fun convert(holder: BaseViewHolder, item: String) {
            val icon = holder.getView<ImageView>(com.belbezo.xxbz.R.id.ivIcon)
            val nameText = holder.getView<TextView>(com.belbezo.xxbz.R.id.tvName)

            // Every bind sets both the selected and unselected colors, because a recycled holder
            // keeps the colors of the row it showed before.
            if (holder.bindingAdapterPosition == selectedPosition) {
                holder.itemView.isSelected = true
                icon.setColorFilter(Color.WHITE)
                nameText.setTextColor(Color.WHITE)
            } else {
                holder.itemView.isSelected = false
                icon.setColorFilter(Color.BLACK)
                nameText.setTextColor(Color.BLACK)
            }

            nameText.text = item
        }

        fun setSelectedPosition(position: Int) {
            val previous = selectedPosition
            selectedPosition = position
            // Only the old and new rows are rebound; selecting the row that is already selected
            // notifies the same position twice.
            notifyItemChanged(previous)
            notifyItemChanged(position)
        }
    }
}
