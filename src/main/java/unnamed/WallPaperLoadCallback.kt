package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * @ClassName: WallPaperLoadCallback
 * @PackageName: unnamed
 */
interface WallPaperLoadCallback : BaseCallback {
    /**
     * 壁纸加载完成
     */
    fun onWallPapersLoaded(list: ArrayList<WallPaperBean>)
}
