package unnamed

private val available: Boolean = runCatching {
    Class.forName("android.os.Build")
}.isSuccess

/**
 * True when [android.os.Build] can be loaded reflectively.
 */
internal val isAvailable: Boolean
    get() = available
