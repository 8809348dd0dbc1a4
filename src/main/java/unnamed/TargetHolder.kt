package unnamed

import org.jetbrains.annotations.NotNull

class TargetHolder(
    @NotNull private val target: DeclarationDescriptor
)
