package unnamed

import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean

/** A view that lists subjects (tag groups) with their wallpapers. */
interface WallpaperListView2 : BaseCallback {

    fun showTagList(data: ArrayList<TagGroupBean>)

    /** The subjects of one kind, when the list is asked by kind. */
    fun onTagListChanged(tags: ArrayList<TagGroupBean>)
}
