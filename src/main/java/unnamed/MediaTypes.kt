package unnamed

/** Kinds of media the picker ([MediaPicker]) offers. */
object MediaTypes {
    private const val TYPE_IMAGE = 1

    fun ofImage(): Int = TYPE_IMAGE
}
