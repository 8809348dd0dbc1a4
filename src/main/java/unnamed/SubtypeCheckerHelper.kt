/*
 * Checks whether a type has a non-null supertype, converting it to a simple type and using a
 * checker state where error types equal nothing and type variables are allowed.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState

internal object SubtypeCheckerHelper {
        fun isSubtypeOfAny(type: UnwrappedType) = SubtypeChecker.hasNotNullSupertype(
            DefaultTypeSystemContext.newTypeCheckerState(isErrorTypeEqualsToAnything =  false, allowedTypeVariable = true),
            SimpleTypeConverter.toSimpleType(type),
            TypeCheckerState.u60f3u60f3u60f3u60f3u7545u8f6cu8f6cu73a9u73a9u8f6c.u8f6cu60f3u73a9u7545u60f3.想想想想畅转转玩玩转
        )
    }
