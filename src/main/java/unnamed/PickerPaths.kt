package unnamed

/** Settings of the picked media. (PathUtils.kt holds another thing: an extension on PathParts.) */
object PathUtils {
    /** The picture selector's settings for a pick: its defaults. */
    fun getSelectionConfig(): SelectionConfig = SelectionConfig.createDefault()
}
