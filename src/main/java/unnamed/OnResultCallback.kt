package unnamed

/** Result of picking pictures or videos: the picked items, or a cancel. */
interface OnResultCallback<T> {
    fun onResult(result: ArrayList<T>?)
    fun onCancel()
}

/** The same callback under the names the widgets' and the make screens' pickers use. */
typealias OnResultCallback2<T> = OnResultCallback<T>
typealias OnResultListener<T> = OnResultCallback<T>
