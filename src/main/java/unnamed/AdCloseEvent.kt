package unnamed

/** Posted on EventBus when an ad shown over a page closes; [pageTag] is that page's info. */
class AdCloseEvent(val pageTag: String)
