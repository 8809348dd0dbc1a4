package unnamed

/** The main screen as its presenter sees it. */
interface MainView {
    fun onPageSelected(position: Int)
}
