/*
 * Array helpers for int, float and generic arrays: in-place block rotation, plus copying into a
 * new array of a different length. The ensure methods replace the array only when
 * offsetAfterEnsure is 0 and either isNeedInstance is false or original is non-null. In every
 * other case they return original unchanged, null included.
 */
package unnamed;

import java.lang.reflect.Array;

public class ArrayUtils {

    /**
     * 将区间 [target, end) 左旋，使 middle 处的元素移到 target 处。
     */
    public static void rotate(int[] array, int target, int middle, int end) {
        // Expects target <= middle < end; when middle equals target nothing moves. Trace
        // [1,2,3,4,5] with target 0, middle 2, end 5: [3,2,1,4,5], then [3,4,1,2,5] (middle
        // becomes 4), then [3,4,5,2,1] (next wraps to 4), then [3,4,5,1,2], which stops once start
        // equals next.
        int start = target;
        int next = middle;
        while (start != next) {
            int temp = array[start];
            array[start++] = array[next];
            array[next++] = temp;
            if (next == end) {
                next = middle;
            } else if (start == middle) {
                middle = next;
            }
        }
}

    /**
     * Same swap-and-wrap rotation as the int version, applied to floats.
     */
    public static void rotate(float[] array, int target, int middle, int end) {
        int start = target;
        int next = middle;
        while (start != next) {
            float temp = array[start];
            array[start++] = array[next];
            array[next++] = temp;
            if (next == end) {
                next = middle;
            } else if (start == middle) {
                middle = next;
            }
        }
}

    /**
     * Same rotation for object arrays; only references move, elements are not copied.
     */
    public static <T> void rotate(T[] array, int target, int middle, int end) {
        int start = target;
        int next = middle;
        while (start != next) {
            T temp = array[start];
            array[start++] = array[next];
            array[next++] = temp;
            if (next == end) {
                next = middle;
            } else if (start == middle) {
                middle = next;
            }
        }
}

    /**
     * Copies the first offset elements into a new array of newLength, leaving the rest zero. For
     * example, [7,8,9] with offset 2 and length 4 gives [7,8,0,0]. A null original gives all
     * zeros, and an offset larger than either length makes arraycopy throw.
     */
    public static int[] copyOf(int[] original, int offset, int newLength) {
        int[] copy = new int[newLength];
if (null != original) {
            System.arraycopy(original, 0, copy, 0, offset);
        }
return copy;
    }

    public static float[] copyOf(float[] original, int offset, int newLength) {
        float[] copy = new float[newLength];
if (null != original) {
            System.arraycopy(original, 0, copy, 0, offset);
        }
return copy;
    }

    /**
     * Copies the prefix, then fills every slot from offset up to newLength with a new object from
     * the no-argument constructor; any construction failure is rethrown as RuntimeException.
     */
    public static <T> T[] newInstanceArray(Class<T> clazz, T[] original, int offset, int newLength) {
        @SuppressWarnings("unchecked") T[] copy = (T[]) Array.newInstance(clazz, newLength);
        if (null != original) {
            System.arraycopy(original, 0, copy, 0, offset);
        }
        while (offset < newLength) {
            try {
                copy[offset++] = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
return copy;
    }

    public static float[] ensureFloatArray(float[] original, int offsetAfterEnsure, int offset, int newLength, boolean isNeedInstance) {
        // With isNeedInstance true and a null original, or with a nonzero offsetAfterEnsure, the
        // same reference comes back untouched.
        if ((!isNeedInstance || null != original) && offsetAfterEnsure == 0) {
            original = copyOf(original, offset, newLength);
        }
return original;
    }

    public static int[] ensureIntArray(int[] original, int offsetAfterEnsure, int offset, int newLength, boolean isNeedInstance) {
        if ((!isNeedInstance || null != original) && offsetAfterEnsure == 0) {
            original = copyOf(original, offset, newLength);
        }
return original;
    }

    /**
     * Unlike the primitive versions, the grown tail is filled with fresh instances rather than
     * nulls.
     */
    public static <T> T[] ensureArray(Class<T> clazz, T[] original, int offsetAfterEnsure, int offset, int newLength, boolean isNeedInstance) {
        if ((!isNeedInstance || null != original) && offsetAfterEnsure == 0) {
            original = newInstanceArray(clazz, original, offset, newLength);
        }
return original;
    }
}
