/*
 * Serial descriptor that reports its own serialName but forwards every other property and element
 * query to the wrapped original, so an existing structure appears under a different name.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Since only serialName differs, element names, indices, kinds and nullability match the original
 * exactly; equals and hashCode are not overridden, so two wrappers of the same descriptor compare
 * by identity.
 */
class WrappedSerialDescriptor(override val serialName: String, private val original: SerialDescriptor) : SerialDescriptor {

    override val annotations: List<Annotation> get() = original.annotations
    override val kind get() = original.kind
    override val isInline: Boolean get() = original.isInline
    @ExperimentalSerializationApi
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override val elementsCount: Int get() = original.elementsCount
    @ExperimentalSerializationApi
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    @ExperimentalSerializationApi
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
    @ExperimentalSerializationApi
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override val isNullable: Boolean get() = original.isNullable
    @ExperimentalSerializationApi
    override fun getElementName(index: Int): String = original.getElementName(index)
}
