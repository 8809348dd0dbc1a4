/*
 * Wraps an AnnotationItem so converting it yields that item's type.
 */
package unnamed

class AnnotationItemValue(value: AnnotationItem) : ValueHolder4<AnnotationItem>(value) {
    override fun convert(module: ModuleDescriptor): ClassifierType = value.type
}
