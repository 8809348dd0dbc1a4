/*
 * Resumes a wrapped continuation while managing thread context elements around it. When the
 * continuation has no CoroutineDispatcher, a thread-context state is captured at construction into
 * a ThreadLocal. dispatchResume restores and clears that state, applies the continuation's own
 * thread context, resumes, then restores it unless an undispatched completion is found with
 * nothing stored.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion

class ScopedContextCoroutine<T>(
      context: CoroutineContext,
      continuation: Continuation<T>
) : ChannelFlowBase<T>(
      context = if (context[UndispatchedMarker] == null) {
            context + UndispatchedMarker
      } else context,
      continuation = continuation
) {

      private var contextLocal = ThreadLocal<Pair<CoroutineContext, Any?>>()

      init {
            // Capture the thread context when the continuation has no dispatcher
            if (continuation.context[ContinuationInterceptor] !is CoroutineDispatcher) {
                  // The context is applied and restored straight away; only the returned state is
                  // kept, for dispatchResume to restore later.
                  val state = updateThreadContext(context, null)
                  restoreThreadContext(context, state)
                  saveThreadContext(context, state)
            }
      }

      fun saveThreadContext(context: CoroutineContext, state: Any?) {
            contextLocal.set(context to state)
      }

      // Reports whether a pair was stored and clears it, so a second call returns false.
      fun clearStoredContext(): Boolean {
            if (contextLocal.get() == null) {
                  return false
            }

            contextLocal.set(null)
            return true
      }

      override fun dispatchResume(result: Any?) {
            // The stored pair is restored and removed, so a later resume on this thread skips this
            // step.
            contextLocal.get()?.let { (coroutineContext, state) ->
                  restoreThreadContext(coroutineContext, state)
                  contextLocal.set(null)
            }

            val result = recoverResult(result, continuation)

            val continuationContext = continuation.context
            val state = updateThreadContext(continuationContext, null)
            // NO_THREAD_ELEMENTS means nothing was applied, so no undispatched completion is
            // looked up.
            val undispatched = if (state !== NO_THREAD_ELEMENTS) {
                  continuation.updateUndispatchedCompletion(continuationContext, state)
            } else null

            try {
                  continuation.resumeWith(result)
            }
            finally {
                  // The continuation context is restored unless an undispatched completion exists
                  // that had no stored pair to clear.
                  if (undispatched == null || undispatched.clearStoredContext()) {
                        restoreThreadContext(continuationContext, state)
                  }
            }
      }

}
