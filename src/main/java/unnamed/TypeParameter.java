/*
 * Describes a type parameter: its position index, variance, upper bounds, captured and reified
 * flags, type constructor, original declaration and container, all exposed as read-only accessors.
 */
package unnamed;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.Variance;

import org.jetbrains.annotations.NotNull;

public interface TypeParameter extends ClassifierDescriptor, DescriptorBase {
    boolean isCaptured();

    @NotNull
    Variance getVariance();

    @NotNull
    StorageManager getTypeConstructor();

    @NotNull
    List<ClassifierType> getUpperBounds();

    int getIndex();

    boolean isReified();

    @NotNull
    TypeParameter getOriginal();

    @NotNull
    @Override
    KotlinType getContainer();

}
