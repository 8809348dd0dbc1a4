/*
 * Holds a single non-null declaration descriptor in a private field.
 */
package unnamed
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

import org.jetbrains.annotations.NotNull

class TargetHolder(
    @NotNull private val target: DeclarationDescriptor
)
