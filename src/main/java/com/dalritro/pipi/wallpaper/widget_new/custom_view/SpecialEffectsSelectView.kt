/*
 * Shows a styled title above a horizontally scrolling list of effect covers, filled once from
 * DesktopAudioOverlay's default effects. setSelectedEffect binds a config object and highlights
 * its matching row. A later tap first moves the highlight, then writes the tapped name into that
 * bound object, then asks DesktopAudioOverlay to show the effect, and finally notifies the
 * listener. The inner adapter keeps the single selected index and rebinds rows when it moves.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.DesktopAudioOverlay
import unnamed.StringDecoder

class SpecialEffectsSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val adapter = SpecialEffectsAdapter()
    private var selectedEffect: EditConfig.SpecialEffects? = null

    // 缓存 findViewById 的结果
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_custom_special_effects, this)

        // The title is built from four segments: the first is black, bold and 14sp, and the other
        // three are 12sp, each coloured from a parsed colour string.
        SpanUtils.with(getCachedView(R.id.tvTitle) as TextView?)
            .append(StringDecoder.decode("")).setForegroundColor(Color.BLACK).setBold().setFontSize(14, true)
            .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode(""))).setFontSize(12, true)
            .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode(""))).setFontSize(12, true)
            .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode(""))).setFontSize(12, true).create()

        (getCachedView(R.id.recyclerView) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@SpecialEffectsSelectView.adapter
        }

        adapter.setList(
            DesktopAudioOverlay.getDefaultEffects().map {
                EditConfig.SpecialEffects(it.effectName, it.resId)
            }
        )

        adapter.setOnItemClickListener { _, _, pos ->
            adapter.setSelectedPosition(pos)
            val effect = adapter.data[pos]
            // Writes into the object passed to setSelectedEffect, so a tap before that call
            // changes no config.
            selectedEffect?.effectName = effect.effectName
            DesktopAudioOverlay.showEffectByName(
                context, effect.effectName
            )

            // This runs last, so the listener already sees the new name and the new highlight.
            listener?.onEffectSelected()
        }
    }

    fun setSelectedEffect(effects: EditConfig.SpecialEffects) {
        this.selectedEffect = effects
        // 匹配 effect 并找到其在列表中的位置
        val index = adapter.data.indexOfFirst { it.effectName == effects.effectName }
        adapter.setSelectedPosition(index)
    }

    inner class SpecialEffectsAdapter :
        BaseQuickAdapter<EditConfig.SpecialEffects, BaseViewHolder>(R.layout.item_widget_config_for_special_effects) {
        private var selectedPosition = -1
        override fun convert(holder: BaseViewHolder, item: EditConfig.SpecialEffects) {
            val ivCover = holder.getView<ImageView>(com.belbezo.xxbz.R.id.ivCover)
            ivCover.setImageResource(item.resId)
            // Only the row whose current position equals selectedPosition shows its cover as
            // selected.
            ivCover.isSelected = selectedPosition == holder.bindingAdapterPosition
        }

        /**
         * Rebinds the old row and the new row so that each one redraws its selected state. For
         * example, moving from 2 to 5 rebinds rows 2 and 5. A negative value is stored as -1.
         */
        fun setSelectedPosition(set: Int) {
            val last = selectedPosition
            selectedPosition = if (set >= 0) set else -1
            notifyItemChanged(last)
            if (set >= 0) {
                notifyItemChanged(set)
            }
        }
    }

    var listener: OnEffectSelectedListener? = null

    interface OnEffectSelectedListener {
        fun onEffectSelected()
    }

    fun clearCachedViews() = viewCache.clear()
    
    /**
     * If findViewById returns null, the non-local return skips the insert, so nothing is cached
     * and a later call searches again.
     */
    fun getCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        }
    }
}
