package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * [TaggedDescriptorSerializer] that appends [getDescriptorElementName] to the current tag, separating them with a dot.
 */
@InternalSerializationApi
public abstract class ElementNamingSerializer : TaggedDescriptorSerializer<String>() {
	final override fun SerialDescriptor.getElementName(index: Int): String =
		getCompositeName(getDescriptorElementName(this, index))

	/**
	 * Returns the name for the value at [index] for the serialized form of this type.
	 */
	public open fun getDescriptorElementName(descriptor: SerialDescriptor, index: Int): String =
		descriptor.getElementName(index)

	/**
	 * Joins [parentName] and [childName]; an empty [parentName] yields [childName] alone.
	 */
	public open fun joinNames(
		parentName: String,
		childName: String
	): String {
		return if (parentName.isEmpty()) childName else parentName + "." + childName
	}

	public fun getCompositeName(nestedName: String): String =
		joinNames(currentTagOrNull ?: "", nestedName)
}
