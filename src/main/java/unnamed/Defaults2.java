/*
 * Returns the boxed default value for a primitive Class and null for any other Class, including
 * wrapper types such as Integer.class. The class holds no state beyond two cached boxed zeros and
 * cannot be instantiated.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.ElementTypesAreNonnullByDefault;

import javax.annotation.CheckForNull;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public final class Defaults2 {

    private Defaults2() {}

    /** 原始类型返回其默认值（布尔为 false，字符为 '\0'，其余为零），
     * 否则为空。 */
    @SuppressWarnings("unchecked")
    @CheckForNull
    public static <T> T defaultValue(Class<T> type) {
        Checks.checkNotNull(type);
        // void.class also reports isPrimitive, but it matches no branch below and so falls through
        // to null.
        if (type.isPrimitive()) {
            if (type == boolean.class) {
                return (T) Boolean.FALSE;
            } else if (type == char.class) {
                return (T) Character.valueOf('\0');
            } else if (type == byte.class) {
                return (T) Byte.valueOf((byte) 0);
            } else if (type == short.class) {
                return (T) Short.valueOf((short) 0);
            } else if (type == int.class) {
                return (T) Integer.valueOf(0);
            } else if (type == long.class) {
                return (T) Long.valueOf(0L);
            } else if (type == float.class) {
                // float and double reuse the cached instances declared below rather than boxing a
                // new value.
                return (T) defaultFloat;
            } else if (type == double.class) {
                return (T) defaultDouble;
            }
        }
        return null;
    }

    private static final Float defaultFloat = Float.valueOf(0f);
    private static final Double defaultDouble = Double.valueOf(0d);

}
