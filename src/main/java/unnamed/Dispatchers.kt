/*
 * Exposes default, main and IO dispatchers, which are read once from holder objects when this
 * object initializes. The global-scope dispatcher is fetched from its holder on each call.
 * shutdownDispatchers stops the shared executor, then the default dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi

object Dispatchers {
    private val defaultDispatcher: CoroutineDispatcher = DefaultDispatchers.dispatcher
    private val ioDispatcher: CoroutineDispatcher = IoDispatcherHolder.dispatcher
    private val mainDispatcher: CoroutineDispatcher = MainDispatcherHolder.dispatcher

    @JvmStatic
    fun getDefault(): CoroutineDispatcher = defaultDispatcher

    @JvmStatic
    fun getMain(): CoroutineDispatcher = mainDispatcher

    @JvmStatic
    fun getIO(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun getGlobalScope(): MainCoroutineDispatcher = GlobalScopeHolder.dispatcher

    @DelicateCoroutinesApi
    fun shutdownDispatchers() {
        // The executor is shut down before the default dispatcher, and getDefault keeps returning
        // that same cached instance afterwards.
        ExecutorHolder.executor.shutdown()
        DefaultDispatchers.dispatcher.shutdown()
    }
}
