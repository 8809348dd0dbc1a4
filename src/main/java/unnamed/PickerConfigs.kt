package unnamed

/** Selection settings the app hands the picker ([MediaPicker.setSelectionMode]). */
object PickerConfigs {
    const val SINGLE = 1
    const val MULTIPLE = 2

    /** The app's selection: several items, up to the picker's max count. */
    fun selectionConfig(): Int = MULTIPLE
}
