/*
 * Static helpers that build, grow, copy and null-check object arrays. Arrays are grown through
 * ensureCapacity, which hands the work to CollectionFactory.newArrayOfSameType, while concat and
 * newArray create arrays by reflection from a Class token. toArray and toObjectArray both copy
 * collections with fillArray, and checkAllNotNull and requireAllNonNull check each element through
 * checkElementNotNull.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.annotations.GwtIncompatible;
import com.google.common.collect.ElementTypesAreNonnullByDefault;
import com.google.common.collect.ParametricNullness;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.annotation.CheckForNull;

@GwtCompatible(
    emulated = true
)
@ElementTypesAreNonnullByDefault
public final class ObjectArrayUtils {
    private ObjectArrayUtils() {
    }

    /**
     * Returns the element so calls can be chained; a null element raises NullPointerException with
     * a message naming the index, such as "at index 3".
     */
    @CanIgnoreReturnValue
    public static Object checkElementNotNull(@CheckForNull Object element, int index) {
        if (element == null) {
            throw new NullPointerException((new StringBuilder(20)).append("at index ").append(index).toString());
        } else {
            return element;
        }
    }

    /**
     * The component type comes from type, not from the inputs; second starts at offset
     * first.length, so 2 and 3 elements give a length 5 array with second at indices 2 to 4.
     */
    @GwtIncompatible
    public static <T> T[] concat(T[] first, T[] second, Class<T> type) {
        Object[] result = newArray(type, first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return (T[]) result;
    }

    /**
     * Every original element shifts right by one behind the new one, so prepending x to [a, b]
     * gives [x, a, b].
     */
    public static <T> T[] prepend(@ParametricNullness T element, T[] array) {
        Object[] newArray = ensureCapacity(array, array.length + 1);
        newArray[0] = element;
        System.arraycopy(array, 0, newArray, 1, array.length);
        return (T[]) newArray;
    }

    /**
     * Writes in iteration order from index 0 and returns the same array; with fewer slots than
     * elements, the write past the end throws ArrayIndexOutOfBoundsException.
     */
    @CanIgnoreReturnValue
    private static Object[] fillArray(Iterable<?> elements, Object[] array) {
        int i = 0;

        Object element;
        for (Iterator<?> iterator = elements.iterator(); iterator.hasNext(); array[i++] = element) {
            element = iterator.next();
        }

        return array;
    }

    public static <T> T[] toArray(Collection<?> c, T[] array) {
        int size = c.size();
        if (array.length < size) {
            array = ensureCapacity(array, size);
        }

        fillArray(c, array);
        // With 2 elements and a length 5 array, slots 0 and 1 hold the elements, slot 2 gets null
        // to mark the end, and slots 3 and 4 keep their old values.
        if (array.length > size) {
            array[size] = null;
        }

        return array;
    }

    public static <T> T[] ensureCapacity(T[] array, int minLength) {
        return  CollectionFactory.newArrayOfSameType(array, minLength);
    }

    public static Object[] toObjectArray(Collection<?> collection) {
        return fillArray(collection, new Object[collection.size()]);
    }

    @CanIgnoreReturnValue
    public static Object[] checkAllNotNull(Object[] array, int length) {
        for(int i = 0; i < length; ++i) {
            checkElementNotNull(array[i], i);
        }

        return array;
    }

    @GwtIncompatible
    public static <T> T[] newArray(Class<T> type, int length) {
        return (T[]) Array.newInstance(type, length);
    }

    /**
     * to is used as a count: the range from to from + to is checked against original.length and to
     * elements are copied, so from 2 and to 3 copies original[2..4].
     */
    public static Object[] copyOfRange(Object[] original, int from, int to) {
        IndexChecks.checkFromToIndex(from, from + to, original.length);
        if (to == 0) {
            return new Object[0];
        } else {
            Object[] copy = new Object[to];
            System.arraycopy(original, from, copy, 0, to);
            return copy;
        }
    }


    @CanIgnoreReturnValue
    public static Object[] requireAllNonNull(Object... contents) {
        checkAllNotNull(contents, contents.length);
        return contents;
    }

    /**
     * 从 original 数组的 index start 到 start + size 位置截取元素放入 target 数组
     */
    public static <T> T[] toArrayRange(Object[] original, int start, int size, T[] target) {
        IndexChecks.checkFromToIndex(start, start + size, original.length);
        if (target.length < size) {
            target = ensureCapacity(target, size);
        } else if (target.length > size) {
            // The copy fills only slots 0 to size - 1, so this null survives: start 1, size 2 and
            // a length 4 target give original[1], original[2], null.
            target[size] = null;
        }
        System.arraycopy(original, start, target, 0, size);

        return target;
    }

    public static <T> T[] append3(T[] array, @ParametricNullness T value) {
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }


    public static void swap(Object[] array, int i, int j) {
        Object temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }
}
