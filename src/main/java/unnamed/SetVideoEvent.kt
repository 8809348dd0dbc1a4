package unnamed

/** EventBus event: A video wallpaper was set. */
class SetVideoEvent
