/*
 * Describes an inline value class as a plugin-generated descriptor with exactly one element, whose
 * isInline is always true.
 */
package unnamed

import kotlin.PublishedApi

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@InternalSerializationApi
@PublishedApi
internal class InlineSerialDescriptor(
    name: String,
    generatedSerializer: CodeGeneratedSerializer<*>
) : PluginGeneratedSerialDescriptor(name, generatedSerializer, 1) {

    override val isInline: Boolean
        get() = true

    /**
     * Two descriptors are equal only if they match on serial name, type parameter descriptors,
     * element count, and each element's serial name and kind; element names and annotations are
     * not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InlineSerialDescriptor) return false
        return (this.serialName == other.serialName
                && other.isInline
                && typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)
                && elementsCount == other.elementsCount
                && (0 until elementsCount).all {
            getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName &&
                    getElementDescriptor(it).kind == other.getElementDescriptor(it).kind
        })
    }

    override fun hashCode(): Int = super.hashCode() * 31

}
