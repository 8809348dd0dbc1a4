/*
 * Wraps a failure cause with a handled flag that can change from 0 to 1 once. The volatile int
 * backs both isHandled and tryMarkHandled through an atomic field updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled: Int = if (handled) 1 else 0

    override fun toString(): String = ClassNameUtils.getClassSimpleName(this) + "[$cause]"

    fun isHandled(): Boolean = _handled != 0

    /**
     * Returns true only for the first caller; later calls, or an instance constructed with handled
     * set, get false.
     */
    fun tryMarkHandled(): Boolean {
        return HANDLED_UPDATER.compareAndSet(this, 0, 1)
    }

    companion object {
        /**
         * The updater finds the field by the name "_handled", so renaming that volatile int breaks
         * class initialization.
         */
        private val HANDLED_UPDATER: AtomicIntegerFieldUpdater<CompletedExceptionally> =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
