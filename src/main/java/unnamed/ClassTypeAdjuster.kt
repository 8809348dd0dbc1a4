package unnamed

interface ClassTypeAdjuster {
    object Identity : ClassTypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType = computedType
    }

    fun adjustType(classId: ClassId, computedType: KotlinType): KotlinType
}
