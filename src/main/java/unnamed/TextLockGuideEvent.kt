package unnamed

/** EventBus event: The user is to be led to set the video as text-lock background. */
class TextLockGuideEvent
