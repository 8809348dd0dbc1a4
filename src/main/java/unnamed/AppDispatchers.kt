package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers the app's screens run their work on. */
object AppDispatchers {
    /** The UI thread. */
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    /** Background work. */
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    /** Where a screen shows and hides its popups around background work: the UI thread. */
    val globalScope: CoroutineContext = Dispatchers.Main
}
