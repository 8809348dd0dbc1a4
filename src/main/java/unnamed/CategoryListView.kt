/*
 * Extends BaseCallback so an implementer can receive a list of CategoryBean items to show.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.CategoryBean

interface CategoryListView: BaseCallback {

    fun showCategories(categories: ArrayList<CategoryBean>)

}
