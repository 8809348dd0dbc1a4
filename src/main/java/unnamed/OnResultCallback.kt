package unnamed

/** Result of picking pictures or videos: the picked items, or a cancel. */
interface OnResultCallback<T> {
    fun onResult(result: ArrayList<T>?)
    fun onCancel()
}
