package unnamed

/** A view that shows a page of the user's wallpapers: the same view as [WallPaperLoadCallback]. */
typealias WallPaperListView = WallPaperLoadCallback
