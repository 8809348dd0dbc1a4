/*
 * Six boolean queries that all default to false; DefaultFlags overrides none of them, so every
 * query on it returns false.
 */
package unnamed

interface PropertyFlags {
    fun isHidden(): Boolean { return false }

    fun isVisible(): Boolean { return false }

    fun isLocked(): Boolean { return false }

    fun isDeprecated(): Boolean { return false }

    fun isOpen(): Boolean { return false }

    fun isCached(): Boolean { return false }

    object DefaultFlags : PropertyFlags
}
