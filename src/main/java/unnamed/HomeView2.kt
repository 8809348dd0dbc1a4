package unnamed

import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendInfo
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** A home view: the mixed feed of home items, and the day-recommendation card in its header. */
interface HomeView2 : BaseCallback {

    fun showHomeItems(list: ArrayList<WallPaperBean>)

    fun showRecommendInfo(info: HomeDayRecommendInfo)
}
