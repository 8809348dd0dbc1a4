package unnamed

/** A picture (wallpaper or widget preview) that a theme's download page shows and saves. */
class DownloadPreviewItem(var imageUrl: String)
