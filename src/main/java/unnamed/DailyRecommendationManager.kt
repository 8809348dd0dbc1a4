package unnamed

/** Today's recommended wallpapers, fetched by [WallpaperScheduler]; the quick-entry widget shows their number and pictures. */
object DailyRecommendationManager {
    private val wallpapers = ArrayList<WallpaperItem>()

    fun update(list: ArrayList<WallpaperItem>) {
        wallpapers.clear()
        wallpapers.addAll(list)
    }

    fun getCount(): Int = wallpapers.size

    fun getWallpapers(): ArrayList<WallpaperItem> = ArrayList(wallpapers)
}
