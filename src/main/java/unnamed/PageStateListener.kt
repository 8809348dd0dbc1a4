package unnamed

/** A tab page told the state of the page it sits in. */
interface PageStateListener {
    fun onPageState(state: Int)
}
