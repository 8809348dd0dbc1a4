/*
 * Wraps the type captured for T, usually from an anonymous subclass, and requires it to be a type
 * variable. Two instances are equal exactly when they hold equal TypeVariable objects, and the
 * hash and text come from that variable too.
 */
package unnamed;

import static unnamed.Preconditions.checkArgument;

import com.google.common.annotations.Beta;
import com.google.common.reflect.ElementTypesAreNonnullByDefault;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import javax.annotation.CheckForNull;

/**
 * A useful {@link TypeCapture} subtype that allows us to explicitly create it with a type
 * variable of a type.
 */
@ElementTypesAreNonnullByDefault
@Beta
public abstract class TypeParameter3<T> extends TypeCapture<T> {
  public final TypeVariable<?> typeVariable;

  /**
   * Rejects any captured type that is not a TypeVariable, such as a concrete class like String, so
   * typeVariable is set only for a type variable.
   */
  public TypeParameter3() {
    Type type = capture();
    checkArgument(
        type instanceof TypeVariable,
        "%s should be a type variable.",
        type
    );
    this.typeVariable = (TypeVariable<?>) type;
  }

  /**
   * Final, so subclasses cannot change equality; any non-TypeParameter3 argument, including null,
   * gives false.
   */
  @Override public final boolean equals(@CheckForNull Object o) {
    if (o instanceof TypeParameter3) {
      final TypeParameter3<?> that = (TypeParameter3<?>) o;
      return typeVariable.equals(that.typeVariable);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return typeVariable.hashCode();
  }

  @Override public String toString() {
    return typeVariable.toString();
  }
}
