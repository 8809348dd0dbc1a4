/*
 * Provides a singleton whose text form matches the standard Unit.
 */
package unnamed

public object UnitType { override fun toString(): String = "kotlin.Unit" }
