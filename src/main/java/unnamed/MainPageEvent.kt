package unnamed

/** Posted on EventBus when the app comes back to the front on the main screen without a full-screen ad. */
class MainPageEvent
