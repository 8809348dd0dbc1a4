package unnamed

/** The picker settings the widgets' picture picker uses: the default selection. */
object PickerConfigs {
    fun selectionConfig(): SelectionConfig = SelectionConfig.createDefault()
}
