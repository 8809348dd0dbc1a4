package unnamed

/** A view that lists the server's wallpaper categories: the same view as [CategoryListView]. */
typealias HomeView = CategoryListView
