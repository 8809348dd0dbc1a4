package unnamed

/** Base of the views that the presenters feed with the server's answers. */
interface BaseCallback {
    /** The request failed; views that show an error state override this. */
    fun handleError() {}

    /** Nothing to show; views that show a default state override this. */
    fun showDefault() {}
}
