package unnamed;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubstitutableType extends KotlinTypeBase {
    @NotNull
    KotlinType2 getValue();

    /**
     * Substitutes the type with the given substitutor.
     *
     * @param substitutor the substitutor for substitution
     * @return the substituted type, or null when not applicable.
     */
    @Nullable
    SubstitutableType substitute(@NotNull TypeSubstitutor substitutor);
}
