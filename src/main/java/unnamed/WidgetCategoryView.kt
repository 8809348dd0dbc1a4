package unnamed

import com.dalritro.pipi.wallpaper.widget.bean.WidgetListDto

/** 小组件分类页。 */
interface WidgetCategoryView {
    fun bindCategories(dto: WidgetListDto) = showWidgetList(dto)
    fun showWidgetList(dto: WidgetListDto) {}
    fun onCategoryChanged(index: Int) = onPageChanged(index)
    fun onPageChanged(position: Int) {}
    fun onCategoryLoaded(dto: WidgetListDto) = bindCategories(dto)
}
