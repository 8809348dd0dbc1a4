/*
 * A list item for background choices in a multi-type adapter. It holds an index and an item type
 * plus one of three sources: a color string, a resource id or a file path. Both factories build an
 * item with index and itemType set to -1 and fill in only one source. resId stays -1 when it is
 * unused.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import androidx.annotation.Keep
import unnamed.StringDecoder
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class BackgroundColorChoose(
    var index: Int, override val itemType: Int = -1
) : MultiItemEntity {

    var color: String? = StringDecoder.decode("")
    var resId: Int = -1

    var filePath: String? = ""
    override fun toString(): String {
        return StringDecoder.decode("") + index +
            StringDecoder.decode("") + itemType +
            StringDecoder.decode("") + color +
            StringDecoder.decode("") + resId +
            StringDecoder.decode("") + filePath + ")"
    }

    companion object {
        public fun fromColor(color: String): BackgroundColorChoose {
            return BackgroundColorChoose(-1, -1).also {
                it.color = color
            }
        }

        public fun fromResource(resId: Int): BackgroundColorChoose {
            return BackgroundColorChoose(-1, -1).also {
                it.resId = resId
            }
        }
    }
}
