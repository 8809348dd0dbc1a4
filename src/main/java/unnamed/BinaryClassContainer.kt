/*
 * Wraps a KotlinJvmBinaryClass as a ContainerSource, so the class can be shown in debug output and
 * named to users by its fully qualified class id.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerAbiStability

class BinaryClassContainer(
    val binaryClass: KotlinJvmBinaryClass,
    private val versionInfo: ClassVersionInfo<ClassVersion>?,
    private val isIncompatible: Boolean,
    private val abiStability: DeserializedContainerAbiStability
) : ContainerSource {

    override fun toString(): String {
        return BinaryClassContainer::class.java.simpleName + ": " + binaryClass
    }

    override fun getPresentableName(): String {
        // The class id is turned into a dotted name and quoted; for example, a class id for a.b.C
        // yields Class 'a.b.C'.
        return "Class '" + binaryClass.classId.asSingleFqName().asString() + "'"
    }

    override fun getContainerSource(): Named
            = Named.EMPTY
}
