/*
 * A nullable name accessor with a shared EMPTY instance whose name is always null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public interface Named {
  Named EMPTY =
      new Named() {
        @Override
        @Nullable
        public String getName() {
          return null;
        }
      };

  @Nullable
  String getName();
}
