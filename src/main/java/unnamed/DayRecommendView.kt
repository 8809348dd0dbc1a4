package unnamed

import com.dalritro.pipi.wallpaper.home.bean.DayRecommendListBean

/** A view that shows the daily recommendations, a page of days at a time. */
interface DayRecommendView : BaseCallback {

    fun onDayRecommendLoaded(bean: DayRecommendListBean)
}
