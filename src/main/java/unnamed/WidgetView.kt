package unnamed

/** 我的小组件列表。 */
interface WidgetView {
    fun showWidgets(widgetItems: ArrayList<WidgetItem>)
    fun onPageSelected(position: Int)
    fun showWidgetList(widgetItems: ArrayList<WidgetItem>) = showWidgets(widgetItems)
}
