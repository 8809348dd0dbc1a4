package unnamed

/** EventBus event: a pet has been added to the screen. */
class PetAddedEvent
