/*
 * Treats a child-cancellation exception as handled; any other cause goes to cancelWithCause, whose
 * result decides whether the cancellation counts as its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.internal.ChildCancelledException

class ChildAwareCollector<T>(context: CoroutineContext, collector: Continuation<T>) :
    ChannelFlowBase<T>(context, collector) {
    override fun isOwnCancellation(cause: Throwable): Boolean {
        // A ChildCancelledException is always reported as handled
        if (cause is ChildCancelledException) return true
        return cancelWithCause(cause)
    }
}
