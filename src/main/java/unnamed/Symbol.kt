package unnamed

import kotlin.jvm.JvmField

/**
 * Marker value; [unbox] turns this marker back into null.
 */
internal class Symbol(@JvmField val symbol: String) {

    override fun toString(): String = "<$symbol>"

    @Suppress("UNCHECKED_CAST")
    fun <T> unbox(value: Any?): T = if (value === this) null as T else value as T
}
