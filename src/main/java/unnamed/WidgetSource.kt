package unnamed

/**
 * @desc : 小组件数据实体类
 */
data class WidgetSource(val source: String, val widgetCode: String)
