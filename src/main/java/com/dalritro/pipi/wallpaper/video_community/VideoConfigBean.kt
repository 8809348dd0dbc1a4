/*
 * Holds one video configuration record as plain mutable fields.
 */
package com.dalritro.pipi.wallpaper.video_community

import androidx.annotation.Keep

@Keep
class VideoConfigBean {
    var configId: String = ""
    var id: String = ""
    var sourceType = ""
    var title: String? = ""
    var setNumStr: String? = ""
    var thumbUrl: String? = ""
}
