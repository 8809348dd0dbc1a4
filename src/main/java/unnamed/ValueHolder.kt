package unnamed

/**
 * 持有单个 [value] 的接口.
 */
interface ValueHolder<T> : ValueSource<T> {
    val value: T
}
