/*
 * Constant holding a Double, typed as the module's built-in double type.
 */
package unnamed

class DoubleConstantValue(value: Double) : ValueHolder4<Double>(value) {
    override fun toString() = "$value.toDouble()"

    override fun convert(module: ModuleDescriptor) = module.builtIns.doubleType
}
