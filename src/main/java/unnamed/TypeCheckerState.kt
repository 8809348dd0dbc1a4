/*
 * Builds a TypeCheckerState from two equality flags plus an optional context, preparator and
 * refiner, defaulting the last three to their Default instances. The third constructor argument is
 * always fixed to true.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypePreparator

/**
 * Only allowErrorTypeEquality must be passed, and stub type equality is allowed unless turned off.
 */
fun createTypeCheckerState(
        allowErrorTypeEquality: Boolean,
        allowStubTypeEquality: Boolean = true,
        typeSystemContext: TypeSystemContext = DefaultTypeSystemContext,
        kotlinTypePreparator: KotlinTypePreparator = KotlinTypePreparator.Default,
        kotlinTypeRefiner: KotlinTypeRefiner = KotlinTypeRefiner.Default
): TypeCheckerState =
        TypeCheckerState(
                allowErrorTypeEquality,
                allowStubTypeEquality,
                true,
                typeSystemContext,
                kotlinTypePreparator,
                kotlinTypeRefiner
        )
