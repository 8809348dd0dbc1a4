package com.dalritro.pipi.wallpaper.base.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/** Spacing of a horizontal gallery: a gap between items, and room for the first and last item to sit in the middle. */
class HorizontalDecoration : RecyclerView.ItemDecoration() {

    private val spacing = ConvertUtils.dp2px(10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
        val itemWidth = view.layoutParams?.width?.takeIf { it > 0 } ?: 0
        val edge = ((parent.width - itemWidth) / 2).coerceAtLeast(spacing)
        outRect.left = if (position == 0) edge else spacing / 2
        outRect.right = if (position == lastIndex) edge else spacing / 2
    }
}
