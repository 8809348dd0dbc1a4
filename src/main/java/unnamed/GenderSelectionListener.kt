package unnamed

/** Told the gender the user picked in the gender dialog. */
interface GenderSelectionListener {
    fun onSelected(selectedGender: String?)
}
