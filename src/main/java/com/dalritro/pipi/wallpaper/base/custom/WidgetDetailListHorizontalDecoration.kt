/*
 * Spaces a horizontal RecyclerView in three parts: the first item gets a left margin and the last
 * item a right margin that centre them on screen, and every other side gets 20dp. The edge margins
 * come from the two WidgetItem arguments and are computed lazily on first use.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R

import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * 配置Item间距，分三段
 */
class WidgetDetailListHorizontalDecoration(var context: Context, startPo: WidgetItem,
                                           endPo: WidgetItem) : RecyclerView.ItemDecoration() {

    /**
     * 左侧距离
     */
    private val startDis by lazy {
        computeOffset(startPo)
    }

    /**
     * 右侧距离
     */
    private val endDis by lazy {
        computeOffset(endPo)
    }

    /**
     * 间距
     */
    private var spacing = ConvertUtils.dp2px(20f)

    /**
     * 左侧（右侧）距离的计算方法
     */
    private fun computeOffset(item: WidgetItem): Int {
        // Half the screen width minus half the item width; two categories use the 305dp width and
        // all others use 140dp. For example, a 1080 px screen and a 420 px item give 540 - 210 =
        // 330.
        val offset = when (item.category) {
            StringDecoder.decode(""), StringDecoder.decode("") -> {
                (ScreenUtils.getScreenWidth() / 2 - context.resources.getDimensionPixelSize(R.dimen.pipi_dp_305) / 2)
            }
            else -> {
                (ScreenUtils.getScreenWidth() / 2 - context.resources.getDimensionPixelSize(R.dimen.pipi_dp_140) / 2)
            }
        }
        return offset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val params = view.layoutParams as RecyclerView.LayoutParams
        val lastIndex: Int = parent.adapter!!.itemCount - 1
        when (position) {
            // Margins are set on the layout params, not outRect. With one item, position 0 matches
            // first, so its right side gets spacing rather than endDis.
            0 -> params.setMargins(startDis, 0, spacing, 0)
            lastIndex -> params.setMargins(spacing, 0, endDis, 0)
            else -> params.setMargins(spacing, 0, spacing, 0)
        }
        view.layoutParams = params
        super.getItemOffsets(outRect, view, parent, state)
    }
}
