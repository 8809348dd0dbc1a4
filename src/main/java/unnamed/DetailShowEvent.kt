package unnamed

/** EventBus event: A dialog came up over the detail page (the page pauses its video). */
class DetailShowEvent
