package unnamed

/** Posted on the event bus when the "has set" list of the mine tab at [position] is to load again. */
class HasSetRefreshEvent(val position: Int)
