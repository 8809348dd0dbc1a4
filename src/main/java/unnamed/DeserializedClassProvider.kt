/*
 * Indexes a package fragment's class entries by their resolved class id and answers lookups by
 * wrapping the matching entry with the name resolver, metadata version and descriptor from
 * classSource.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

internal class DeserializedClassProvider(
    proto: ProtoBuf.PackageFragment,
    private val nameResolver: NameResolver,
    private val metadataVersion: MetadataVersion,
    private val classSource: (ClassId) -> ClassDescriptor?
) : ClassDataFinder {
    val classIds: Collection<ClassId>
        get() = classProtosById.keys

    /**
     * If two entries resolve to the same id, associateBy keeps the last one.
     */
    private val classProtosById = proto.class_List.associateBy(
        { nameResolver.getClassId(it.fqName) },
        { it }
    )

    override fun findClassData(classId: ClassId): DeserializedClassData? {
        // Unknown ids return null without calling classSource.
        val classProto = classProtosById[classId] ?: return null
        return DeserializedClassData(nameResolver, classProto, metadataVersion, classSource.invoke(classId))
    }
}
