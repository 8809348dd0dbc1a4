package unnamed

interface LazyValue<T> {
    /**
     * The value held by this container.
     */
    val value: T?

    /**
     * Whether this container's value has been initialized.
     */
    val isInitialized: Boolean
}
