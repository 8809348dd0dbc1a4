package unnamed

import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendInfo

/** The day-recommendation card of the home header. */
interface RecommendInfoView : BaseCallback {

    fun showRecommendBean(info: HomeDayRecommendInfo?)

    fun onNoRecommend()

    fun showRecommendDetail(info: HomeDayRecommendInfo)
}
