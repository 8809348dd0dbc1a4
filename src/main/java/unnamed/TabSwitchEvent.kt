package unnamed

/** Posted on EventBus to bring the main screen forward on the tab at [getIndex]. */
class TabSwitchEvent(private val index: Int) {
    fun getIndex(): Int = index
}
