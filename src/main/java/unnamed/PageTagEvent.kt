package unnamed

/** Posted on EventBus when a page is left, with the description of the page ([fromPage]). */
class PageTagEvent(val fromPage: String)
