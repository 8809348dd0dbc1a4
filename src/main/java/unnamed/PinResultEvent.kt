package unnamed

/** Posted on EventBus when a widget pinned to the home screen has been placed. */
class PinResultEvent(val targetId: Int, val widgetId: Int)
