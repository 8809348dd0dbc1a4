/*
 * Gives access to a Location2 that may be null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

/**
 * Держатель местоположения
 */
public interface LocationHolder {

    @Nullable
    Location2 getLocation();

}
