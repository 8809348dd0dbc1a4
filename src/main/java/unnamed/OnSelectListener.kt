package unnamed

/** Told which category the user picked in a category pop-up. */
interface OnSelectListener {
    fun onSelect(position: Int)
}
