package unnamed

/** Told when the user takes the action a dialog offers (e.g. "watch an ad to unlock"). */
interface OnActionCallback {
    fun onAction()
}
