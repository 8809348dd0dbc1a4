/*
 * Picks the base URL for wallpaper API calls and holds the path for the special-wallpaper query.
 */
package unnamed

/**
 * 接口地址配置类
 */
object WallpaperApiConfig {

    /**
     * 获取当前环境的 API 地址
     */
    fun getBaseUrl(): String {
        // A saved base URL setting takes precedence. Trailing slashes are reduced to exactly one,
        // so a value ending in // ends in a single /.
        ApiUrls.getBaseUrlSetting()?.let { return it.trimEnd('/') + "/" }
        // Environment values 0, 1 and 2 each choose their own host. Any other value falls back to
        // the same host as 1.
        return when (AppEnvironment.getEnvironment()) {
            0 -> {  // 测试环境
                "https://test-api.wallpaper.example/"
            }
            1 -> {
                "https://api.wallpaper.example/"
            }
            2 -> {
                "https://pre.wallpaper.example/"
            }
            else -> {
                "https://api.wallpaper.example/"
            }
        }
    }

    /**
     * 查询特殊壁纸的接口路径
     */
    const val querySpecialWallpaperPath = "innovate-wallpaper-service/api/wallpaper/querySpecialWallpaper"

}
