package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * A stream of values that are delivered to a [FlowCollector].
 *
 * @param T the type of the value emitted by this flow.
 */
public interface Flow<out T> {
    /**
     * Collects values from this flow.
     */
    public suspend fun collect(collector: FlowCollector<T>)
}
