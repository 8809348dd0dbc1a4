package unnamed

/**
 * A presenter that a view ([DetailContract]) is given to read its data from.
 */
interface BasePresenter
