package unnamed

/** The kinds of media the picker ([PictureSelector]) offers, and reports back with a selection. */
object MediaTypes {
    @JvmStatic
    fun ofAll(): Int = 0

    @JvmStatic
    fun ofImage(): Int = 1

    @JvmStatic
    fun ofVideo(): Int = 2
}

/** The media kinds under the name the picture helper uses. */
typealias PictureMimeType = MediaTypes
