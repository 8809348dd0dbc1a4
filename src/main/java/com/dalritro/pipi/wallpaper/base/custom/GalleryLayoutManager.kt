package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/** A linear list laid out like a gallery: the item at the centre is full size, the ones beside it smaller. */
class GalleryLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    private val minScale = 0.85f

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val horizontal = orientation == HORIZONTAL
        val center = (if (horizontal) width else height) / 2f
        if (center <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = if (horizontal) {
                (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            } else {
                (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            }
            val distance = min(1f, abs(childCenter - center) / center)
            val scale = 1f - (1f - minScale) * distance
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
