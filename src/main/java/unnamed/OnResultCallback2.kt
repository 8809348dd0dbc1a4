package unnamed

/** Answer of the picker ([MediaPicker]): the chosen items, or cancel. */
interface OnResultCallback2<T> {
    fun onResult(result: ArrayList<T>?)
    fun onCancel()
}
