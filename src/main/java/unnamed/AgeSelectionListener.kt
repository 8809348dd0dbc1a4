package unnamed

/** Told the age range the user picked in the age dialog. */
interface AgeSelectionListener {
    fun onSelected(selectedAge: String?)
}
