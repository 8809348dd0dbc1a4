package unnamed

/** EventBus event: the multi-wallpaper playlist page moved to another wallpaper. */
class WallpaperCountEvent(val position: Int)
