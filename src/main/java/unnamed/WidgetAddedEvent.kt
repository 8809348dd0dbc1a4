package unnamed

/** 把小组件放到桌面上的某个挂件后发出。 */
data class WidgetAddedEvent(val widgetId: Int)
