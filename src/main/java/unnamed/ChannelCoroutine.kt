/*
 * Wraps a Channel2. onSend closes the delegate. closeWithCause closes it with the cause and
 * reports the cause through ErrorReporter only when that close fails and coroutineException is
 * false.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ChannelCoroutine<E>(context: CoroutineContext, value: Channel2<E>) :
    AbstractChannel2<E>(context, value, true, true), ChannelInterface<E> {
    override val isActive: Boolean
        get() = super.isActive

    override fun onSend(param: UnitType) {
        delegate.close()
    }

    override fun closeWithCause(cause: Throwable, coroutineException: Boolean) {
        if (!delegate.close(cause)) {
            if (!coroutineException) {
                ErrorReporter.report(context, cause)
            }
        }
    }
}
