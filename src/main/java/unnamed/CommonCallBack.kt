package unnamed

/** Told how a step (such as signing in) ended: [onSuccess] with its result, if any, or [onFailed]. */
interface CommonCallBack {
    fun onSuccess(data: Any?)

    fun onFailed()
}
