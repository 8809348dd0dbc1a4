package unnamed

import com.dalritro.pipi.wallpaper.home.bean.CategoryBean

/** A tab page that shows the categories a presenter loads. */
interface HomeView : BaseCallback {
    fun showCategories(list: ArrayList<CategoryBean>)

    /** A tab of the categories was selected (the page reports it). */
    fun trackPageSelected(position: Int) {}
}
