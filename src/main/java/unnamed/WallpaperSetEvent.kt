package unnamed

/** Posted on EventBus after a wallpaper has been set; [type] tells what kind (0 by default). */
class WallpaperSetEvent(val type: Int = 0)
