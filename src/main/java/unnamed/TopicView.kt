package unnamed

import com.dalritro.pipi.wallpaper.home.bean.TopicWallPaperBean

/** A view that shows a subject (topic) and whether the user follows it. */
interface TopicView : BaseCallback {

    fun showTagInfo(tagBean: TopicWallPaperBean)

    fun refreshFollowState()
}
