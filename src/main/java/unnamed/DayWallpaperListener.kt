package unnamed

/** The same view as [DayWallpaperView]. */
typealias DayWallpaperListener = DayWallpaperView
