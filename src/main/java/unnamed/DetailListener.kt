package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A detail page's adapter told of the scroll state of the detail list. */
interface DetailListener {
    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
}
