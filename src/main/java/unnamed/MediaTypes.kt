package unnamed

/**
 * The media kinds a picked item has, as the picture selector gives them back (its mime-type kinds:
 * image 1, video 2).
 */
object MediaTypes {
    @JvmStatic
    fun ofImage(): Int = 1

    @JvmStatic
    fun ofVideo(): Int = 2
}
