/*
 * Holds paging state for a wallpaper list: the current page index and a mutable list of
 * WallPaperBean.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

class WallPaperState {

    /**
     * 页码
     */
    var pageIndex = 0

    /**
     * 壁纸列表
     */
    var wallPapers: ArrayList<WallPaperBean> = ArrayList()
}
