/*
 * Extends PropertyRef with a setter that is also a FunctionRef.
 */
package unnamed

interface SettableProperty<V> : PropertyRef<V> {

    interface Setter<V> : PropertyRef.AnimationAdapterFactory<V>, FunctionRef<UnitType>

    val setter: Setter<V>
}
