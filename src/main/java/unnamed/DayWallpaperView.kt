package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** A view that shows today's recommended wallpapers. */
interface DayWallpaperView : BaseCallback {

    fun showWallPapers(dataList: ArrayList<WallPaperBean>)

    fun onPageSelected(position: Int)
}
