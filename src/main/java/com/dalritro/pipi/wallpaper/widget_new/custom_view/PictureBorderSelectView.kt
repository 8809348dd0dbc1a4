/*
 * Lists picture borders in a horizontal list and lets the user tap one. The tapped bean is stored
 * into the EditConfig.PictureBorder last passed to selectBorder, and then listener is told. The
 * list holds the default bean followed by every PictureBorderEnum entry. The inner adapter keeps
 * the highlighted position and redraws only the old and new rows when it changes.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureBorderBean
import com.dalritro.pipi.wallpaper.widget_new.utils.PictureBorderEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.StringDecoder

/**
 * 手机照片边框布局
 */
class PictureBorderSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Stays null until selectBorder is called; a tap before that still moves the highlight and
     * notifies the listener, but nothing is stored.
     */
    private var border: EditConfig.PictureBorder? = null
    private val adapter = PictureBorderAdapter()
    var listener: OnBorderSelectListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_customization_picture_border, this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val data = PictureBorderEnum.values().map {
            PictureBorderBean(it.borderName, it.recordName, it.previewResId)
        }.toMutableList().apply {
            // The default bean goes in at index 0, so each enum entry sits one position after its
            // ordinal.
            add(0, PictureBorderBean.createDefault())
        }
        adapter.setList(data)
        adapter.setOnItemClickListener { _, _, position ->
            //点击边框
            adapter.setSelectedPosition(position)
            // The bean is written into the border object itself, so the caller sees the change
            // through the object it passed in.
            border?.borderBean = adapter.data[position]
            listener?.onBorderSelected()
        }
    }

    // 选择边框
    fun selectBorder(border: EditConfig.PictureBorder) {
        this.border = border
        val position =
            adapter.data.indexOfFirst { it.borderName == border.borderBean.borderName }
        if (position >= 0) {
            adapter.setSelectedPosition(position)
        }
    }

    interface OnBorderSelectListener {
        fun onBorderSelected()
    }

    /**
     * 边框选择适配器
     */
    inner class PictureBorderAdapter : BaseQuickAdapter<PictureBorderBean, BaseViewHolder>(
        R.layout.item_widget_config_for_picture_border, null
    ) {

        /**
         * Starts at 0, the first item in the list.
         */
        private var selectedPosition = 0

        override fun convert(holder: BaseViewHolder, item: PictureBorderBean) {
            holder.getView<ImageView>(R.id.ivCover).setImageResource(item.resId)
            val vSelected = holder.getView<View>(R.id.vSelected)
            val ivSelected = holder.getView<ImageView>(R.id.ivSelected)

            // An item whose borderName equals the decoded constant never shows the marks, even
            // when it is selected; any other item shows them only at the selected position.
            if (item.borderName == StringDecoder.decode("") || selectedPosition != holder.bindingAdapterPosition) {
                vSelected.visibility = View.GONE
                ivSelected.visibility = View.GONE
            } else {
                vSelected.visibility = View.VISIBLE
                ivSelected.visibility = View.VISIBLE
            }
        }

        // 设置选中项并刷新
        fun setSelectedPosition(position: Int) {
            val preSelectedPosition = selectedPosition
            selectedPosition = position

            // Both rows are refreshed so the old one loses its marks and the new one gains them;
            // picking the same position again just redraws that row.
            notifyItemChanged(preSelectedPosition)
            notifyItemChanged(selectedPosition)
        }
    }
}
