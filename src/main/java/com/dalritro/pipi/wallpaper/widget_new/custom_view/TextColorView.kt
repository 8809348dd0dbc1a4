/*
 * Shows a horizontal, single-selection strip of preset text colors and reports the tapped color to
 * a registered listener. The constructor fills the color list, then posts initAfterLayout, which
 * inflates the layout, attaches the adapter, wires the click handler and loads the list. The
 * adapter holds the selected index. Both a tap and selectColor update it and then redraw every
 * row, because convert reads it when binding. Each tap also sends a tracking event built from
 * WidgetDetailAct.currentUnlockInfo before the listener is called.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.widget_detail_customization_text_color.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

class TextColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    /**
     * Preset colors, filled once in init and handed to the adapter by refreshColors.
     */
    private val colorList = ArrayList<ColorBean>()
    private val colorAdapter: ColorAdapter = ColorAdapter()

    /**
     * Set through setListeners. A tap with no listener still updates the selection and sends the
     * tracking event.
     */
    private var listener: ColorSelectListener? = null

    /**
     * Inflates into this view itself, so the synthetic recyclerView reference only resolves after
     * this has run.
     */
    private fun initRecyclerView() {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_customization_text_color, this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = colorAdapter
    }

    private fun bindItemClick() {
        // The tapped position becomes the selection. notifyDataSetChanged rebinds every row, so
        // the old ring is hidden and the new one is shown.
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            colorAdapter.setSelectedPosition(position)
            colorAdapter.notifyDataSetChanged()
            // Report the picked color, then hand it to the listener
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    pageModuleF = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                    pageModuleG = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: ""
                )
            )
            // Passes the adapter's current item at the tapped position, which comes from colorList
            // once refreshColors has run.
            listener?.onColorSelected(colorAdapter.data[position])
        }
    }

    fun refreshColors() {
        colorAdapter.setList(colorList)
    }

    /**
     * Matches by color value only, and the first equal entry wins. For example, a color equal to
     * the third preset selects index 2. A color missing from the list, or one whose disable flag
     * is set, clears the highlight with -1, which matches no row.
     */
    fun selectColor(textColor: EditConfig.TextColor) {
        val result = colorList.indexOfFirst { textColor.textColor.color == it.color }
        if (result >= 0 && !textColor.textColor.disable) {
            colorAdapter.setSelectedPosition(result)
            colorAdapter.notifyDataSetChanged()
        } else {
            colorAdapter.setSelectedPosition(-1)
            colorAdapter.notifyDataSetChanged()
        }
    }

    fun setListeners(listener: ColorSelectListener) {
        this.listener = listener
    }

    interface ColorSelectListener {
        fun onColorSelected(color: ColorBean)
    }

    /**
     * Read from a dimension resource on each access. It does not depend on the inflated layout.
     */
    val layoutHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_102)


    /**
     * Runs through post from init, so inflation and adapter setup happen on a later main-thread
     * pass rather than inside the constructor.
     */
    private fun initAfterLayout() {
        initRecyclerView()
        bindItemClick()
        refreshColors()
    }

    inner class ColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(
        R.layout.widget_detail_customization_text_color_item
    ) {
        /**
         * Starts at -1000, which matches no layoutPosition, so nothing is highlighted until a tap
         * or a selectColor call.
         */
        private var selectedPosition = -1000
        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        /**
         * The ring shows only when this row's layoutPosition equals selectedPosition and the item
         * is not disabled. A disabled item shows a fixed disabled image instead of its color.
         */
        public override fun convert(holder: BaseViewHolder, item: ColorBean) {
            if (selectedPosition == holder.layoutPosition && !item.disable) {
                holder.itemView.findViewById<CircleImageView>(R.id.colorSelectAble)
                    .setVisibility(View.VISIBLE)
            } else {
                holder.itemView.findViewById<CircleImageView>(R.id.colorSelectAble)
                    .setVisibility(View.GONE)
            }
            if (item.disable) holder.itemView.findViewById<ImageView>(R.id.colorImageView)
                .setBackgroundResource(R.mipmap.img_widget_config_disable) else holder.itemView.findViewById<ImageView>(
                R.id.colorImageView
            ).setBackgroundColor(item.color)
        }

        fun getSelectedPosition(): Int {
            return selectedPosition
        }
    }

    /**
     * Adds the presets in display order. Only the first entry passes a second argument of true.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, which would
     * fail construction.
     */
    init {
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode("")), true))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        colorList.add(ColorBean(Color.parseColor(StringDecoder.decode(""))))
        // Defers layout work to initAfterLayout, after the list is already filled.
        post(this::initAfterLayout)
    }

}
