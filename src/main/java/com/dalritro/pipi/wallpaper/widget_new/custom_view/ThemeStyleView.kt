/*
 * Shows a horizontal strip of theme swatches and maps a tap to a WidgetTheme for the registered
 * listener. The constructor only posts initAfterLayout, which inflates the layout, attaches the
 * adapter, wires clicks and loads two color strings as items. Each item is drawn as a background
 * color, and the view keeps no selection state.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetTheme
import kotlinx.android.synthetic.main.widget_detail_customization_theme_style.view.*
import unnamed.StringDecoder

class ThemeStyleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val styleAdapter: ThemeStyleAdapter = ThemeStyleAdapter()
    private var listener: ThemeSelectListener? = null


    /**
     * Read from a dimension resource on each access. It does not depend on the inflated content.
     */
    val layoutHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_56)

    private fun initRecyclerView() {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_customization_theme_style, this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = styleAdapter
    }

    private fun bindItemClick() {
        // Position 0 gives THEME1 and every other position gives THEME2, so with two items
        // position 1 also gives THEME2. With no listener set, a tap does nothing.
        styleAdapter.setOnItemClickListener { adapter, _, position ->
            listener?.onThemeSelected(
                when (position) {
                    0 -> {
                        WidgetTheme.THEME1
                    }
                    1 -> {
                        WidgetTheme.THEME2
                    }
                    else -> {
                        WidgetTheme.THEME2
                    }
                }
            )
        }
    }

    fun setListeners(listener: ThemeSelectListener) {
        this.listener = listener
    }

    interface ThemeSelectListener {
        fun onThemeSelected(theme: WidgetTheme)
    }

    /**
     * Replaces the adapter data with two entries. Each must be a string Color.parseColor accepts,
     * or binding throws IllegalArgumentException.
     */
    fun loadStyles() {
        val list = ArrayList<String>()
        list.add(StringDecoder.decode(""))
        list.add(StringDecoder.decode(""))
        styleAdapter.setList(list)
    }

    private fun initAfterLayout() {
        initRecyclerView()
        bindItemClick()
        loadStyles()
    }

    inner class ThemeStyleAdapter : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.widget_detail_customization_theme_style_item
    ) {
        /**
         * Paints the swatch with the item's parsed color. No selection or highlight is drawn.
         */
        public override fun convert(holder: BaseViewHolder, item: String) {
            holder.itemView.findViewById<ImageView>(R.id.themeStyleImageView)
                .setBackgroundColor(Color.parseColor(item))
        }

    }

    /**
     * Inflation waits for the posted initAfterLayout, so recyclerView is not usable inside the
     * constructor.
     */
    init {
        post(this::initAfterLayout)
    }
}
