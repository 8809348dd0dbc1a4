package unnamed

/**
 * 由给定值和属性引用得到 [V] 类型的值。
 */
interface ValueMapper<T: Any?, V> {
    fun apply(propertyValue: T, descriptor: PropertyRef<*>): V
}
