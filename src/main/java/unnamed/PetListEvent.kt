package unnamed

/** EventBus event (sticky): the saved pets are back on the screen. */
class PetListEvent
