package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A list whose items are counted as seen: its RecyclerView and the id of the item at a position. */
interface RecyclerProvider {
    fun getAttachedRecyclerView(): RecyclerView

    fun getItemVideoId(v: Int): String
}
