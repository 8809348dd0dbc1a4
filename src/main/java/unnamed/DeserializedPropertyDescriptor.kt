/*
 * Describes a property whose data comes from a ProtoBuf.Property together with its name resolver,
 * type table, version requirement table and container source. Most flags are handed to
 * BasePropertyDescriptor at construction. isExternal is read back from the proto's flags instead.
 * copy builds a new instance that keeps the same proto and tables but takes a new owner, modality,
 * visibility, kind and name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

/**
 * The superclass gets its arguments in a different order from this constructor.
 * ClassDescriptor.instance is inserted after kind, and isDelegated comes before a fixed false that
 * is followed by isExternal and isActual. Reordering either list must be matched in the other.
 */
class DeserializedPropertyDescriptor(
    containingDeclaration: DeclarationDescriptor,
    sourceElement: SourceElement?,
    annotations: AnnotationsContainer,
    modality: Modality,
    visibility: Visibility,
    isVar: Boolean,
    name: FunctionName,
    kind: CallableMemberDescriptor.Kind,
    isLateInit: Boolean,
    isConst: Boolean,
    isExternal: Boolean,
    isActual: Boolean,
    isDelegated: Boolean,
    override val proto: ProtoBuf.Property,
    override val nameResolver: NameResolver,
    override val typeTable: TypeTableResolver,
    val versionRequirementTable: VersionRequirementTable,
    override val containerSource: ContainerSource?
) : BasePropertyDescriptor(
    containingDeclaration,
    sourceElement,
    annotations,
    modality,
    visibility,
    isVar,
    name,
    kind,
    ClassDescriptor.instance,
    isLateInit,
    isConst,
    isDelegated,
    false,
    isExternal,
    isActual
), DeserializedMember {

    /**
     * Answers from the proto's flags through ProtoFlags.IS_EXTERNAL_PROPERTY, not from the
     * isExternal constructor argument.
     */
    override fun isExternal(): Boolean {
        return ProtoFlags.IS_EXTERNAL_PROPERTY.get(proto.flags)
    }

    /**
     * Carries over annotations, the current flag getters and the same proto, name resolver, type
     * table, version table and container source. Because isExternal() reads the proto, the copy's
     * external flag also comes from the proto.
     */
    override fun copy(
        newOwner: DeclarationDescriptor,
        newModality: Modality,
        newVisibility: Visibility,
        sourceElement: SourceElement?,
        kind: CallableMemberDescriptor.Kind,
        newName: FunctionName,
        source: ClassDescriptor
    ): BasePropertyDescriptor {
        return DeserializedPropertyDescriptor(
            containingDeclaration = newOwner,
            sourceElement = sourceElement,
            annotations = annotations,
            modality = newModality,
            visibility = newVisibility,
            isVar = isVar(),
            name = newName,
            kind = kind,
            isLateInit = isLateInit(),
            isConst = isConst(),
            isExternal = isExternal(),
            isActual = isActual(),
            isDelegated = isDelegated(),
            proto = proto,
            nameResolver = nameResolver,
            typeTable = typeTable,
            versionRequirementTable = versionRequirementTable,
            containerSource = containerSource
        )
    }
}
