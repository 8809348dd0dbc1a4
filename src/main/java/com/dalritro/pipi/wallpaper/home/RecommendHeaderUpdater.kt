/*
 * Shows response.element on the presenter's view cast to HomeView2; element must be set before
 * invoke or !! throws.
 */
package com.dalritro.pipi.wallpaper.home

import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendInfo
import kotlin.jvm.internal.Ref
import unnamed.HomeView2

class RecommendHeaderUpdater(
    private val presenter: HomePresenter,
    private val response: Ref.ObjectRef<HomeDayRecommendInfo>
) : () -> Unit {
    override fun invoke() {
        (presenter.view as HomeView2).showRecommendInfo(response.element!!)
    }
}
