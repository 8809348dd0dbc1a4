package unnamed

/** One row of the list widget that [WidgetItemsFactory] fills: the text the row shows. */
data class WidgetListItem(val text: String)
