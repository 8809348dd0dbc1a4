/*
 * Flow collector whose every emit throws the stored exception, failing collection at the first
 * value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.JvmField

internal class ThrowingFlowCollector(@JvmField val exception: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw exception
    }
}
