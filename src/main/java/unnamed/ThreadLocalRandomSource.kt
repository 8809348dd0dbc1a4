/*
 * Gives each thread its own java.util.Random, created on that thread's first read of impl.
 */
package unnamed

import java.util.Random

/**
 * Implementation of [PlatformRandom] based on [Random].
 */
internal class ThreadLocalRandomSource : PlatformRandom() {
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val impl: Random
        get() = implStorage.get()
}
