// Stand-in for BRV's DefaultDecoration (drake BRV, not served): blank dividers of a set width between the items
// of a list - HORIZONTAL dividers between rows, VERTICAL dividers between columns.
package com.drake.brv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration : RecyclerView.ItemDecoration() {
    var orientation: DividerOrientation = DividerOrientation.HORIZONTAL
    private var size = 0

    /** The divider's width in pixels. */
    fun setDivider(width: Int) {
        size = width
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        when (val manager = parent.layoutManager) {
            is GridLayoutManager -> {
                val spans = manager.spanCount
                if (orientation == DividerOrientation.HORIZONTAL) {
                    if (position / spans < (count - 1) / spans) outRect.bottom = size
                } else {
                    // share the gaps between columns so every column keeps the same width
                    val column = position % spans
                    outRect.left = column * size / spans
                    outRect.right = size - (column + 1) * size / spans
                }
            }
            is LinearLayoutManager -> if (position < count - 1) {
                if (manager.orientation == RecyclerView.HORIZONTAL) outRect.right = size else outRect.bottom = size
            }
        }
    }
}
