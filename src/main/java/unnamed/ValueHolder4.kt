/*
 * Base for wrappers whose equality, hash code and string form all come from the held value;
 * subclasses supply describe.
 */
package unnamed

/**
 * 持有一个值的抽象包装，按所持有的值比较相等。
 */
abstract class ValueHolder4<T>(open val value: T) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (value != (other as? ValueHolder4<*>)?.value) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to 0.
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "$value"
    }

    abstract fun describe(scope: ValueScope): ValueDescriptor
}
