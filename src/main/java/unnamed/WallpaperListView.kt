package unnamed

/** A view that shows a page of wallpapers: the same view as [WallPaperLoadCallback]. */
typealias WallpaperListView = WallPaperLoadCallback
