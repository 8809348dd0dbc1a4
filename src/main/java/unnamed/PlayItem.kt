package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/*
 * Describe: video play bean
 */
data class PlayItem(
    val holder: BaseViewHolder,
    val playUrl: String,
    val videoLocalPath: String,
)
