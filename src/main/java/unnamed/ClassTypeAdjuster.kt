/*
 * Hook that may replace a type computed for a class id; Identity returns the computed type
 * unchanged.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassTypeAdjuster {
    object Identity : ClassTypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType = computedType
    }

    fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType
}
