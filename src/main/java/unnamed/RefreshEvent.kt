package unnamed

/** Posted on EventBus when a screen's data should be loaded again. */
class RefreshEvent
