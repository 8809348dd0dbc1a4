/*
 * Contract with one generic method that takes a target and a callback of two arguments.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi

interface ChannelSelector<Q> {

    @InternalCoroutinesApi
    fun <R> selectInto(channel: SelectTarget<R>, block: (Q, Continuation<R>) -> Any?)
}
