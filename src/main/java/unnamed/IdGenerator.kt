/*
 * Hands out increasing Long ids, atomic across threads via a field updater on number; the first
 * call returns 2.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class IdGenerator {
    companion object {
        private val numberUpdater: AtomicLongFieldUpdater<IdGenerator> = AtomicLongFieldUpdater.newUpdater<IdGenerator>(IdGenerator::class.java, "number")
    }

    @Volatile
    private var number = 1L

    fun next(): Long {
        return numberUpdater.incrementAndGet(this)
    }
}
