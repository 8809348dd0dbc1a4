package unnamed

/** EventBus event: a search result list (0 dynamic, 1 static) loaded, with or without results. */
class ListLoadEvent(val listType: Int, val hasData: Boolean)
