/*
 * Stateless static helpers that create Guava compact maps and sets, set MapMaker to weak keys, and
 * build or copy arrays through reflection. The sized factories take an expected element count so
 * the collection can be pre-sized; the unsized ones use Guava's defaults. The class cannot be
 * instantiated.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.CompactHashMap;
import com.google.common.collect.CompactHashSet;
import com.google.common.collect.CompactLinkedHashMap;
import com.google.common.collect.CompactLinkedHashSet;
import com.google.common.collect.ElementTypesAreNonnullByDefault;
import com.google.common.collect.MapMaker;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/** Factory methods for compact maps, sets and arrays. */
@ElementTypesAreNonnullByDefault
@GwtCompatible(emulated = true)
public final class CollectionFactory {
  /**
   * The private constructor stops instantiation, since every member is static.
   */
  private CollectionFactory() {}

  /** Creates a mutable empty insertion-ordered map. */
  public static <K, V> Map<K, V> createLinkedHashMap(int expectedSize) {
    // The map keeps insertion order; expectedSize only pre-sizes it and does not cap how many
    // entries it can hold.
    return CompactLinkedHashMap.createWithExpectedSize(expectedSize);
  }

  /** Creates a mutable empty hash map. */
  public static <K, V> Map<K, V> createHashMap(int expectedSize) {
    return CompactHashMap.createWithExpectedSize(expectedSize);
  }

  /** Creates a mutable empty hash set. */
  public static <E> Set<E> createHashSet() {
    return CompactHashSet.create();
  }

  public static MapMaker enableWeakKeys(MapMaker mapMaker) {
    // weakKeys makes the maker compare keys by identity. Guava allows key strength to be set only
    // once, so calling this twice on the same maker throws IllegalStateException.
    return mapMaker.weakKeys();
  }

  public static <T> T[] newArrayOfSameType(T[] toCopy, int length) {
    @SuppressWarnings("unchecked") // reflection
    T[] array = (T[]) Array.newInstance(toCopy.getClass().getComponentType(), length);
    return array;
  }

  public static <K, V> Map<K, V> createHashMapDefault() {
    return CompactHashMap.create();
  }

  public static <E> Set<E> createLinkedHashSet(int expectedSize) {
    return CompactLinkedHashSet.createWithExpectedSize(expectedSize);
  }

  public static <T> T[] copyRange(
      Object[] original, int from, int to, T[] doNotUse) {
    // doNotUse only supplies the runtime array type, and its contents are ignored. Copying from 1
    // to 3 of a four-element array gives two elements. A to past the end pads with nulls, and from
    // greater than to throws IllegalArgumentException.
    return Arrays.copyOfRange(original, from, to, (Class<? extends T[]>) doNotUse.getClass());
  }

  public static <E> Set<E> createSizedHashSet(int expectedSize) {
    // Unordered counterpart of createLinkedHashSet, with the same pre-sizing by expectedSize.
    return CompactHashSet.createWithExpectedSize(expectedSize);
  }

  /**
   * Does nothing and returns at once.
   */
  public static void noOp() {}

  /**
   * toInt and asInt return their argument unchanged.
   */
  public static int toInt(int value) {
    return value;
  }

  public static int asInt(int value) {
    return value;
  }
}
