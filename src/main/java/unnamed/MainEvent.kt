package unnamed

/** Posted on EventBus to bring the main screen back (from the lock view). */
class MainEvent
