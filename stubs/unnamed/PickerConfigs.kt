// Part of the stand-in for the picture-selector library (not served), beside PictureSelector and SelectionConfig.
package unnamed

/** The picker settings the widgets' picture picker uses: the default selection. */
object PickerConfigs {
    fun selectionConfig(): SelectionConfig = SelectionConfig.createDefault()
}
