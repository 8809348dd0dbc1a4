/*
 * Callback for a view that is given a PopularRecommendBean to show.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.PopularRecommendBean

interface PopularRecommendView : BaseCallback {
    fun showRecommendBean(bean: PopularRecommendBean)
}
