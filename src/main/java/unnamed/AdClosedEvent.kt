package unnamed

/** EventBus event: An ad over a page closed (pages resume their video). */
class AdClosedEvent
