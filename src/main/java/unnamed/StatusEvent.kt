package unnamed

/** Posted on EventBus when a shortcut's state has changed. */
class StatusEvent
