package unnamed

/** EventBus event: The user is to be led to set the video as charging animation. */
class ChargeAnimEvent
