package unnamed

/** A single result handed back to the caller. */
interface Callback2<T> {
    fun call(t: T)
}
