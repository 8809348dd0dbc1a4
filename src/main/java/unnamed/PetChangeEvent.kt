package unnamed

/** Posted on EventBus when the desktop pet has been changed. */
class PetChangeEvent
