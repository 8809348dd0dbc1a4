/*
 * Lets a descriptor return a T after applying a TypeSubstitutor to itself.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

import org.jetbrains.annotations.NotNull;

/// 类型可替换
public interface TypeSubstitutable<T extends TypeDescriptor>
{
    @NotNull
    T substitute(@NotNull TypeSubstitutor

    substitutor);
}
