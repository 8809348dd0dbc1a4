package unnamed

import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean

/** The subjects (tag groups) the user follows ([MinePresenter.loadTagGroups]). */
interface MineSubjectView : BaseCallback {
    fun onTagGroupsLoaded(data: ArrayList<TagGroupBean>?)
    fun onTagGroupsLoadFailed(code: Int)
    override fun showDefault() = onTagGroupsLoadFailed(-1)
}
