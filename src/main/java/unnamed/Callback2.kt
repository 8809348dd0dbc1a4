package unnamed

/** A single result handed back to the caller. */
fun interface Callback2<T> {
    fun call(t: T)
}
