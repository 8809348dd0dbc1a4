package unnamed

/** Posted on EventBus when the ad switch has been read: [show] tells whether ads are shown. */
class MessageEvent(val show: Boolean)
