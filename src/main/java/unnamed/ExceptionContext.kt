/*
 * Carries a Throwable while delegating all CoroutineContext operations to the wrapped context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ExceptionContext(
      @JvmField val exception: Throwable,
      private val originalContext: CoroutineContext
) : CoroutineContext by originalContext
