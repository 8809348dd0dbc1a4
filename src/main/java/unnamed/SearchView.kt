package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** A list of search results that [WallPaperApi] fills: a page of wallpapers found for the keyword, or none. */
interface SearchView {

    fun showWallPapers(list: ArrayList<WallPaperBean>, keyword: String)

    fun showNoMoreData()
}
