package unnamed

/** The kinds of media the picker ([PictureSelector]) offers, and reports back with a selection. */
object MediaTypes {
    @JvmStatic
    fun ofAll(): Int = 0

    @JvmStatic
    fun ofImage(): Int = 1

    @JvmStatic
    fun ofVideo(): Int = 2

    // The names the pickers' callers use.
    fun pictureType(): Int = ofImage()
    fun getImageType(): Int = ofImage()
    fun videoType(): Int = ofVideo()
    fun getVideoType(): Int = ofVideo()
}

/** The media kinds under the name the picture helper uses. */
typealias PictureMimeType = MediaTypes
