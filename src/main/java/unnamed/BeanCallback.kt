package unnamed

/** Outcome of an operation: a value on success, another on failure. */
interface BeanCallback<S, F> {
    fun onSuccess(t: S)
    fun onFailure(t: F)

    /** [onFailure], as some callers name it. */
    fun onFailed(t: F) = onFailure(t)
}
