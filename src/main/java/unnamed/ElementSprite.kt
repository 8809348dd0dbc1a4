package unnamed

/**
 * One falling element of a landing wallpaper: its texture, its size and its place and speed in the scene.
 * [baseWidth] and [scale] come from [LandingWallpaperConfig] by the element's index.
 */
class ElementSprite(val baseWidth: Float, val scale: Float, val textureId: Int) {
    var x = 0f
    var y = 0f
    var velocityX = 0f
    var velocityY = 0f

    /** The texture the element is drawn with (the landing renderer's name). */
    fun transform(): Int = textureId
}
