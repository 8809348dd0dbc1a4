package com.dalritro.pipi.wallpaper.video_community

import androidx.annotation.Keep

/**
 * A video of the video community: the showcase video and the features it links to
 * ([sourceVideoConfigList]); [startTime] is when it began to play on screen.
 */
@Keep
class VideoCommunityBean {
    var videoId: String? = ""
    var videoUrl: String? = ""
    var thumbUrl: String? = ""
    var sourceVideoConfigList: ArrayList<VideoConfigBean>? = null
    var startTime: Long = 0L
}
