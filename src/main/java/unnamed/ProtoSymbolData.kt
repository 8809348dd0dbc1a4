/*
 * Sealed holders that pair protobuf metadata with the name and type-table resolvers needed to read
 * it. Each subtype supplies its own fqName, which toString prints after the class's simple name,
 * as in "PackageData: " followed by the name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

sealed class ProtoSymbolData(val nameResolver: NameResolver, val typeTable: TypeTableResolver, val sourceElement: ClassDescriptor2?) {
    abstract val fqName: FqName
    override fun toString(): String = javaClass.simpleName + ": " + fqName

    class PackageData(private val packageFqName: FqName, nameResolver: NameResolver, typeTable: TypeTableResolver, sourceElement: ClassDescriptor2?) : ProtoSymbolData(nameResolver, typeTable, sourceElement) {
        override val fqName: FqName get() = packageFqName
    }

    class ClassData(val classProto: ProtoBuf.Class, nameResolver: NameResolver, typeTable: TypeTableResolver, sourceElement: ClassDescriptor2?, val outerClass: ClassData?) : ProtoSymbolData(nameResolver, typeTable, sourceElement) {
        val classId: ClassId = ClassIdFactory.getClassId(nameResolver, classProto.fqName)
        /**
         * Falls back to CLASS when the kind flag reads as null. outerClass links to the enclosing
         * ClassData when one is passed.
         */
        val kind: ProtoBuf.Class.Kind = ProtoFlags.CLASS_KIND.get(classProto.flags) ?: ProtoBuf.Class.Kind.CLASS
        val isInner: Boolean = ProtoFlags.IS_INNER.get(classProto.flags)
        override val fqName: FqName get() = classId.asSingleFqName()
    }
}
