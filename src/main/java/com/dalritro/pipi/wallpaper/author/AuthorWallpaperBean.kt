package com.dalritro.pipi.wallpaper.author

/** How many dynamic and static wallpapers an author has published (the server's count for the author page's tabs). */
class AuthorWallpaperBean {
    var dynamicCount: Int = 0
    var staticCount: Int = 0
}
