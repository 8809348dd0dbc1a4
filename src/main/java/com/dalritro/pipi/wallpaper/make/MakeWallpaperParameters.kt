package com.dalritro.pipi.wallpaper.make

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The picked picture or video a wallpaper is made from: its media id, local path, the file name it is
 * saved and uploaded under, its size in bytes and its mime type.
 */
@Keep
class MakeWallpaperParameters : Serializable {
    var id: String? = null
    var path: String? = null
    var name: String? = null
    var size: Long = 0L
    var mimeType: String? = null
}
