/*
 * Holds a Long constant typed as the module's built-in long type.
 */
package unnamed

class LongConstantValue(value: Long) : yq4<Long>(value) {
    override fun getType(module: id4): qv4 = module.builtIns.longType
    override fun toString(): String = "${value}.toLong()"
}
