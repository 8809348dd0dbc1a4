package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An item of a wallpaper list: its view type in a multi-type list, and its preview image.
 */
interface WallpaperItem : MultiItemEntity {

    val imgUrl: String
        get() = ""

    override val itemType: Int
        get() = 0
}
