/*
 * Mutable data class that pairs an adapter view holder with a wallpaper bean.
 */
package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

data class WallPaperHolder(
    var holder: BaseViewHolder,
    var bean: WallPaperBean
)
